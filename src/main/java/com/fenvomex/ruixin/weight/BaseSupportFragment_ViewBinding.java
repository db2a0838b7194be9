/*
 * ButterKnife binding for BaseSupportFragment: the constructor finds windowBefore in the given
 * view and stores it in the fragment, and unbind clears it. Unbind works once; a second call
 * throws because the target is already null.
 */
package com.fenvomex.ruixin.weight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class BaseSupportFragment_ViewBinding implements Unbinder {
  private BaseSupportFragment target;

  @UiThread
  public BaseSupportFragment_ViewBinding(BaseSupportFragment target, View source) {
    this.target = target;

    target.windowBefore = Utils.findRequiredView(source, R.id.windowBefore, "field 'windowBefore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSupportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.windowBefore = null;
  }
}
