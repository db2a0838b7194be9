/*
 * Binds each view field of an OperationGroupSwitchFragment to the view with the matching R.id
 * under a given root view, and clears them all again on unbind. The constructor first lets
 * BaseSupportFragment_ViewBinding bind whatever it handles. It then resolves 55 fields with Butter
 * Knife's Utils, so construction fails with an exception naming the field if the layout lacks an
 * id or, for typed lookups, holds a view of another class. unbind is meant to be called once after
 * construction: it drops the fragment reference, nulls the same 55 fields and then hands off to
 * the base class.
 */
package com.fenvomex.ruixin.view.group;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.prohua.roundlayout.RoundAngleFrameLayout;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

/**
 * Extends the base binding so one object holds both the base class's bindings and this fragment's;
 * creating or unbinding it covers both layers in a fixed order.
 */
public class OperationGroupSwitchFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Strong reference to the bound fragment while the bindings are live; unbind sets it to null and
   * uses that null as its already-cleared marker.
   */
  private OperationGroupSwitchFragment target;

  @UiThread
  public OperationGroupSwitchFragment_ViewBinding(OperationGroupSwitchFragment target,
      View source) {
    // The base binding runs first, so if it throws, none of this class's fields are assigned.
    super(target, source);
    this.target = target;

    // barHeight uses the untyped lookup, so any View class is accepted for this id, whereas every
    // lookup below also casts to the given class and fails if the layout's view for that id is of
    // another type.
    target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    // The string argument only feeds the exception message when the lookup fails, for example
    // "field 'softwareText'" when R.id.softwareText is absent from source.
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    target.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
    target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
    target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
    // The four ids switchOperationId1 to switchOperationId4 are all bound unconditionally, so the
    // one layout must contain all four of them at the same time or construction throws.
    target.switchOperationId1 = Utils.findRequiredViewAsType(source, R.id.switchOperationId1, "field 'switchOperationId1'", RoundAngleFrameLayout.class);
    target.switchOperationId2 = Utils.findRequiredViewAsType(source, R.id.switchOperationId2, "field 'switchOperationId2'", RoundAngleFrameLayout.class);
    target.switchOperationId3 = Utils.findRequiredViewAsType(source, R.id.switchOperationId3, "field 'switchOperationId3'", RoundAngleFrameLayout.class);
    target.switchOperationId4 = Utils.findRequiredViewAsType(source, R.id.switchOperationId4, "field 'switchOperationId4'", RoundAngleFrameLayout.class);
    // From here the fields follow one pattern: for prefix switch_N with N from 1 to 4 and button K
    // from 1 to N there is an on and an off RoundAngleFrameLayout, a RelativeLayout touch view and
    // an ImageView. That gives 1+2+3+4 = 10 buttons times 4 views = 40 fields, ending at
    // switch_4_button4_view.
    target.switch_1_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_1_on_button1, "field 'switch_1_on_button1'", RoundAngleFrameLayout.class);
    target.switch_1_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_1_off_button1, "field 'switch_1_off_button1'", RoundAngleFrameLayout.class);
    target.switch_1_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_1_button1_touch, "field 'switch_1_button1_touch'", RelativeLayout.class);
    target.switch_1_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_1_button1_view, "field 'switch_1_button1_view'", ImageView.class);
    target.switch_2_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_2_on_button1, "field 'switch_2_on_button1'", RoundAngleFrameLayout.class);
    target.switch_2_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_2_off_button1, "field 'switch_2_off_button1'", RoundAngleFrameLayout.class);
    target.switch_2_on_button2 = Utils.findRequiredViewAsType(source, R.id.switch_2_on_button2, "field 'switch_2_on_button2'", RoundAngleFrameLayout.class);
    target.switch_2_off_button2 = Utils.findRequiredViewAsType(source, R.id.switch_2_off_button2, "field 'switch_2_off_button2'", RoundAngleFrameLayout.class);
    target.switch_2_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_2_button1_touch, "field 'switch_2_button1_touch'", RelativeLayout.class);
    target.switch_2_button2_touch = Utils.findRequiredViewAsType(source, R.id.switch_2_button2_touch, "field 'switch_2_button2_touch'", RelativeLayout.class);
    target.switch_2_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_2_button1_view, "field 'switch_2_button1_view'", ImageView.class);
    target.switch_2_button2_view = Utils.findRequiredViewAsType(source, R.id.switch_2_button2_view, "field 'switch_2_button2_view'", ImageView.class);
    target.switch_3_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_3_on_button1, "field 'switch_3_on_button1'", RoundAngleFrameLayout.class);
    target.switch_3_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_3_off_button1, "field 'switch_3_off_button1'", RoundAngleFrameLayout.class);
    target.switch_3_on_button2 = Utils.findRequiredViewAsType(source, R.id.switch_3_on_button2, "field 'switch_3_on_button2'", RoundAngleFrameLayout.class);
    target.switch_3_off_button2 = Utils.findRequiredViewAsType(source, R.id.switch_3_off_button2, "field 'switch_3_off_button2'", RoundAngleFrameLayout.class);
    target.switch_3_on_button3 = Utils.findRequiredViewAsType(source, R.id.switch_3_on_button3, "field 'switch_3_on_button3'", RoundAngleFrameLayout.class);
    target.switch_3_off_button3 = Utils.findRequiredViewAsType(source, R.id.switch_3_off_button3, "field 'switch_3_off_button3'", RoundAngleFrameLayout.class);
    target.switch_3_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_3_button1_touch, "field 'switch_3_button1_touch'", RelativeLayout.class);
    target.switch_3_button2_touch = Utils.findRequiredViewAsType(source, R.id.switch_3_button2_touch, "field 'switch_3_button2_touch'", RelativeLayout.class);
    target.switch_3_button3_touch = Utils.findRequiredViewAsType(source, R.id.switch_3_button3_touch, "field 'switch_3_button3_touch'", RelativeLayout.class);
    target.switch_3_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_3_button1_view, "field 'switch_3_button1_view'", ImageView.class);
    target.switch_3_button2_view = Utils.findRequiredViewAsType(source, R.id.switch_3_button2_view, "field 'switch_3_button2_view'", ImageView.class);
    target.switch_3_button3_view = Utils.findRequiredViewAsType(source, R.id.switch_3_button3_view, "field 'switch_3_button3_view'", ImageView.class);
    target.switch_4_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button1, "field 'switch_4_on_button1'", RoundAngleFrameLayout.class);
    target.switch_4_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button1, "field 'switch_4_off_button1'", RoundAngleFrameLayout.class);
    target.switch_4_on_button2 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button2, "field 'switch_4_on_button2'", RoundAngleFrameLayout.class);
    target.switch_4_off_button2 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button2, "field 'switch_4_off_button2'", RoundAngleFrameLayout.class);
    target.switch_4_on_button3 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button3, "field 'switch_4_on_button3'", RoundAngleFrameLayout.class);
    target.switch_4_off_button3 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button3, "field 'switch_4_off_button3'", RoundAngleFrameLayout.class);
    target.switch_4_on_button4 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button4, "field 'switch_4_on_button4'", RoundAngleFrameLayout.class);
    target.switch_4_off_button4 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button4, "field 'switch_4_off_button4'", RoundAngleFrameLayout.class);
    target.switch_4_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button1_touch, "field 'switch_4_button1_touch'", RelativeLayout.class);
    target.switch_4_button2_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button2_touch, "field 'switch_4_button2_touch'", RelativeLayout.class);
    target.switch_4_button3_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button3_touch, "field 'switch_4_button3_touch'", RelativeLayout.class);
    target.switch_4_button4_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button4_touch, "field 'switch_4_button4_touch'", RelativeLayout.class);
    target.switch_4_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button1_view, "field 'switch_4_button1_view'", ImageView.class);
    target.switch_4_button2_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button2_view, "field 'switch_4_button2_view'", ImageView.class);
    target.switch_4_button3_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button3_view, "field 'switch_4_button3_view'", ImageView.class);
    target.switch_4_button4_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button4_view, "field 'switch_4_button4_view'", ImageView.class);
    // The last two fields sit outside the numbered pattern; with them the total is 11 plain fields
    // plus 4 containers plus 40 button views, which is 55, the same count unbind clears.
    target.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
  }

  /**
   * Releases every view reference the fragment received, so it no longer holds the old view tree;
   * afterwards the binding has no target and cannot be used again.
   */
  @Override
  public void unbind() {
    OperationGroupSwitchFragment target = this.target;
    // A second call finds target already null and throws IllegalStateException rather than
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call even though
    // the local copy is still used below.
    this.target = null;

    // Nulls exactly the fields the constructor assigned, in the same order; a field added to one
    // list but not the other either stays referenced after unbind or is never bound.
    target.barHeight = null;
    target.softwareText = null;
    target.turnTouch = null;
    target.timerLin = null;
    target.timerText = null;
    target.timerNoTouch = null;
    target.duiCodeTouch = null;
    target.cleanCodeTouch = null;
    target.dingshiTouch = null;
    target.switchOperationId1 = null;
    target.switchOperationId2 = null;
    target.switchOperationId3 = null;
    target.switchOperationId4 = null;
    target.switch_1_on_button1 = null;
    target.switch_1_off_button1 = null;
    target.switch_1_button1_touch = null;
    target.switch_1_button1_view = null;
    target.switch_2_on_button1 = null;
    target.switch_2_off_button1 = null;
    target.switch_2_on_button2 = null;
    target.switch_2_off_button2 = null;
    target.switch_2_button1_touch = null;
    target.switch_2_button2_touch = null;
    target.switch_2_button1_view = null;
    target.switch_2_button2_view = null;
    target.switch_3_on_button1 = null;
    target.switch_3_off_button1 = null;
    target.switch_3_on_button2 = null;
    target.switch_3_off_button2 = null;
    target.switch_3_on_button3 = null;
    target.switch_3_off_button3 = null;
    target.switch_3_button1_touch = null;
    target.switch_3_button2_touch = null;
    target.switch_3_button3_touch = null;
    target.switch_3_button1_view = null;
    target.switch_3_button2_view = null;
    target.switch_3_button3_view = null;
    target.switch_4_on_button1 = null;
    target.switch_4_off_button1 = null;
    target.switch_4_on_button2 = null;
    target.switch_4_off_button2 = null;
    target.switch_4_on_button3 = null;
    target.switch_4_off_button3 = null;
    target.switch_4_on_button4 = null;
    target.switch_4_off_button4 = null;
    target.switch_4_button1_touch = null;
    target.switch_4_button2_touch = null;
    target.switch_4_button3_touch = null;
    target.switch_4_button4_touch = null;
    target.switch_4_button1_view = null;
    target.switch_4_button2_view = null;
    target.switch_4_button3_view = null;
    target.switch_4_button4_view = null;
    target.dingshiImg = null;
    target.backTouch = null;

    // The base class is cleared last, the reverse of construction where super bound first.
    super.unbind();
  }
}
