/*
 * Binds HelpFragment's barHeight and backTouch fields to views by id and nulls them on unbind
 * before handing over to the base binding.
 */
package com.fenvomex.ruixin.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class HelpFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    private HelpFragment target;


    @UiThread
    public HelpFragment_ViewBinding(HelpFragment target, View source) {
        super(target, source);
        this.target = target;


        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        // This fails with a message naming backTouch if the id is absent or its view is not an
        // ImageView.
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    }


    @Override
    public void unbind() {
        HelpFragment target = this.target;
        // Clearing target before the fields makes any repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.barHeight = null;
        target.backTouch = null;


        super.unbind();
    }
}
