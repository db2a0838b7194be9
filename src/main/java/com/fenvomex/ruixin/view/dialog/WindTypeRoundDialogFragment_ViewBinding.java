/*
 * Connects WindTypeRoundDialogFragment's outer view and its four option views to fields by id, and
 * unbind later clears them. The constructor fills all five fields, and unbind resets each to null.
 * Unbind can succeed only once per binding object.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class WindTypeRoundDialogFragment_ViewBinding implements Unbinder {
  private WindTypeRoundDialogFragment target;

  @UiThread
  public WindTypeRoundDialogFragment_ViewBinding(WindTypeRoundDialogFragment target, View source) {
    this.target = target;

    // If an id is missing from source, or its view is not the declared RelativeLayout or
    // LinearLayout, binding stops with an exception that names the field. The five ids in the
    // layout must therefore match these lookups.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.shuipingTouch = Utils.findRequiredViewAsType(source, R.id.shuipingTouch, "field 'shuipingTouch'", LinearLayout.class);
    target.chuzhiTouch = Utils.findRequiredViewAsType(source, R.id.chuzhiTouch, "field 'chuzhiTouch'", LinearLayout.class);
    target.wuqiongTouch = Utils.findRequiredViewAsType(source, R.id.wuqiongTouch, "field 'wuqiongTouch'", LinearLayout.class);
    target.closeTouch = Utils.findRequiredViewAsType(source, R.id.closeTouch, "field 'closeTouch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindTypeRoundDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind fails at the check above instead of clearing
    // the fields twice.
    this.target = null;

    target.outer = null;
    target.shuipingTouch = null;
    target.chuzhiTouch = null;
    target.wuqiongTouch = null;
    target.closeTouch = null;
  }
}
