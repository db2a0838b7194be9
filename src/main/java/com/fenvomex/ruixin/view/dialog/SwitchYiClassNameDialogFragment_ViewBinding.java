/*
 * Looks up and clears the four @BindView fields of the rename dialog. The constructor fills them
 * from the inflated layout, and unbind nulls them once.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prohua.dpedittext.DpEditText;
import com.fenvomex.ruixin.R;

public class SwitchYiClassNameDialogFragment_ViewBinding implements Unbinder {
    private SwitchYiClassNameDialogFragment target;

    @UiThread
    public SwitchYiClassNameDialogFragment_ViewBinding(SwitchYiClassNameDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is absent or has
        // another view type, so a layout mismatch fails here.
        target.editView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'editView'", DpEditText.class);
        target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
        target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SwitchYiClassNameDialogFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the old view tree while the fragment object stays alive.
        target.editView = null;
        target.editName = null;
        target.okButton = null;
        target.outer = null;
    }
}
