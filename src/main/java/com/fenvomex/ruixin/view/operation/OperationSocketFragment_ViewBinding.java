/*
 * Binds the view fields of OperationSocketFragment to its layout and releases them, in the same
 * way as the light fragment binding but with a smaller set of fields. The parent binding runs
 * first in the constructor and last in unbind, and unbind may be called only once per binding.
 */
package com.fenvomex.ruixin.view.operation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.prohua.roundlayout.RoundAngleFrameLayout;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class OperationSocketFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Held only between construction and unbind, and null afterwards, which is the state unbind
   * checks.
   */
  private OperationSocketFragment target;

  @UiThread
  public OperationSocketFragment_ViewBinding(OperationSocketFragment target, View source) {
    super(target, source);

    this.target = target;

    // As in the other binding, barHeight stays a plain View while every other lookup casts. A
    // missing id or a view of the wrong class throws IllegalStateException during construction,
    // leaving the fields above it set.
    target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    target.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
    target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
    target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
    target.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
    // switch_on_button1 and switch_off_button1 are both cast to RoundAngleFrameLayout, an external
    // library class, so both ids must use that class in the XML.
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
    OperationSocketFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order as the constructor set them. Any field bound there but
    // missing here would stay referenced after unbinding.
    target.barHeight = null;
    target.softwareText = null;
    target.turnTouch = null;
    target.timerLin = null;
    target.timerText = null;
    target.timerNoTouch = null;
    target.duiCodeTouch = null;
    target.cleanCodeTouch = null;
    target.dingshiTouch = null;
    target.disconnectImg = null;
    target.switch_on_button1 = null;
    target.switch_off_button1 = null;
    target.switch_button1_touch = null;
    target.switch_button1_view = null;
    target.dingshiImg = null;
    target.backTouch = null;
    target.bgConer = null;

    // The parent binding is released last, after this class's own fields are cleared.
    super.unbind();
  }
}
