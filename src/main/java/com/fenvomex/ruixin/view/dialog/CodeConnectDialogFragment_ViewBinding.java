/*
 * Binds the five annotated view fields of CodeConnectDialogFragment to views found by id in the
 * inflated layout, and clears them again when the fragment unbinds.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class CodeConnectDialogFragment_ViewBinding implements Unbinder {
  private CodeConnectDialogFragment target;

  /**
   * Each lookup fails with an exception naming the field if the view is missing or has another
   * type, so the layout must define all five ids.
   */
  @UiThread
  public CodeConnectDialogFragment_ViewBinding(CodeConnectDialogFragment target, View source) {
    this.target = target;

    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.scrollViewId = Utils.findRequiredViewAsType(source, R.id.scrollViewId, "field 'scrollViewId'", LinearLayout.class);
    target.nowRunErrorText = Utils.findRequiredViewAsType(source, R.id.nowRunErrorText, "field 'nowRunErrorText'", TextView.class);
    target.nowRunText = Utils.findRequiredViewAsType(source, R.id.nowRunText, "field 'nowRunText'", TextView.class);
    target.duoLianLin = Utils.findRequiredViewAsType(source, R.id.duoLianLin, "field 'duoLianLin'", LinearLayout.class);
  }

  /**
   * Nulls the fields so the fragment no longer holds its views; a second call throws because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    CodeConnectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outer = null;
    target.scrollViewId = null;
    target.nowRunErrorText = null;
    target.nowRunText = null;
    target.duoLianLin = null;
  }
}
