/*
 * Binds the four views used by OperationBathMasterChuiDialogFragment: outer, fanView, extSeekBar
 * and fanViewText. Each is looked up by id in the inflated layout and cast to its field's type,
 * and a missing id or wrong type throws IllegalStateException at construction. unbind releases the
 * target first, so a second call throws, and then nulls all four fields.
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

public class OperationBathMasterChuiDialogFragment_ViewBinding implements Unbinder {
  private OperationBathMasterChuiDialogFragment target;

  @UiThread
  public OperationBathMasterChuiDialogFragment_ViewBinding(
      OperationBathMasterChuiDialogFragment target, View source) {
    this.target = target;

    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.fanView = Utils.findRequiredViewAsType(source, R.id.fanView, "field 'fanView'", ImageView.class);
    // The layout view must be a FengLinSeekBar, since the dialog installs its touch listener and
    // positions it through that class.
    target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", FengLinSeekBar.class);
    target.fanViewText = Utils.findRequiredViewAsType(source, R.id.fanViewText, "field 'fanViewText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationBathMasterChuiDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outer = null;
    target.fanView = null;
    target.extSeekBar = null;
    target.fanViewText = null;
  }
}
