/*
 * Binds the five views of TimerSettingDialogFragment from an inflated layout into the fragment's
 * fields, then clears them again. The constructor fills the fields by id. unbind releases them and
 * may run only once: a second call throws IllegalStateException.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.PickerView;

public class TimerSettingDialogFragment_ViewBinding implements Unbinder {
  private TimerSettingDialogFragment fragment;

  @UiThread
  public TimerSettingDialogFragment_ViewBinding(TimerSettingDialogFragment fragment, View source) {
    this.fragment = fragment;
    // Each lookup is required and typed. A missing id, or a view of another class, fails here at
    // bind time instead of leaving a null field for later code.
    fragment.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    fragment.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    fragment.hourPicker = Utils.findRequiredViewAsType(source, R.id.hourPicker, "field 'hourPicker'", PickerView.class);
    fragment.minutePicker = Utils.findRequiredViewAsType(source, R.id.minutePicker, "field 'minutePicker'", PickerView.class);
    fragment.secondPicker = Utils.findRequiredViewAsType(source, R.id.secondPicker, "field 'secondPicker'", PickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerSettingDialogFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The held reference is dropped before the fields are cleared, so any later unbind call hits
    // the check above.
    this.fragment = null;

    fragment.okButton = null;
    fragment.outer = null;
    fragment.hourPicker = null;
    fragment.minutePicker = null;
    fragment.secondPicker = null;
  }
}
