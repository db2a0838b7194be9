/*
 * Ties an OperationGroupConditionertFragment to the views of its inflated layout, and later
 * releases them. The constructor first passes the same fragment and root view to the base binding.
 * It then finds each id under that root and writes the view straight into a field of the fragment.
 * unbind works in reverse: it nulls those fields, then lets the base class unbind. The view fields
 * are only usable between construction and unbind, and each instance can be unbound just once.
 */
package com.fenvomex.ruixin.view.group;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.ArcProgressBar;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class OperationGroupConditionertFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    /**
     * Kept only so unbind can reach the fragment; the first unbind sets it to null, and that is
     * how a repeated unbind is caught.
     */
    private OperationGroupConditionertFragment target;

    /**
     * Meant for the main thread, as the annotation marks. If any id below is missing from source,
     * or is found with a class other than the one asked for, the ButterKnife lookup throws and
     * construction fails, so the layout must hold every one of these ids.
     */
    @UiThread
    public OperationGroupConditionertFragment_ViewBinding(OperationGroupConditionertFragment target, View source) {
        super(target, source);

        this.target = target;

        // Uses the untyped lookup, so barHeight gets a plain View with no cast, and any view class
        // in the layout will do.
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
        target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
        target.fengxiangText = Utils.findRequiredViewAsType(source, R.id.fengxiangText, "field 'fengxiangText'", TextView.class);
        target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
        target.zhilengTouch = Utils.findRequiredViewAsType(source, R.id.zhilengTouch, "field 'zhilengTouch'", LinearLayout.class);
        target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
        target.yuyueTouch = Utils.findRequiredViewAsType(source, R.id.yuyueTouch, "field 'yuyueTouch'", LinearLayout.class);
        target.fengxiangTouch = Utils.findRequiredViewAsType(source, R.id.fengxiangTouch, "field 'fengxiangTouch'", LinearLayout.class);
        // The field name and the layout id differ here and on the next line. The quoted text names
        // the field, so an error for a missing duimaTouch view reports it as field 'duiCodeTouch'.
        target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duimaTouch, "field 'duiCodeTouch'", LinearLayout.class);
        target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.qingmaTouch, "field 'cleanCodeTouch'", LinearLayout.class);
        target.pingxianTouch = Utils.findRequiredViewAsType(source, R.id.pingxianTouch, "field 'pingxianTouch'", LinearLayout.class);
        target.qingjinTouch = Utils.findRequiredViewAsType(source, R.id.qingjinTouch, "field 'qingjinTouch'", LinearLayout.class);
        target.hotImg = Utils.findRequiredViewAsType(source, R.id.hotImg, "field 'hotImg'", ImageView.class);
        target.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
        target.yuyueImg = Utils.findRequiredViewAsType(source, R.id.yuyueImg, "field 'yuyueImg'", ImageView.class);
        target.fengxiangImg = Utils.findRequiredViewAsType(source, R.id.fengxiangImg, "field 'fengxiangImg'", ImageView.class);
        target.qingjinImg = Utils.findRequiredViewAsType(source, R.id.qingjinImg, "field 'qingjinImg'", ImageView.class);
        target.pingxianImg = Utils.findRequiredViewAsType(source, R.id.pingxianImg, "field 'pingxianImg'", ImageView.class);
        target.hotImg2 = Utils.findRequiredViewAsType(source, R.id.hotImg2, "field 'hotImg2'", ImageView.class);
        target.fengxiangImg2 = Utils.findRequiredViewAsType(source, R.id.fengxiangImg2, "field 'fengxiangImg2'", ImageView.class);
        target.qingjinImg2 = Utils.findRequiredViewAsType(source, R.id.qingjinImg2, "field 'qingjinImg2'", ImageView.class);
        target.hotText = Utils.findRequiredViewAsType(source, R.id.hotText, "field 'hotText'", TextView.class);
        target.qingjinText = Utils.findRequiredViewAsType(source, R.id.qingjinText, "field 'qingjinText'", TextView.class);
        // The cast check needs the view with id arcProgress to be this app's ArcProgressBar or a
        // subclass of it.
        target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arcProgress, "field 'arcProgress'", ArcProgressBar.class);
        target.quxiaoText = Utils.findRequiredViewAsType(source, R.id.quxiaoText, "field 'quxiaoText'", TextView.class);
    }

    @Override
    public void unbind() {
        OperationGroupConditionertFragment target = this.target;
        // A second unbind finds target already null and throws rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each view reference lets the old view tree be collected while the fragment
        // object lives on; code that reads these fields afterwards gets null.
        target.barHeight = null;
        target.softwareText = null;
        target.backTouch = null;
        target.timerLin = null;
        target.timerText = null;
        target.fengxiangText = null;
        target.timerNoTouch = null;
        target.zhilengTouch = null;
        target.dingshiTouch = null;
        target.yuyueTouch = null;
        target.fengxiangTouch = null;
        target.duiCodeTouch = null;
        target.cleanCodeTouch = null;
        target.pingxianTouch = null;
        target.qingjinTouch = null;
        target.hotImg = null;
        target.dingshiImg = null;
        target.yuyueImg = null;
        target.fengxiangImg = null;
        target.qingjinImg = null;
        target.pingxianImg = null;
        target.hotImg2 = null;
        target.fengxiangImg2 = null;
        target.qingjinImg2 = null;
        target.hotText = null;
        target.qingjinText = null;
        target.arcProgress = null;
        target.quxiaoText = null;

        // The base class unbinds last, mirroring the constructor, where it bound first.
        super.unbind();
    }
}
