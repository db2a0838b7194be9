/*
 * Binds CleanMaDialogFragment's okButton to the view with that id under the given root, and unbind
 * clears it again; unbind may run only once.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class CleanMaDialogFragment_ViewBinding implements Unbinder {
  private CleanMaDialogFragment target;

  @UiThread
  public CleanMaDialogFragment_ViewBinding(CleanMaDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout has no okButton or if that view is not a TextView.
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanMaDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails the null check above.
    this.target = null;

    target.okButton = null;
  }
}
