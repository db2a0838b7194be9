/*
 * Connects ClassRightTouchDialogFragment's three view fields to the views with matching ids under
 * a given root, and later clears them. The constructor fills the fields, and unbind sets them back
 * to null; unbind may run only once.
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

public class ClassRightTouchDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards, which marks the bindings as cleared.
   */
  private ClassRightTouchDialogFragment target;

  @UiThread
  public ClassRightTouchDialogFragment_ViewBinding(ClassRightTouchDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field in the message, if the id is absent or the view has
    // another class.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.setNameTouch = Utils.findRequiredViewAsType(source, R.id.setNameTouch, "field 'setNameTouch'", TextView.class);
    target.delTouch = Utils.findRequiredViewAsType(source, R.id.delTouch, "field 'delTouch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassRightTouchDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.outer = null;
    target.setNameTouch = null;
    target.delTouch = null;
  }
}
