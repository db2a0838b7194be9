/*
 * Binds the socket-group control panel in the same way: the constructor resolves each required
 * view by id from the root view into the fragment's fields after the base class binds its own, and
 * unbind nulls them before the base class clears its share. The target reference is the only state
 * kept; it is set in the constructor and cleared by the first unbind, so each binding must be
 * unbound exactly once.
 */
package com.fenvomex.ruixin.view.group;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.prohua.roundlayout.RoundAngleFrameLayout;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

//XX插座设备 —— 控制面板控制
public class OperationGroupSocketFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private OperationGroupSocketFragment target;

  @UiThread
  public OperationGroupSocketFragment_ViewBinding(OperationGroupSocketFragment target,
                                                  View source) {
    // Base lookups run first on the same source; a failure there or in any lookup below aborts
    // construction.
    super(target, source);

    this.target = target;

    // Fetched untyped, so any View subclass is accepted for barHeight.
    target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    target.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
    target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
    target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
    // The on and off switch backgrounds must both be the rounded-corner frame layout class, since
    // the cast is checked here.
    target.switch_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_on_button1, "field 'switch_on_button1'", RoundAngleFrameLayout.class);
    target.switch_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_off_button1, "field 'switch_off_button1'", RoundAngleFrameLayout.class);
    target.switch_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_button1_touch, "field 'switch_button1_touch'", LinearLayout.class);
    target.switch_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_button1_view, "field 'switch_button1_view'", ImageView.class);
    target.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    target.bgConer = Utils.findRequiredViewAsType(source, R.id.bgConer, "field 'bgConer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OperationGroupSocketFragment target = this.target;
    // Throws on a repeated call because the target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barHeight = null;
    target.softwareText = null;
    target.turnTouch = null;
    target.timerLin = null;
    target.timerText = null;
    target.timerNoTouch = null;
    target.duiCodeTouch = null;
    target.cleanCodeTouch = null;
    target.dingshiTouch = null;
    target.switch_on_button1 = null;
    target.switch_off_button1 = null;
    target.switch_button1_touch = null;
    target.switch_button1_view = null;
    target.dingshiImg = null;
    target.backTouch = null;
    target.bgConer = null;

    // Base fields are cleared last, after this class's fields are null.
    super.unbind();
  }
}
