/*
 * Binds the four views of AppTopNameDialogFragment from the inflated source view into its fields,
 * and clears them again in unbind. Each lookup throws if the id is missing or the view has another
 * type, and the quoted field text names the field in that error. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prohua.dpedittext.DpEditText;
import com.fenvomex.ruixin.R;

public class AppTopNameDialogFragment_ViewBinding implements Unbinder {
  private AppTopNameDialogFragment target;

  @UiThread
  public AppTopNameDialogFragment_ViewBinding(AppTopNameDialogFragment target, View source) {
    this.target = target;

    target.editView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'editView'", DpEditText.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppTopNameDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editView = null;
    target.editName = null;
    target.okButton = null;
    target.outer = null;
  }
}
