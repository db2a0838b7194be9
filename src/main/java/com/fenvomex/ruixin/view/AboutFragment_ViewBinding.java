/*
 * Wires AboutFragment's barHeight and numberText fields to views in the inflated tree through
 * ButterKnife, and clears them again on unbind.
 */
package com.fenvomex.ruixin.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class AboutFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    private AboutFragment target;


    @UiThread
    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        super(target, source);
        this.target = target;


        // A missing id fails here with a message naming the field, and numberText is also checked
        // and cast to TextView.
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        target.numberText = Utils.findRequiredViewAsType(source, R.id.numberText, "field 'numberText'", TextView.class);
    }


    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // Because target is nulled on the first unbind, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.barHeight = null;
        target.numberText = null;


        super.unbind();
    }
}
