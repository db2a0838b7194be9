/*
 * Fills the humidifier control fragment's view fields from an inflated layout by resource id and
 * clears them on unbind. The constructor calls the base binding, stores the target, and binds each
 * field, with barHeight as a plain View and the rest cast to their declared widget classes. unbind
 * checks the stored target, nulls each field, then calls the base unbind.
 */
package com.fenvomex.ruixin.view.operation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;
import com.fenvomex.ruixin.weight.HuSeekBar;

public class OperationHumidifierFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    /**
     * Cleared by the first unbind; a null value here means the bindings are already released.
     */
    private OperationHumidifierFragment fragment;

    /**
     * UI-thread only. Every lookup throws if its id is missing from source, so a layout lacking
     * any of these views fails at bind time.
     */
    @UiThread
    public OperationHumidifierFragment_ViewBinding(OperationHumidifierFragment target, View source) {
        super(target, source);

        fragment = target;

        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        // lSeek and sSeek must both be the app's HuSeekBar; the cast fails for any other widget
        // under these ids.
        target.lSeek = Utils.findRequiredViewAsType(source, R.id.lSeek, "field 'lSeek'", HuSeekBar.class);
        target.sSeek = Utils.findRequiredViewAsType(source, R.id.sSeek, "field 'sSeek'", HuSeekBar.class);
        target.dangWeiTextBig = Utils.findRequiredViewAsType(source, R.id.dangWeiTextBig, "field 'dangWeiTextBig'", TextView.class);
        target.dangWeiTextSmall = Utils.findRequiredViewAsType(source, R.id.dangWeiTextSmall, "field 'dangWeiTextSmall'", TextView.class);
        target.liangduText = Utils.findRequiredViewAsType(source, R.id.liangduText, "field 'liangduText'", TextView.class);
        target.sewenText = Utils.findRequiredViewAsType(source, R.id.sewenText, "field 'sewenText'", TextView.class);
        // These touch targets are RelativeLayouts while openCloseTouch is a LinearLayout, so the
        // layout's widget types must match each line exactly.
        target.wuLiangTouch = Utils.findRequiredViewAsType(source, R.id.wuLiangTouch, "field 'wuLiangTouch'", RelativeLayout.class);
        target.dingShiTouch = Utils.findRequiredViewAsType(source, R.id.dingShiTouch, "field 'dingShiTouch'", RelativeLayout.class);
        target.openCloseTouch = Utils.findRequiredViewAsType(source, R.id.openCloseTouch, "field 'openCloseTouch'", LinearLayout.class);
        target.lanyaTouch = Utils.findRequiredViewAsType(source, R.id.lanyaTouch, "field 'lanyaTouch'", RelativeLayout.class);
        target.jiaShiQiBgImg = Utils.findRequiredViewAsType(source, R.id.jiaShiQiBgImg, "field 'jiaShiQiBgImg'", ImageView.class);
        target.openImg = Utils.findRequiredViewAsType(source, R.id.openImg, "field 'openImg'", ImageView.class);
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
        target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    }

    @Override
    public void unbind() {
        OperationHumidifierFragment target = fragment;
        // Prevents a second unbind from running on cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        // Mirrors the constructor's assignments field by field, so the two lists must be kept in
        // step.
        target.barHeight = null;
        target.lSeek = null;
        target.sSeek = null;
        target.dangWeiTextBig = null;
        target.dangWeiTextSmall = null;
        target.liangduText = null;
        target.sewenText = null;
        target.wuLiangTouch = null;
        target.dingShiTouch = null;
        target.openCloseTouch = null;
        target.lanyaTouch = null;
        target.jiaShiQiBgImg = null;
        target.openImg = null;
        target.backTouch = null;
        target.timeText = null;
        target.softwareText = null;

        // The base bindings are released after this class's own, the reverse of construction.
        super.unbind();
    }
}
