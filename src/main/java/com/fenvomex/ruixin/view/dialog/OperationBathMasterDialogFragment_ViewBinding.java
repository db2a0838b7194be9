/*
 * Connects the dialog's four view fields to views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.FengLinSeekBar;

public class OperationBathMasterDialogFragment_ViewBinding implements Unbinder {
  private OperationBathMasterDialogFragment target;

  @UiThread
  public OperationBathMasterDialogFragment_ViewBinding(OperationBathMasterDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with that id is missing or has another type, so
    // the layout must contain all four ids with these types.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.fanView = Utils.findRequiredViewAsType(source, R.id.fanView, "field 'fanView'", ImageView.class);
    target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", FengLinSeekBar.class);
    target.fanViewText = Utils.findRequiredViewAsType(source, R.id.fanViewText, "field 'fanViewText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationBathMasterDialogFragment target = this.target;
    // unbind works only once: target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outer = null;
    target.fanView = null;
    target.extSeekBar = null;
    target.fanViewText = null;
  }
}
