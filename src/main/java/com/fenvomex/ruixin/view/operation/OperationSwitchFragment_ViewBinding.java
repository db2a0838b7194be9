/*
 * Wires each view field of OperationSwitchFragment to its widget under an inflated root view, and
 * later drops those references. The constructor first lets the parent binding run. It then looks
 * up each id under source and writes the result straight into the fragment's field, failing at
 * once if a required id is missing or has the wrong widget type. unbind reverses this: it forgets
 * the fragment, nulls the same 56 fields in the same order and finally calls the parent's unbind,
 * and a second unbind throws.
 */
package com.fenvomex.ruixin.view.operation;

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
 * Extends the base fragment binding so setup and teardown are chained: the parent constructor runs
 * before any lookup here, and the parent unbind runs after every field here is cleared.
 */
public class OperationSwitchFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Holds the bound fragment from construction until unbind; a null value marks the binding as
   * already cleared, which unbind checks so it can refuse a second call.
   */
  private OperationSwitchFragment fragment;

  /**
   * Marked for the main thread because it reads views of an inflated hierarchy; Android lint
   * reports calls made from other threads.
   */
  @UiThread
  public OperationSwitchFragment_ViewBinding(OperationSwitchFragment fragment, View source) {
    // Java requires the parent constructor first, so whatever the base binding does with the same
    // fragment and source is complete before the fields below are set.
    super(fragment, source);
    this.fragment = fragment;

    // barHeight uses the untyped lookup and is stored as a plain View with no cast, while every
    // other field uses the typed variant. Both throw IllegalStateException naming the quoted field
    // when the id is not found under source, so a layout missing any of these ids fails here
    // rather than later through a null field.
    fragment.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    // Writing straight to fragment.softwareText and the rest works only because these fields are
    // not private and this class shares the fragment's package. A view of a class other than the
    // one passed in fails the typed lookup with IllegalStateException rather than a later
    // ClassCastException.
    fragment.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    fragment.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
    fragment.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    fragment.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    fragment.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    fragment.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
    fragment.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    fragment.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
    fragment.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
    // All four switchOperationId containers, 1 through 4, are required, each as a
    // RoundAngleFrameLayout.
    fragment.switchOperationId1 = Utils.findRequiredViewAsType(source, R.id.switchOperationId1, "field 'switchOperationId1'", RoundAngleFrameLayout.class);
    fragment.switchOperationId2 = Utils.findRequiredViewAsType(source, R.id.switchOperationId2, "field 'switchOperationId2'", RoundAngleFrameLayout.class);
    fragment.switchOperationId3 = Utils.findRequiredViewAsType(source, R.id.switchOperationId3, "field 'switchOperationId3'", RoundAngleFrameLayout.class);
    fragment.switchOperationId4 = Utils.findRequiredViewAsType(source, R.id.switchOperationId4, "field 'switchOperationId4'", RoundAngleFrameLayout.class);
    // The switch_1 group has one of each kind: an on button, an off button, a RelativeLayout touch
    // area and an ImageView. switch_N carries N of each, so switch_2 adds 2 × 4 = 8 fields,
    // switch_3 adds 12 and switch_4 adds 16.
    fragment.switch_1_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_1_on_button1, "field 'switch_1_on_button1'", RoundAngleFrameLayout.class);
    fragment.switch_1_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_1_off_button1, "field 'switch_1_off_button1'", RoundAngleFrameLayout.class);
    fragment.switch_1_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_1_button1_touch, "field 'switch_1_button1_touch'", RelativeLayout.class);
    fragment.switch_1_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_1_button1_view, "field 'switch_1_button1_view'", ImageView.class);
    fragment.switch_2_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_2_on_button1, "field 'switch_2_on_button1'", RoundAngleFrameLayout.class);
    fragment.switch_2_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_2_off_button1, "field 'switch_2_off_button1'", RoundAngleFrameLayout.class);
    fragment.switch_2_on_button2 = Utils.findRequiredViewAsType(source, R.id.switch_2_on_button2, "field 'switch_2_on_button2'", RoundAngleFrameLayout.class);
    fragment.switch_2_off_button2 = Utils.findRequiredViewAsType(source, R.id.switch_2_off_button2, "field 'switch_2_off_button2'", RoundAngleFrameLayout.class);
    fragment.switch_2_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_2_button1_touch, "field 'switch_2_button1_touch'", RelativeLayout.class);
    fragment.switch_2_button2_touch = Utils.findRequiredViewAsType(source, R.id.switch_2_button2_touch, "field 'switch_2_button2_touch'", RelativeLayout.class);
    fragment.switch_2_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_2_button1_view, "field 'switch_2_button1_view'", ImageView.class);
    fragment.switch_2_button2_view = Utils.findRequiredViewAsType(source, R.id.switch_2_button2_view, "field 'switch_2_button2_view'", ImageView.class);
    fragment.switch_3_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_3_on_button1, "field 'switch_3_on_button1'", RoundAngleFrameLayout.class);
    fragment.switch_3_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_3_off_button1, "field 'switch_3_off_button1'", RoundAngleFrameLayout.class);
    fragment.switch_3_on_button2 = Utils.findRequiredViewAsType(source, R.id.switch_3_on_button2, "field 'switch_3_on_button2'", RoundAngleFrameLayout.class);
    fragment.switch_3_off_button2 = Utils.findRequiredViewAsType(source, R.id.switch_3_off_button2, "field 'switch_3_off_button2'", RoundAngleFrameLayout.class);
    fragment.switch_3_on_button3 = Utils.findRequiredViewAsType(source, R.id.switch_3_on_button3, "field 'switch_3_on_button3'", RoundAngleFrameLayout.class);
    fragment.switch_3_off_button3 = Utils.findRequiredViewAsType(source, R.id.switch_3_off_button3, "field 'switch_3_off_button3'", RoundAngleFrameLayout.class);
    fragment.switch_3_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_3_button1_touch, "field 'switch_3_button1_touch'", RelativeLayout.class);
    fragment.switch_3_button2_touch = Utils.findRequiredViewAsType(source, R.id.switch_3_button2_touch, "field 'switch_3_button2_touch'", RelativeLayout.class);
    fragment.switch_3_button3_touch = Utils.findRequiredViewAsType(source, R.id.switch_3_button3_touch, "field 'switch_3_button3_touch'", RelativeLayout.class);
    fragment.switch_3_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_3_button1_view, "field 'switch_3_button1_view'", ImageView.class);
    fragment.switch_3_button2_view = Utils.findRequiredViewAsType(source, R.id.switch_3_button2_view, "field 'switch_3_button2_view'", ImageView.class);
    fragment.switch_3_button3_view = Utils.findRequiredViewAsType(source, R.id.switch_3_button3_view, "field 'switch_3_button3_view'", ImageView.class);
    // switch_4 is the largest group, with 16 required ids. If a lookup throws partway through the
    // constructor, the fields already assigned above stay set on the fragment.
    fragment.switch_4_on_button1 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button1, "field 'switch_4_on_button1'", RoundAngleFrameLayout.class);
    fragment.switch_4_off_button1 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button1, "field 'switch_4_off_button1'", RoundAngleFrameLayout.class);
    fragment.switch_4_on_button2 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button2, "field 'switch_4_on_button2'", RoundAngleFrameLayout.class);
    fragment.switch_4_off_button2 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button2, "field 'switch_4_off_button2'", RoundAngleFrameLayout.class);
    fragment.switch_4_on_button3 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button3, "field 'switch_4_on_button3'", RoundAngleFrameLayout.class);
    fragment.switch_4_off_button3 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button3, "field 'switch_4_off_button3'", RoundAngleFrameLayout.class);
    fragment.switch_4_on_button4 = Utils.findRequiredViewAsType(source, R.id.switch_4_on_button4, "field 'switch_4_on_button4'", RoundAngleFrameLayout.class);
    fragment.switch_4_off_button4 = Utils.findRequiredViewAsType(source, R.id.switch_4_off_button4, "field 'switch_4_off_button4'", RoundAngleFrameLayout.class);
    fragment.switch_4_button1_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button1_touch, "field 'switch_4_button1_touch'", RelativeLayout.class);
    fragment.switch_4_button2_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button2_touch, "field 'switch_4_button2_touch'", RelativeLayout.class);
    fragment.switch_4_button3_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button3_touch, "field 'switch_4_button3_touch'", RelativeLayout.class);
    fragment.switch_4_button4_touch = Utils.findRequiredViewAsType(source, R.id.switch_4_button4_touch, "field 'switch_4_button4_touch'", RelativeLayout.class);
    fragment.switch_4_button1_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button1_view, "field 'switch_4_button1_view'", ImageView.class);
    fragment.switch_4_button2_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button2_view, "field 'switch_4_button2_view'", ImageView.class);
    fragment.switch_4_button3_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button3_view, "field 'switch_4_button3_view'", ImageView.class);
    fragment.switch_4_button4_view = Utils.findRequiredViewAsType(source, R.id.switch_4_button4_view, "field 'switch_4_button4_view'", ImageView.class);
    // backTouch is bound as an ImageView here, so a layout that makes it another widget type fails
    // the typed lookup.
    fragment.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
    fragment.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
  }

  /**
   * Clears every reference set by the constructor so the fragment no longer points at views from a
   * hierarchy it may have discarded.
   */
  @Override
  public void unbind() {
    OperationSwitchFragment fragment = this.fragment;
    // Copying the field to a local first lets the method test for an earlier unbind and still use
    // the fragment after the field is nulled; a second call ends here with IllegalStateException.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field nulling, so any later call is refused even if a step below fails.
    this.fragment = null;

    // These are the same 56 fields as the constructor, in the same order. A field added to the
    // constructor needs its line here, or the fragment keeps that view after unbinding.
    fragment.barHeight = null;
    fragment.softwareText = null;
    fragment.turnTouch = null;
    fragment.timerLin = null;
    fragment.timerText = null;
    fragment.timerNoTouch = null;
    fragment.duiCodeTouch = null;
    fragment.cleanCodeTouch = null;
    fragment.dingshiTouch = null;
    fragment.disconnectImg = null;
    fragment.switchOperationId1 = null;
    fragment.switchOperationId2 = null;
    fragment.switchOperationId3 = null;
    fragment.switchOperationId4 = null;
    fragment.switch_1_on_button1 = null;
    fragment.switch_1_off_button1 = null;
    fragment.switch_1_button1_touch = null;
    fragment.switch_1_button1_view = null;
    fragment.switch_2_on_button1 = null;
    fragment.switch_2_off_button1 = null;
    fragment.switch_2_on_button2 = null;
    fragment.switch_2_off_button2 = null;
    fragment.switch_2_button1_touch = null;
    fragment.switch_2_button2_touch = null;
    fragment.switch_2_button1_view = null;
    fragment.switch_2_button2_view = null;
    fragment.switch_3_on_button1 = null;
    fragment.switch_3_off_button1 = null;
    fragment.switch_3_on_button2 = null;
    fragment.switch_3_off_button2 = null;
    fragment.switch_3_on_button3 = null;
    fragment.switch_3_off_button3 = null;
    fragment.switch_3_button1_touch = null;
    fragment.switch_3_button2_touch = null;
    fragment.switch_3_button3_touch = null;
    fragment.switch_3_button1_view = null;
    fragment.switch_3_button2_view = null;
    fragment.switch_3_button3_view = null;
    fragment.switch_4_on_button1 = null;
    fragment.switch_4_off_button1 = null;
    fragment.switch_4_on_button2 = null;
    fragment.switch_4_off_button2 = null;
    fragment.switch_4_on_button3 = null;
    fragment.switch_4_off_button3 = null;
    fragment.switch_4_on_button4 = null;
    fragment.switch_4_off_button4 = null;
    fragment.switch_4_button1_touch = null;
    fragment.switch_4_button2_touch = null;
    fragment.switch_4_button3_touch = null;
    fragment.switch_4_button4_touch = null;
    fragment.switch_4_button1_view = null;
    fragment.switch_4_button2_view = null;
    fragment.switch_4_button3_view = null;
    fragment.switch_4_button4_view = null;
    fragment.dingshiImg = null;
    fragment.backTouch = null;

    // Parent teardown runs last, mirroring the constructor, where the parent ran first.
    super.unbind();
  }
}
