/*
 * Looks up each view the fan control fragment needs in an inflated layout and stores it in that
 * fragment's fields, then clears those fields again on unbind. The constructor runs the base
 * binding first, records the target, and fills every field from source by resource id. unbind
 * empties the same fields in the same order and calls the base unbind last. The recorded target is
 * the only state the two methods share, and it lets unbind run only once.
 */
package com.fenvomex.ruixin.view.operation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;
import com.fenvomex.ruixin.weight.LinSeekBar;

public class OperationFanFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    /**
     * Target held between construction and unbind; null means the bindings were cleared, which
     * unbind uses to refuse a second call.
     */
    private OperationFanFragment fragment;

    /**
     * Must run on the UI thread because it reads views from the layout. The base constructor runs
     * first, so its own bindings exist before this class adds its fields.
     */
    @UiThread
    public OperationFanFragment_ViewBinding(OperationFanFragment target, View source) {
        super(target, source);

        fragment = target;

        // findRequiredView returns a plain View with no cast, so barHeight stays untyped; if the
        // id is missing from source it throws instead of leaving the field null.
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        // Each findRequiredViewAsType lookup also casts to the given class. A layout that uses
        // another widget type under the same id fails here, at bind time, with the quoted field
        // name in the error message, rather than later in fragment code.
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
        target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
        target.fengSuTouch = Utils.findRequiredViewAsType(source, R.id.fengSuTouch, "field 'fengSuTouch'", LinearLayout.class);
        target.fengLeiTouch = Utils.findRequiredViewAsType(source, R.id.fengLeiTouch, "field 'fengLeiTouch'", LinearLayout.class);
        target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
        target.shakeHeadTouch = Utils.findRequiredViewAsType(source, R.id.shakeHeadTouch, "field 'shakeHeadTouch'", LinearLayout.class);
        target.topFenglei = Utils.findRequiredViewAsType(source, R.id.topFenglei, "field 'topFenglei'", ImageView.class);
        target.topFulizi = Utils.findRequiredViewAsType(source, R.id.topFulizi, "field 'topFulizi'", ImageView.class);
        target.topCaiDeng = Utils.findRequiredViewAsType(source, R.id.topCaiDeng, "field 'topCaiDeng'", ImageView.class);
        target.fengLeiImg = Utils.findRequiredViewAsType(source, R.id.fengLeiImg, "field 'fengLeiImg'", ImageView.class);
        target.fengLeiText = Utils.findRequiredViewAsType(source, R.id.fengLeiText, "field 'fengLeiText'", TextView.class);
        target.shakeHeadText = Utils.findRequiredViewAsType(source, R.id.shakeHeadText, "field 'shakeHeadText'", TextView.class);
        target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
        target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
        target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
        target.fuliziTouch = Utils.findRequiredViewAsType(source, R.id.fuliziTouch, "field 'fuliziTouch'", LinearLayout.class);
        target.rgbTouch = Utils.findRequiredViewAsType(source, R.id.rgbTouch, "field 'rgbTouch'", LinearLayout.class);
        target.fengSuImg = Utils.findRequiredViewAsType(source, R.id.fengSuImg, "field 'fengSuImg'", ImageView.class);
        target.shakeHeadImg = Utils.findRequiredViewAsType(source, R.id.shakeHeadImg, "field 'shakeHeadImg'", ImageView.class);
        target.fuliziImg = Utils.findRequiredViewAsType(source, R.id.fuliziImg, "field 'fuliziImg'", ImageView.class);
        target.rgbImg = Utils.findRequiredViewAsType(source, R.id.rgbImg, "field 'rgbImg'", ImageView.class);
        target.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
        target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
        // extSeekBar must be the app's LinSeekBar; a plain SeekBar in the layout under this id
        // would fail the cast.
        target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", LinSeekBar.class);
        target.imgFan = Utils.findRequiredViewAsType(source, R.id.imgFan, "field 'imgFan'", ImageView.class);
        target.fanViewText = Utils.findRequiredViewAsType(source, R.id.fanViewText, "field 'fanViewText'", TextView.class);
        target.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
        target.openCloseTouch = Utils.findRequiredViewAsType(source, R.id.openCloseTouch, "field 'openCloseTouch'", LinearLayout.class);
    }

    /**
     * Drops the fragment's references to its views so they can be collected once the fragment no
     * longer shows them.
     */
    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the rest of the method still has the
        // target.
        OperationFanFragment target = fragment;
        // A second call ends here instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        // Clears the same fields the constructor set; any field added there needs a matching line
        // here.
        target.barHeight = null;
        target.backTouch = null;
        target.duiCodeTouch = null;
        target.cleanCodeTouch = null;
        target.fengSuTouch = null;
        target.fengLeiTouch = null;
        target.dingshiTouch = null;
        target.shakeHeadTouch = null;
        target.topFenglei = null;
        target.topFulizi = null;
        target.topCaiDeng = null;
        target.fengLeiImg = null;
        target.fengLeiText = null;
        target.shakeHeadText = null;
        target.timerLin = null;
        target.timerText = null;
        target.timerNoTouch = null;
        target.fuliziTouch = null;
        target.rgbTouch = null;
        target.fengSuImg = null;
        target.shakeHeadImg = null;
        target.fuliziImg = null;
        target.rgbImg = null;
        target.dingshiImg = null;
        target.softwareText = null;
        target.extSeekBar = null;
        target.imgFan = null;
        target.fanViewText = null;
        target.disconnectImg = null;
        target.openCloseTouch = null;

        // The base bindings are released last, the reverse of construction, where the base ran
        // first.
        super.unbind();
    }
}
