/*
 * Binds the three pickers, okButton and outer of TimerYuYueSettingDialogFragment by id into its
 * fields, and clears them on unbind. These are exactly the fields its initViews uses. unbind is
 * single-use: after the first call the held reference is null, and a second call throws
 * IllegalStateException.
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

public class TimerYuYueSettingDialogFragment_ViewBinding implements Unbinder {
  private TimerYuYueSettingDialogFragment fragment;

  @UiThread
  public TimerYuYueSettingDialogFragment_ViewBinding(TimerYuYueSettingDialogFragment fragment,
      View source) {
    this.fragment = fragment;
    // Each lookup is required and typed. A missing id, or a view that is not the declared class,
    // fails here instead of surfacing later as a null field.
    fragment.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    fragment.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    fragment.hourPicker = Utils.findRequiredViewAsType(source, R.id.hourPicker, "field 'hourPicker'", PickerView.class);
    fragment.minutePicker = Utils.findRequiredViewAsType(source, R.id.minutePicker, "field 'minutePicker'", PickerView.class);
    fragment.secondPicker = Utils.findRequiredViewAsType(source, R.id.secondPicker, "field 'secondPicker'", PickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerYuYueSettingDialogFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before nulling the fields, so a repeated unbind hits the check
    // above.
    this.fragment = null;

    fragment.okButton = null;
    fragment.outer = null;
    fragment.hourPicker = null;
    fragment.minutePicker = null;
    fragment.secondPicker = null;
  }
}
