/*
 * Connects WindTypeSpeedDialogFragment's outer view and its two option views to fields by id, and
 * unbind later clears them. The constructor fills the three fields, and unbind resets them to
 * null. A second unbind call throws.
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

public class WindTypeSpeedDialogFragment_ViewBinding implements Unbinder {
  private WindTypeSpeedDialogFragment target;

  @UiThread
  public WindTypeSpeedDialogFragment_ViewBinding(WindTypeSpeedDialogFragment target, View source) {
    this.target = target;

    // An absent id, or a view whose type differs from the declared one, makes binding fail with an
    // exception that names the field.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.threeSpeedTouch = Utils.findRequiredViewAsType(source, R.id.threeSpeedTouch, "field 'threeSpeedTouch'", LinearLayout.class);
    target.fourSpeedTouch = Utils.findRequiredViewAsType(source, R.id.fourSpeedTouch, "field 'fourSpeedTouch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindTypeSpeedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which makes later unbind calls fail at the null check.
    this.target = null;

    target.outer = null;
    target.threeSpeedTouch = null;
    target.fourSpeedTouch = null;
  }
}
