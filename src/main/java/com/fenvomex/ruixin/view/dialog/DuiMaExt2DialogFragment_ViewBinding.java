/*
 * Binds the fragment's okButton for Butter Knife. The constructor finds the required TextView with
 * id okButton in the source view and assigns it. unbind nulls the field and throws
 * IllegalStateException on a second call, because the first call clears target.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;

public class DuiMaExt2DialogFragment_ViewBinding implements Unbinder {
    private DuiMaExt2DialogFragment target;

    @UiThread
    public DuiMaExt2DialogFragment_ViewBinding(DuiMaExt2DialogFragment target, View source) {
        this.target = target;

        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuiMaExt2DialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.okButton = null;
    }
}
