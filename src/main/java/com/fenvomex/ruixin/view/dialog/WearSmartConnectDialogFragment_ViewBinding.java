/*
 * Binds the eight annotated views of WearSmartConnectDialogFragment from an inflated layout and
 * clears them again. The constructor looks up each id in source and casts the view, failing when a
 * view is missing or has the wrong type. unbind nulls every field and may run only once.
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

public class WearSmartConnectDialogFragment_ViewBinding implements Unbinder {
  private WearSmartConnectDialogFragment target;

  @UiThread
  public WearSmartConnectDialogFragment_ViewBinding(WearSmartConnectDialogFragment target,
      View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is absent.
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.scrollViewId = Utils.findRequiredViewAsType(source, R.id.scrollViewId, "field 'scrollViewId'", LinearLayout.class);
    target.nowRunErrorText = Utils.findRequiredViewAsType(source, R.id.nowRunErrorText, "field 'nowRunErrorText'", TextView.class);
    target.nowRunText = Utils.findRequiredViewAsType(source, R.id.nowRunText, "field 'nowRunText'", TextView.class);
    target.tishiKuang = Utils.findRequiredViewAsType(source, R.id.tishiKuang, "field 'tishiKuang'", RelativeLayout.class);
    target.querenBg = Utils.findRequiredViewAsType(source, R.id.querenBg, "field 'querenBg'", LinearLayout.class);
    target.quedingTouch = Utils.findRequiredViewAsType(source, R.id.quedingTouch, "field 'quedingTouch'", LinearLayout.class);
    target.quxiaoTouch = Utils.findRequiredViewAsType(source, R.id.quxiaoTouch, "field 'quxiaoTouch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WearSmartConnectDialogFragment target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outer = null;
    target.scrollViewId = null;
    target.nowRunErrorText = null;
    target.nowRunText = null;
    target.tishiKuang = null;
    target.querenBg = null;
    target.quedingTouch = null;
    target.quxiaoTouch = null;
  }
}
