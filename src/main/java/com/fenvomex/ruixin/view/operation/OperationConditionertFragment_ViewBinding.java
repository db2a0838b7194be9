/*
 * Binds the views of an inflated layout to fields of OperationConditionertFragment and later
 * releases them. The constructor first lets the base binding bind from the same root. It then
 * stores the fragment and writes each view, found by resource id under source, directly into a
 * fragment field, so those fields cannot be private. unbind nulls the same 29 fields and then lets
 * the base class release its part. The target field is the only state and is null once unbound.
 */
package com.fenvomex.ruixin.view.operation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.ArcProgressBar;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class OperationConditionertFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Null after unbind, so it doubles as the flag that rejects a repeated unbind.
   */
  private OperationConditionertFragment target;

  /**
   * Touches the view hierarchy, so it is called on the main thread, with source being the layout
   * root that holds every id below.
   */
  @UiThread
  public OperationConditionertFragment_ViewBinding(OperationConditionertFragment target,
      View source) {
    // The base class binds before this one, so its views exist before any lookup here.
    super(target, source);
    this.target = target;

    // This lookup has no type, so barHeight is a plain View, while the others also cast to the
    // class given. If an id is absent or the class is wrong, an IllegalStateException naming the
    // quoted field stops the constructor at that line, with only earlier fields set.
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
    // The field and id names differ here and on the next line, so renaming either the field or the
    // id in the layout requires editing these lines.
    target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duimaTouch, "field 'duiCodeTouch'", LinearLayout.class);
    target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.qingmaTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    target.pingxianTouch = Utils.findRequiredViewAsType(source, R.id.pingxianTouch, "field 'pingxianTouch'", LinearLayout.class);
    target.qingjinTouch = Utils.findRequiredViewAsType(source, R.id.qingjinTouch, "field 'qingjinTouch'", LinearLayout.class);
    target.hotImg = Utils.findRequiredViewAsType(source, R.id.hotImg, "field 'hotImg'", ImageView.class);
    target.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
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
    // Needs the view with this id to be an ArcProgressBar, or the cast fails when binding.
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arcProgress, "field 'arcProgress'", ArcProgressBar.class);
    target.quxiaoText = Utils.findRequiredViewAsType(source, R.id.quxiaoText, "field 'quxiaoText'", TextView.class);
  }

  /**
   * Valid only once per binding, and it must be called before the fragment drops its layout so the
   * views are not held afterwards.
   */
  @Override
  public void unbind() {
    OperationConditionertFragment target = this.target;
    // The first call left target null, so any further call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marked released before the fields are cleared, with the local copy used for the rest of the
    // method.
    this.target = null;

    // Clears the same fields the constructor set, in the same order, so fragment code that runs
    // later sees null.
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
    target.disconnectImg = null;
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

    // The base class releases its bindings last, mirroring the constructor where it bound first.
    super.unbind();
  }
}
