/*
 * Links DisConnectAllLoadingNoMiDialogFragment's rightImg and outer fields to the views with
 * matching ids in the given layout. It fails immediately when either view is missing or has the
 * wrong type, and unbind sets both fields back to null.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class DisConnectAllLoadingNoMiDialogFragment_ViewBinding implements Unbinder {
  private DisConnectAllLoadingNoMiDialogFragment target;

  @UiThread
  public DisConnectAllLoadingNoMiDialogFragment_ViewBinding(
      DisConnectAllLoadingNoMiDialogFragment target, View source) {
    this.target = target;

    target.rightImg = Utils.findRequiredViewAsType(source, R.id.rightImg, "field 'rightImg'", ImageView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
  }

  /**
   * Nulls the target before the fields, so calling unbind a second time throws
   * IllegalStateException instead of clearing again.
   */
  @Override
  @CallSuper
  public void unbind() {
    DisConnectAllLoadingNoMiDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightImg = null;
    target.outer = null;
  }
}
