/*
 * Connects the fragment's annotated view fields to the views of an inflated layout and later
 * clears them. The constructor first lets BaseSupportFragment_ViewBinding bind the base-class
 * part, then looks up each id in source and assigns it to the matching field. unbind nulls those
 * same fields and then hands over to the base unbind. Each binding object supports exactly one
 * bind and one unbind, tracked through its target field.
 */
package com.fenvomex.ruixin.view.operation.ext;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.ArcCircleView;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class OperationSmartLampFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    /**
     * Non-null only between construction and unbind. A null value marks the binding as already
     * cleared.
     */
    private OperationSmartLampFragment target;

    @UiThread
    public OperationSmartLampFragment_ViewBinding(OperationSmartLampFragment target, View source) {
        // The base binding runs first, so base-class fields are set before any field of this
        // fragment.
        super(target, source);

        this.target = target;

        // Each lookup takes the id, a description used in the error message, and the expected view
        // class. A missing view, or one of another type, makes binding fail here instead of
        // leaving a null field for initViews to use.
        target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        target.homeTouch = Utils.findRequiredViewAsType(source, R.id.homeTouch, "field 'homeTouch'", LinearLayout.class);
        target.shanTouch = Utils.findRequiredViewAsType(source, R.id.shanTouch, "field 'shanTouch'", LinearLayout.class);
        target.openTouch = Utils.findRequiredViewAsType(source, R.id.openTouch, "field 'openTouch'", LinearLayout.class);
        target.closeTouch = Utils.findRequiredViewAsType(source, R.id.closeTouch, "field 'closeTouch'", LinearLayout.class);
        target.huangGuangTv = Utils.findRequiredViewAsType(source, R.id.huangGuangTv, "field 'huangGuangTv'", TextView.class);
        target.xiYangGuangTv = Utils.findRequiredViewAsType(source, R.id.xiYangGuangTv, "field 'xiYangGuangTv'", TextView.class);
        target.zhongXingGuangTv = Utils.findRequiredViewAsType(source, R.id.zhongXingGuangTv, "field 'zhongXingGuangTv'", TextView.class);
        target.chenGuangTv = Utils.findRequiredViewAsType(source, R.id.chenGuangTv, "field 'chenGuangTv'", TextView.class);
        target.baiGuangTv = Utils.findRequiredViewAsType(source, R.id.baiGuangTv, "field 'baiGuangTv'", TextView.class);
        target.yeDengTouch = Utils.findRequiredViewAsType(source, R.id.yeDengTouch, "field 'yeDengTouch'", RelativeLayout.class);
        target.zhongXingGuangTouch = Utils.findRequiredViewAsType(source, R.id.zhongXingGuangTouch, "field 'zhongXingGuangTouch'", RelativeLayout.class);
        target.rgbZiDongTouch = Utils.findRequiredViewAsType(source, R.id.rgbZiDongTouch, "field 'rgbZiDongTouch'", RelativeLayout.class);
        target.rgbShouDongTouch = Utils.findRequiredViewAsType(source, R.id.rgbShouDongTouch, "field 'rgbShouDongTouch'", RelativeLayout.class);
        target.duiMaTouch = Utils.findRequiredViewAsType(source, R.id.duiMaTouch, "field 'duiMaTouch'", RelativeLayout.class);
        target.qingMaTouch = Utils.findRequiredViewAsType(source, R.id.qingMaTouch, "field 'qingMaTouch'", RelativeLayout.class);
        target.arcCircleView = Utils.findRequiredViewAsType(source, R.id.arcCircleView, "field 'arcCircleView'", ArcCircleView.class);
        target.nowDuText = Utils.findRequiredViewAsType(source, R.id.nowDuText, "field 'nowDuText'", TextView.class);
        target.ziDongTv = Utils.findRequiredViewAsType(source, R.id.ziDongTv, "field 'ziDongTv'", TextView.class);
        target.shouDongTv = Utils.findRequiredViewAsType(source, R.id.shouDongTv, "field 'shouDongTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OperationSmartLampFragment target = this.target;
        // A second unbind throws instead of doing nothing, so each binding must be unbound exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Listeners set in initViews read these fields when they fire, so any that run after this
        // point would see null.
        target.softwareText = null;
        target.backTouch = null;
        target.homeTouch = null;
        target.shanTouch = null;
        target.openTouch = null;
        target.closeTouch = null;
        target.huangGuangTv = null;
        target.xiYangGuangTv = null;
        target.zhongXingGuangTv = null;
        target.chenGuangTv = null;
        target.baiGuangTv = null;
        target.yeDengTouch = null;
        target.zhongXingGuangTouch = null;
        target.rgbZiDongTouch = null;
        target.rgbShouDongTouch = null;
        target.duiMaTouch = null;
        target.qingMaTouch = null;
        target.arcCircleView = null;
        target.nowDuText = null;
        target.ziDongTv = null;
        target.shouDongTv = null;

        // The base unbind runs last, the reverse of the constructor's order.
        super.unbind();
    }
}
