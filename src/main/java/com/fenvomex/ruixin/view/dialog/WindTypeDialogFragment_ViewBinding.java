/*
 * Connects WindTypeDialogFragment's outer view and its three option views to fields by id, and
 * unbind later clears them. The constructor fills all four fields, and unbind sets each back to
 * null, so the fragment stops referring to those views after unbinding.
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

public class WindTypeDialogFragment_ViewBinding implements Unbinder {
  private WindTypeDialogFragment target;

  @UiThread
  public WindTypeDialogFragment_ViewBinding(WindTypeDialogFragment target, View source) {
    this.target = target;

    // A missing id or a view that is not a RelativeLayout or LinearLayout as declared makes
    // binding fail with an exception that names the field.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.normalWindTouch = Utils.findRequiredViewAsType(source, R.id.normalWindTouch, "field 'normalWindTouch'", LinearLayout.class);
    target.sleepWindTouch = Utils.findRequiredViewAsType(source, R.id.sleepWindTouch, "field 'sleepWindTouch'", LinearLayout.class);
    target.naturalWindTouch = Utils.findRequiredViewAsType(source, R.id.naturalWindTouch, "field 'naturalWindTouch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindTypeDialogFragment target = this.target;
    // target is cleared before the fields are, so any later unbind on this object throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outer = null;
    target.normalWindTouch = null;
    target.sleepWindTouch = null;
    target.naturalWindTouch = null;
  }
}
