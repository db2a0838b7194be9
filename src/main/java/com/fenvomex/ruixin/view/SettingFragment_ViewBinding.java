/*
 * Connects SettingFragment's view fields to the views with matching ids inside the given root
 * view, and clears them again. Each lookup fails with an exception naming the field if the view is
 * missing or is not of the expected type. Calling unbind() a second time throws, because the
 * target reference is dropped on the first call.
 */
package com.fenvomex.ruixin.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class SettingFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    private SettingFragment target;

    /**
     * Runs the base class binding first, then assigns each field of the fragment in turn.
     */
    @UiThread
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        super(target, source);
        this.target = target;
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        target.settingYanLin = Utils.findRequiredViewAsType(source, R.id.settingYanLin, "field 'settingYanLin'", RelativeLayout.class);
        target.tongXinLin = Utils.findRequiredViewAsType(source, R.id.tongXinLin, "field 'tongXinLin'", RelativeLayout.class);
        target.settingLin = Utils.findRequiredViewAsType(source, R.id.settingLin, "field 'settingLin'", RelativeLayout.class);
        target.helpLin = Utils.findRequiredViewAsType(source, R.id.helpLin, "field 'helpLin'", RelativeLayout.class);
        target.YinLin = Utils.findRequiredViewAsType(source, R.id.YinLin, "field 'YinLin'", RelativeLayout.class);
        target.aboutLin = Utils.findRequiredViewAsType(source, R.id.aboutLin, "field 'aboutLin'", RelativeLayout.class);
        target.numberText = Utils.findRequiredViewAsType(source, R.id.numberText, "field 'numberText'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // A null target means unbind() already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so any later unbind()
        // call fails the check above.
        this.target = null;

        target.barHeight = null;
        target.backTouch = null;
        target.settingYanLin = null;
        target.tongXinLin = null;
        target.settingLin = null;
        target.helpLin = null;
        target.YinLin = null;
        target.aboutLin = null;
        target.numberText = null;

        // The base class bindings are released after this class's own fields.
        super.unbind();
    }
}
