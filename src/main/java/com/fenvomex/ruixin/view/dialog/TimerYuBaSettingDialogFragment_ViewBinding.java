/*
 * Binds okButton, outer and minutePicker of TimerYuBaSettingDialogFragment by id into its fields,
 * and nulls them on unbind. unbind may run only once; a second call throws IllegalStateException.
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

public class TimerYuBaSettingDialogFragment_ViewBinding implements Unbinder {
  private TimerYuBaSettingDialogFragment fragment;

  @UiThread
  public TimerYuBaSettingDialogFragment_ViewBinding(TimerYuBaSettingDialogFragment fragment,
      View source) {
    this.fragment = fragment;
    // The required typed lookups fail at bind time if an id is missing or a view has another type.
    fragment.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    fragment.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    fragment.minutePicker = Utils.findRequiredViewAsType(source, R.id.minutePicker, "field 'minutePicker'", PickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerYuBaSettingDialogFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a repeated unbind fails at the null check above.
    this.fragment = null;

    fragment.okButton = null;
    fragment.outer = null;
    fragment.minutePicker = null;
  }
}
