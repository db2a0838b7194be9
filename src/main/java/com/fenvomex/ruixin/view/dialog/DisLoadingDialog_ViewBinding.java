/*
 * Links DisLoadingDialog's rightImg field to the view with the matching id in the given layout,
 * failing immediately if it is missing or not an ImageView; unbind clears the field again.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class DisLoadingDialog_ViewBinding implements Unbinder {
  private DisLoadingDialog target;

  @UiThread
  public DisLoadingDialog_ViewBinding(DisLoadingDialog target, View source) {
    this.target = target;

    target.rightImg = Utils.findRequiredViewAsType(source, R.id.rightImg, "field 'rightImg'", ImageView.class);
  }

  /**
   * Nulls the target first, so a second unbind throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    DisLoadingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightImg = null;
  }
}
