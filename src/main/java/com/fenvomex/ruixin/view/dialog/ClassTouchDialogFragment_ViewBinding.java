/*
 * Binds ClassTouchDialogFragment's outer, setNameTouch and delTouch fields to views found by id
 * under the root passed in, and unbind releases them. The two steps pair up: one constructor call,
 * then at most one unbind.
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

public class ClassTouchDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private ClassTouchDialogFragment target;

  @UiThread
  public ClassTouchDialogFragment_ViewBinding(ClassTouchDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view is not the expected class, and the
    // message names the field.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.setNameTouch = Utils.findRequiredViewAsType(source, R.id.setNameTouch, "field 'setNameTouch'", TextView.class);
    target.delTouch = Utils.findRequiredViewAsType(source, R.id.delTouch, "field 'delTouch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassTouchDialogFragment target = this.target;
    // A null target means unbind already ran, so calling it a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outer = null;
    target.setNameTouch = null;
    target.delTouch = null;
  }
}
