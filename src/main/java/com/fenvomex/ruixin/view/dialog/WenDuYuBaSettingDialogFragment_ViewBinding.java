/*
 * Assigns the OK button, the outer layout and the picker of WenDuYuBaSettingDialogFragment from
 * the inflated view, and nulls them on unbind. Each lookup fails when the id is missing or the
 * view has another type.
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

public class WenDuYuBaSettingDialogFragment_ViewBinding implements Unbinder {
  private WenDuYuBaSettingDialogFragment target;

  @UiThread
  public WenDuYuBaSettingDialogFragment_ViewBinding(WenDuYuBaSettingDialogFragment target,
      View source) {
    this.target = target;

    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minutePicker, "field 'minutePicker'", PickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WenDuYuBaSettingDialogFragment target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okButton = null;
    target.outer = null;
    target.minutePicker = null;
  }
}
