/*
 * Binds and clears the temperature dialog's okButton, outer and hourPicker fields. Views are
 * looked up in the constructor and released in unbind.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.PickerView;

public class TiaoWenSettingDialogFragment_ViewBinding implements Unbinder {
    private TiaoWenSettingDialogFragment target;

    @UiThread
    public TiaoWenSettingDialogFragment_ViewBinding(TiaoWenSettingDialogFragment target, View source) {
        this.target = target;

        // A missing id or a wrong view type throws IllegalStateException naming the field, instead
        // of leaving a null field.
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
        target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
        target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hourPicker, "field 'hourPicker'", PickerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TiaoWenSettingDialogFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.okButton = null;
        target.outer = null;
        target.hourPicker = null;
    }
}
