/*
 * Binds the views of an inflated layout to fields of OperationGroupWarmFragment and later releases
 * them. The constructor first lets the base binding bind its own views from the same root. It then
 * keeps the fragment and writes each view, found by resource id under source, straight into a
 * fragment field. unbind nulls those same fields and then lets the base class release its part.
 * The target field is the only state and is non-null only between construction and the first
 * unbind.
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
import com.fenvomex.ruixin.weight.LineProgressView;

public class OperationGroupWarmFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind, so null here means the bindings were already
   * released.
   */
  private OperationGroupWarmFragment target;

  /**
   * Must run on the main thread because it reads the view tree, and source must be a root that
   * contains every id looked up below.
   */
  @UiThread
  public OperationGroupWarmFragment_ViewBinding(OperationGroupWarmFragment target, View source) {
    // The base binding runs before any lookup here, so its views are bound first.
    super(target, source);
    this.target = target;

    // barHeight is the only untyped lookup, so it gets a plain View, while every later line also
    // casts to the class given. A missing id or wrong class throws IllegalStateException, and the
    // quoted text names the field: a layout without R.id.leftDu stops at that line with only the
    // earlier fields set.
    target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    target.timerStateText = Utils.findRequiredViewAsType(source, R.id.timerStateText, "field 'timerStateText'", TextView.class);
    target.fengxiangText = Utils.findRequiredViewAsType(source, R.id.fengxiangText, "field 'fengxiangText'", TextView.class);
    target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    target.zhilengTouch = Utils.findRequiredViewAsType(source, R.id.zhilengTouch, "field 'zhilengTouch'", LinearLayout.class);
    target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
    target.yuyueTouch = Utils.findRequiredViewAsType(source, R.id.yuyueTouch, "field 'yuyueTouch'", LinearLayout.class);
    target.fengxiangTouch = Utils.findRequiredViewAsType(source, R.id.fengxiangTouch, "field 'fengxiangTouch'", LinearLayout.class);
    target.touchAdd = Utils.findRequiredViewAsType(source, R.id.touchAdd, "field 'touchAdd'", LinearLayout.class);
    target.touchSub = Utils.findRequiredViewAsType(source, R.id.touchSub, "field 'touchSub'", LinearLayout.class);
    // The field and id names differ here and on the next line, so renaming either the field or the
    // layout id means editing these lines by hand.
    target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duimaTouch, "field 'duiCodeTouch'", LinearLayout.class);
    target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.qingmaTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    target.pingxianTouch = Utils.findRequiredViewAsType(source, R.id.pingxianTouch, "field 'pingxianTouch'", LinearLayout.class);
    target.qingjinTouch = Utils.findRequiredViewAsType(source, R.id.qingjinTouch, "field 'qingjinTouch'", LinearLayout.class);
    target.openCloseTouch = Utils.findRequiredViewAsType(source, R.id.openCloseTouch, "field 'openCloseTouch'", LinearLayout.class);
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
    target.leftDu = Utils.findRequiredViewAsType(source, R.id.leftDu, "field 'leftDu'", TextView.class);
    target.qingjinText = Utils.findRequiredViewAsType(source, R.id.qingjinText, "field 'qingjinText'", TextView.class);
    // The views with these ids must be instances of ArcProgressBar and, on the next line,
    // LineProgressView, or the cast fails at bind time.
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arcProgress, "field 'arcProgress'", ArcProgressBar.class);
    target.wenDuLine = Utils.findRequiredViewAsType(source, R.id.wenDuLine, "field 'wenDuLine'", LineProgressView.class);
    target.quxiaoText = Utils.findRequiredViewAsType(source, R.id.quxiaoText, "field 'quxiaoText'", TextView.class);
  }

  @Override
  public void unbind() {
    OperationGroupWarmFragment target = this.target;
    // A second call finds target already null and fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so the binding counts as released while the rest of
    // the method works on the local copy.
    this.target = null;

    // The same 34 fields set in the constructor are reset, so fragment code that runs later sees
    // null.
    target.barHeight = null;
    target.softwareText = null;
    target.backTouch = null;
    target.timerLin = null;
    target.timerText = null;
    target.timerStateText = null;
    target.fengxiangText = null;
    target.timerNoTouch = null;
    target.zhilengTouch = null;
    target.dingshiTouch = null;
    target.yuyueTouch = null;
    target.fengxiangTouch = null;
    target.touchAdd = null;
    target.touchSub = null;
    target.duiCodeTouch = null;
    target.cleanCodeTouch = null;
    target.pingxianTouch = null;
    target.qingjinTouch = null;
    target.openCloseTouch = null;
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
    target.leftDu = null;
    target.qingjinText = null;
    target.arcProgress = null;
    target.wenDuLine = null;
    target.quxiaoText = null;

    // The base class releases its bindings last, in the reverse order of the constructor.
    super.unbind();
  }
}
