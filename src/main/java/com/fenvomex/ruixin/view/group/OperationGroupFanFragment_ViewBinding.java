/*
 * Binds an OperationGroupFanFragment to the views of the layout it inflated, and releases them
 * again. Construction hands the fragment and root view to the base binding first. After that, each
 * id is looked up under the root, and the view, cast where a type is given, goes into the
 * same-named fragment field. unbind detaches the fragment, nulls every field set here, and then
 * calls the base unbind. So the fragment can only rely on these fields from construction until
 * unbind, and a binding cannot be reused after unbind.
 */
package com.fenvomex.ruixin.view.group;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;
import com.fenvomex.ruixin.weight.LinSeekBar;

public class OperationGroupFanFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    /**
     * Its only use is so unbind can find the fragment again. Once unbind has run it is null, which
     * makes any later unbind call fail.
     */
    private OperationGroupFanFragment target;

    /**
     * Should be called on the main thread, per the annotation. ButterKnife's required lookups
     * throw if an id is absent or its view has an unexpected class, so a layout missing any id
     * below cannot be bound at all.
     */
    @UiThread
    public OperationGroupFanFragment_ViewBinding(OperationGroupFanFragment target, View source) {
        super(target, source);

        this.target = target;

        // The untyped lookup is used here, so barHeight is held as a plain View and its concrete
        // class is never checked.
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        // Unlike some other bindings in this package, the ids here match the field names; the
        // quoted text is only used in the error message when the view is missing.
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
        // LinSeekBar is a class of this app; the view with id extSeekBar must be that class or a
        // subclass, or the cast check throws.
        target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", LinSeekBar.class);
        target.imgFan = Utils.findRequiredViewAsType(source, R.id.imgFan, "field 'imgFan'", ImageView.class);
        target.fanViewText = Utils.findRequiredViewAsType(source, R.id.fanViewText, "field 'fanViewText'", TextView.class);
        // This is the last lookup; every field assigned above is matched by a null reset in
        // unbind, and adding a field here needs a matching reset there.
        target.openCloseTouch = Utils.findRequiredViewAsType(source, R.id.openCloseTouch, "field 'openCloseTouch'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OperationGroupFanFragment target = this.target;
        // Guards against a double unbind: the second call sees a null target and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the resets so this binding holds no link to the fragment from here on.
        this.target = null;

        // Nulling each view lets the old view hierarchy be garbage collected even while the
        // fragment instance is kept; reads after this point return null.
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
        target.openCloseTouch = null;

        // The base unbind runs after the subclass fields are cleared, the reverse of the
        // constructor's order.
        super.unbind();
    }
}
