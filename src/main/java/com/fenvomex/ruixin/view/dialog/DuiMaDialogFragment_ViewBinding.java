/*
 * Links DuiMaDialogFragment's okButton field to the TextView with the matching id in the given
 * layout, failing immediately if it is missing or of another type; unbind clears the field again.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class DuiMaDialogFragment_ViewBinding implements Unbinder {
  private DuiMaDialogFragment target;

  @UiThread
  public DuiMaDialogFragment_ViewBinding(DuiMaDialogFragment target, View source) {
    this.target = target;

    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  /**
   * Nulls the target first, so a second unbind throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    DuiMaDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okButton = null;
  }
}
