/*
 * Binds CleanMaExt2DialogFragment's okButton to the view with that id under the given root, and
 * unbind clears it again. The constructor must run first, and unbind may run only once.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class CleanMaExt2DialogFragment_ViewBinding implements Unbinder {
  private CleanMaExt2DialogFragment target;

  @UiThread
  public CleanMaExt2DialogFragment_ViewBinding(CleanMaExt2DialogFragment target, View source) {
    this.target = target;

    // Throws, naming okButton, if the id is missing or the view is not a TextView.
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanMaExt2DialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the field makes a second unbind throw.
    this.target = null;

    target.okButton = null;
  }
}
