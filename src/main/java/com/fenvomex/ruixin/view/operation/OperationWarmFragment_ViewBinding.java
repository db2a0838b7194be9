/*
 * Connects an OperationWarmFragment to the views of its inflated layout. The constructor first
 * lets the parent binding do its own work, then looks up each layout id in the source view and
 * stores the result in the matching field of the fragment. unbind reverses this: it clears every
 * field it set and then hands over to the parent. The object keeps the fragment it serves, so
 * unbind must come after the constructor and may be called only once.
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
import com.fenvomex.ruixin.weight.LineProgressView;

public class OperationWarmFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Holds the fragment whose fields were filled. It is null after unbind, which is how a second
   * call to unbind is detected.
   */
  private OperationWarmFragment target;

  /**
   * Must run on the main thread, since it reads views from the live layout.
   */
  @UiThread
  public OperationWarmFragment_ViewBinding(OperationWarmFragment target, View source) {
    // The parent binding runs first, so any views it binds are set before this class fills its own
    // fields.
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is not in the layout, so a missing view fails here, while
    // binding, and not later as a null field. The quoted text names the field in that error.
    target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    // findRequiredViewAsType also checks the view against the given class. A layout entry of
    // another type makes the binding fail instead of the field being assigned.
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
    // The layout id and the field name differ here, as they do on the next line. The error text
    // names the field, not the id.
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
    target.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
    target.hotText = Utils.findRequiredViewAsType(source, R.id.hotText, "field 'hotText'", TextView.class);
    target.leftDu = Utils.findRequiredViewAsType(source, R.id.leftDu, "field 'leftDu'", TextView.class);
    target.qingjinText = Utils.findRequiredViewAsType(source, R.id.qingjinText, "field 'qingjinText'", TextView.class);
    // ArcProgressBar and LineProgressView come from the app's own widget package, so the layout
    // must declare these exact classes for the type check to pass.
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arcProgress, "field 'arcProgress'", ArcProgressBar.class);
    target.wenDuLine = Utils.findRequiredViewAsType(source, R.id.wenDuLine, "field 'wenDuLine'", LineProgressView.class);
    target.quxiaoText = Utils.findRequiredViewAsType(source, R.id.quxiaoText, "field 'quxiaoText'", TextView.class);
  }

  /**
   * Call this when the fragment's view goes away, so the fragment no longer holds views from that
   * layout.
   */
  @Override
  public void unbind() {
    OperationWarmFragment target = this.target;
    // A second unbind fails fast rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so unbind counts as done even while the rest of this
    // method runs.
    this.target = null;

    // Each field set in the constructor is set to null here. A field added there must also be
    // cleared here, or the fragment keeps that view.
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
    target.disconnectImg = null;
    target.hotText = null;
    target.leftDu = null;
    target.qingjinText = null;
    target.arcProgress = null;
    target.wenDuLine = null;
    target.quxiaoText = null;

    // The parent binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
