/*
 * Binds rightImg of TongbuDialog by id, and nulls it on unbind. unbind is single-use; a second
 * call throws IllegalStateException.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class TongbuDialog_ViewBinding implements Unbinder {
  private TongbuDialog fragment;

  @UiThread
  public TongbuDialog_ViewBinding(TongbuDialog fragment, View source) {
    this.fragment = fragment;
    // This is a required, typed lookup: it fails at bind time if the id is missing or the view is
    // not an ImageView.
    fragment.rightImg = Utils.findRequiredViewAsType(source, R.id.rightImg, "field 'rightImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TongbuDialog fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rightImg = null;
  }
}
