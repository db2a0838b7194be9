/*
 * Connects WindSpeedDialogFragment's editView, okButton and outer fields to views found in a
 * layout, and later clears them. The constructor fills the fields, and unbind empties them and can
 * be called only once for each binding object.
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

public class WindSpeedDialogFragment_ViewBinding implements Unbinder {
  private WindSpeedDialogFragment target;

  @UiThread
  public WindSpeedDialogFragment_ViewBinding(WindSpeedDialogFragment target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts the result. A missing id or a view of another
    // type stops binding with an exception that names the field, so a layout change must keep
    // these three ids and their types.
    target.editView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'editView'", DpEditText.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindSpeedDialogFragment target = this.target;
    // A second unbind reaches this check with target already null and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editView = null;
    target.okButton = null;
    target.outer = null;
  }
}
