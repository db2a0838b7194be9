/*
 * Binds the views of OperationWearSmartFragment's layout into that fragment's fields, and clears
 * them again. The constructor calls the base binding first. It then looks up each view under the
 * source root by id and casts it to the field's type. unbind undoes this and then lets the base
 * class release its own bindings. The binding holds the target only between construction and
 * unbind, so unbind works once.
 */
package com.fenvomex.ruixin.view.operation.ext;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wefika.horizontalpicker.HorizontalPicker;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;
import com.fenvomex.ruixin.weight.ExtSeekBar3;

public class OperationWearSmartFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  private OperationWearSmartFragment target;

  @UiThread
  public OperationWearSmartFragment_ViewBinding(OperationWearSmartFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: ButterKnife's findRequiredViewAsType throws an exception naming the
    // quoted field if the id is missing under source or the view has another type. So the layout
    // must contain all thirteen ids.
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", HorizontalPicker.class);
    target.picker2 = Utils.findRequiredViewAsType(source, R.id.picker2, "field 'picker2'", HorizontalPicker.class);
    target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", ExtSeekBar3.class);
    target.progress_value = Utils.findRequiredViewAsType(source, R.id.progress_value, "field 'progress_value'", TextView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    target.touch1View = Utils.findRequiredViewAsType(source, R.id.touch1View, "field 'touch1View'", LinearLayout.class);
    target.touch2View = Utils.findRequiredViewAsType(source, R.id.touch2View, "field 'touch2View'", LinearLayout.class);
    target.touchSheBeiView = Utils.findRequiredViewAsType(source, R.id.touchSheBeiView, "field 'touchSheBeiView'", LinearLayout.class);
    target.touch3View = Utils.findRequiredViewAsType(source, R.id.touch3View, "field 'touch3View'", LinearLayout.class);
    target.touch4View = Utils.findRequiredViewAsType(source, R.id.touch4View, "field 'touch4View'", LinearLayout.class);
    target.jiaReText = Utils.findRequiredViewAsType(source, R.id.jiaReText, "field 'jiaReText'", TextView.class);
    target.anMoText = Utils.findRequiredViewAsType(source, R.id.anMoText, "field 'anMoText'", TextView.class);
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
  }

  @Override
  public void unbind() {
    OperationWearSmartFragment target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picker = null;
    target.picker2 = null;
    target.extSeekBar = null;
    target.progress_value = null;
    target.backTouch = null;
    target.touch1View = null;
    target.touch2View = null;
    target.touchSheBeiView = null;
    target.touch3View = null;
    target.touch4View = null;
    target.jiaReText = null;
    target.anMoText = null;
    target.softwareText = null;

    // The base class unbinds last, after this class has dropped its own view references.
    super.unbind();
  }
}
