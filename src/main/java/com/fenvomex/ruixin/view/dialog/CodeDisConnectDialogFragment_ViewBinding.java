/*
 * Connects the five view fields of CodeDisConnectDialogFragment to views in its inflated layout
 * and releases them again. The constructor fills them, and unbind clears them once and refuses a
 * second call.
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

public class CodeDisConnectDialogFragment_ViewBinding implements Unbinder {
    private CodeDisConnectDialogFragment target;

    @UiThread
    public CodeDisConnectDialogFragment_ViewBinding(CodeDisConnectDialogFragment target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and of the given type to exist in source,
        // naming the field in the error otherwise.
        target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
        target.scrollViewId = Utils.findRequiredViewAsType(source, R.id.scrollViewId, "field 'scrollViewId'", LinearLayout.class);
        target.nowRunErrorText = Utils.findRequiredViewAsType(source, R.id.nowRunErrorText, "field 'nowRunErrorText'", TextView.class);
        target.nowRunText = Utils.findRequiredViewAsType(source, R.id.nowRunText, "field 'nowRunText'", TextView.class);
        target.duoLianLin = Utils.findRequiredViewAsType(source, R.id.duoLianLin, "field 'duoLianLin'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CodeDisConnectDialogFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.outer = null;
        target.scrollViewId = null;
        target.nowRunErrorText = null;
        target.nowRunText = null;
        target.duoLianLin = null;
    }
}
