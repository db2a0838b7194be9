/*
 * Binds HomeListFragment's barHeight, backTouch and recyclerView fields to views by id, after the
 * base binding has set up its own fields, and nulls them on unbind.
 */
package com.fenvomex.ruixin.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class HomeListFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    private HomeListFragment target;

    @UiThread
    public HomeListFragment_ViewBinding(HomeListFragment target, View source) {
        super(target, source);
        this.target = target;


        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        // recyclerView must exist and be a RecyclerView, because initViews sets its layout manager
        // and adapter from this field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        HomeListFragment target = this.target;
        // Target is cleared first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.barHeight = null;
        target.backTouch = null;
        target.recyclerView = null;


        super.unbind();
    }
}
