/*
 * Connects the dialog's four view fields to their views in the inflated layout and releases them
 * again. The constructor looks up each id in the source view and casts it to the field's type;
 * unbind nulls the fields and works once per binding.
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

public class CodeConnectAndDisconnectSingleDialogFragment_ViewBinding implements Unbinder {
    private CodeConnectAndDisconnectSingleDialogFragment target;

    @UiThread
    public CodeConnectAndDisconnectSingleDialogFragment_ViewBinding(CodeConnectAndDisconnectSingleDialogFragment target, View source) {
        this.target = target;

        target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
        target.scrollViewId = Utils.findRequiredViewAsType(source, R.id.scrollViewId, "field 'scrollViewId'", LinearLayout.class);
        target.nowRunErrorText = Utils.findRequiredViewAsType(source, R.id.nowRunErrorText, "field 'nowRunErrorText'", TextView.class);
        target.nowRunText = Utils.findRequiredViewAsType(source, R.id.nowRunText, "field 'nowRunText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CodeConnectAndDisconnectSingleDialogFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding is released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.outer = null;
        target.scrollViewId = null;
        target.nowRunErrorText = null;
        target.nowRunText = null;
    }
}
