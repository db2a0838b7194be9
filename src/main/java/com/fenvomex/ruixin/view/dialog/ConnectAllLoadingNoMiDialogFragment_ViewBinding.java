/*
 * Assigns the rightImg and outer fields of ConnectAllLoadingNoMiDialogFragment from its inflated
 * layout and nulls them on unbind.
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

public class ConnectAllLoadingNoMiDialogFragment_ViewBinding implements Unbinder {
  private ConnectAllLoadingNoMiDialogFragment target;

  @UiThread
  public ConnectAllLoadingNoMiDialogFragment_ViewBinding(ConnectAllLoadingNoMiDialogFragment target,
      View source) {
    this.target = target;

    target.rightImg = Utils.findRequiredViewAsType(source, R.id.rightImg, "field 'rightImg'", ImageView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectAllLoadingNoMiDialogFragment target = this.target;
    // target is cleared on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightImg = null;
    target.outer = null;
  }
}
