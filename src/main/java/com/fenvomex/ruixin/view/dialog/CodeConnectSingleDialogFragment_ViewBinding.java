/*
 * Connects the four view fields of CodeConnectSingleDialogFragment to views in its inflated layout
 * by id, and nulls them again in unbind.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class CodeConnectSingleDialogFragment_ViewBinding implements Unbinder {
  private CodeConnectSingleDialogFragment target;

  /**
   * Each lookup names its field, so a missing or wrongly typed view is reported by
   * findRequiredViewAsType with that name.
   */
  @UiThread
  public CodeConnectSingleDialogFragment_ViewBinding(CodeConnectSingleDialogFragment target,
      View source) {
    this.target = target;

    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.scrollViewId = Utils.findRequiredViewAsType(source, R.id.scrollViewId, "field 'scrollViewId'", LinearLayout.class);
    target.nowRunErrorText = Utils.findRequiredViewAsType(source, R.id.nowRunErrorText, "field 'nowRunErrorText'", TextView.class);
    target.nowRunText = Utils.findRequiredViewAsType(source, R.id.nowRunText, "field 'nowRunText'", TextView.class);
  }

  /**
   * Works once per binding: target is cleared first, so a second call throws
   * IllegalStateException, and the fragment's view fields are null afterwards.
   */
  @Override
  @CallSuper
  public void unbind() {
    CodeConnectSingleDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outer = null;
    target.scrollViewId = null;
    target.nowRunErrorText = null;
    target.nowRunText = null;
  }
}
