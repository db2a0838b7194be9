/*
 * Connects the dialog's outer layout and its two button views to their ids, and clears all three
 * on unbind.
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

public class ShangDianDialogFragment_ViewBinding implements Unbinder {
  private ShangDianDialogFragment target;

  @UiThread
  public ShangDianDialogFragment_ViewBinding(ShangDianDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all three.
    target.allOpenButton = Utils.findRequiredViewAsType(source, R.id.allOpenButton, "field 'allOpenButton'", TextView.class);
    target.allCloseButton = Utils.findRequiredViewAsType(source, R.id.allCloseButton, "field 'allCloseButton'", TextView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShangDianDialogFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allOpenButton = null;
    target.allCloseButton = null;
    target.outer = null;
  }
}
