/*
 * Fills the list dialog's five @BindView fields from the inflated view by id, and nulls them in
 * unbind so the fragment no longer holds the views. findRequiredViewAsType fails at once when an
 * id is absent or has the wrong type.
 */
package com.fenvomex.ruixin.weight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class DpSingleListDialogFragment_ViewBinding implements Unbinder {
  private DpSingleListDialogFragment target;

  @UiThread
  public DpSingleListDialogFragment_ViewBinding(DpSingleListDialogFragment target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.bottomLin = Utils.findRequiredViewAsType(source, R.id.bottomLin, "field 'bottomLin'", LinearLayout.class);
    target.outTouch = Utils.findRequiredViewAsType(source, R.id.outTouch, "field 'outTouch'", RelativeLayout.class);
    // titleLine needs no type check because its field type is View.
    target.titleLine = Utils.findRequiredView(source, R.id.titleLine, "field 'titleLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DpSingleListDialogFragment target = this.target;
    // Rejects a second unbind; target is set to null right after, so the check fails on the next
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.msgText = null;
    target.bottomLin = null;
    target.outTouch = null;
    target.titleLine = null;
  }
}
