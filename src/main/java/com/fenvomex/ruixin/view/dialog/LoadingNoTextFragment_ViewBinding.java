/*
 * Binds LoadingNoTextFragment's loadingIv to the layout view with that id, and throws if that view
 * is absent or not an ImageView. unbind sets the field back to null. The target reference is
 * cleared first, so calling unbind twice throws IllegalStateException.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class LoadingNoTextFragment_ViewBinding implements Unbinder {
  private LoadingNoTextFragment target;

  @UiThread
  public LoadingNoTextFragment_ViewBinding(LoadingNoTextFragment target, View source) {
    this.target = target;

    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loadingIv, "field 'loadingIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingNoTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingIv = null;
  }
}
