/*
 * Connects WindTypeWenDuSpeedDialogFragment's outer view and its two option views to fields by id,
 * and unbind later clears them. All three are looked up as RelativeLayout, matching the declared
 * fields. unbind resets the fields to null and works only once per binding.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class WindTypeWenDuSpeedDialogFragment_ViewBinding implements Unbinder {
  private WindTypeWenDuSpeedDialogFragment target;

  @UiThread
  public WindTypeWenDuSpeedDialogFragment_ViewBinding(WindTypeWenDuSpeedDialogFragment target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a RelativeLayout, stops binding with an exception that
    // names the field.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.threeSpeedTouch = Utils.findRequiredViewAsType(source, R.id.threeSpeedTouch, "field 'threeSpeedTouch'", RelativeLayout.class);
    target.fourSpeedTouch = Utils.findRequiredViewAsType(source, R.id.fourSpeedTouch, "field 'fourSpeedTouch'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindTypeWenDuSpeedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind throw at the check above.
    this.target = null;

    target.outer = null;
    target.threeSpeedTouch = null;
    target.fourSpeedTouch = null;
  }
}
