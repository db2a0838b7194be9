/*
 * Binds 28 view fields of an OperationGroupTeaFragment to the views with matching R.id under a
 * root view, and nulls them again on unbind. Construction hands the fragment and root to
 * BaseSupportFragment_ViewBinding first, then resolves each id with Butter Knife's Utils, which
 * throws naming the field when an id is absent or a typed view has another class. unbind is
 * one-shot: it clears its fragment reference, nulls the same 28 fields and then calls the base
 * unbind.
 */
package com.fenvomex.ruixin.view.group;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;
import com.fenvomex.ruixin.weight.DrawBitmapClipView;
import com.fenvomex.ruixin.weight.DrawBitmapView;

public class OperationGroupTeaFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Held until unbind; its null value marks the binding as already cleared.
   */
  private OperationGroupTeaFragment target;

  /**
   * Meant for the main thread; the lookups search source's hierarchy and write straight into
   * target's fields.
   */
  @UiThread
  public OperationGroupTeaFragment_ViewBinding(OperationGroupTeaFragment target, View source) {
    super(target, source);
    this.target = target;

    // Only barHeight is bound without a type check, so any View class satisfies it.
    target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    target.jiareImgTop = Utils.findRequiredViewAsType(source, R.id.jiareImgTop, "field 'jiareImgTop'", ImageView.class);
    target.jiashuiImgTop = Utils.findRequiredViewAsType(source, R.id.jiashuiImgTop, "field 'jiashuiImgTop'", ImageView.class);
    target.baowenImgTop = Utils.findRequiredViewAsType(source, R.id.baowenImgTop, "field 'baowenImgTop'", ImageView.class);
    // These lookups cast to the project's own DrawBitmapView and DrawBitmapClipView, so the layout
    // views for these ids must be those classes or their subclasses, not plain ImageViews.
    target.chahuImageRed = Utils.findRequiredViewAsType(source, R.id.chahuImageRed, "field 'chahuImageRed'", DrawBitmapView.class);
    target.chahuImageOra = Utils.findRequiredViewAsType(source, R.id.chahuImageOra, "field 'chahuImageOra'", DrawBitmapView.class);
    target.chahuImageBlue = Utils.findRequiredViewAsType(source, R.id.chahuImageBlue, "field 'chahuImageBlue'", DrawBitmapClipView.class);
    target.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
    target.jiareTouch = Utils.findRequiredViewAsType(source, R.id.jiareTouch, "field 'jiareTouch'", LinearLayout.class);
    target.jiareImg = Utils.findRequiredViewAsType(source, R.id.jiareImg, "field 'jiareImg'", ImageView.class);
    target.tiaowenTouch = Utils.findRequiredViewAsType(source, R.id.tiaowenTouch, "field 'tiaowenTouch'", LinearLayout.class);
    target.tiaowenImg = Utils.findRequiredViewAsType(source, R.id.tiaowenImg, "field 'tiaowenImg'", ImageView.class);
    target.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
    target.jiashuiTouch = Utils.findRequiredViewAsType(source, R.id.jiashuiTouch, "field 'jiashuiTouch'", LinearLayout.class);
    target.jiashuiImg = Utils.findRequiredViewAsType(source, R.id.jiashuiImg, "field 'jiashuiImg'", ImageView.class);
    target.baowenTouch = Utils.findRequiredViewAsType(source, R.id.baowenTouch, "field 'baowenTouch'", LinearLayout.class);
    target.baowenImg = Utils.findRequiredViewAsType(source, R.id.baowenImg, "field 'baowenImg'", ImageView.class);
    target.chahuDi = Utils.findRequiredViewAsType(source, R.id.chahuDi, "field 'chahuDi'", ImageView.class);
    target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
    target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
    // If either of these last ids is missing, the constructor throws after the earlier fields are
    // already assigned, leaving the fragment partly bound.
    target.beijinHu = Utils.findRequiredViewAsType(source, R.id.beijinHu, "field 'beijinHu'", DrawBitmapView.class);
    target.beijinHu2 = Utils.findRequiredViewAsType(source, R.id.beijinHu2, "field 'beijinHu2'", DrawBitmapView.class);
  }

  @Override
  public void unbind() {
    OperationGroupTeaFragment target = this.target;
    // Calling unbind twice throws here, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The null list matches the constructor's 28 assignments one to one; both must change together
    // when the fragment's fields or layout change.
    target.barHeight = null;
    target.softwareText = null;
    target.backTouch = null;
    target.jiareImgTop = null;
    target.jiashuiImgTop = null;
    target.baowenImgTop = null;
    target.chahuImageRed = null;
    target.chahuImageOra = null;
    target.chahuImageBlue = null;
    target.turnTouch = null;
    target.jiareTouch = null;
    target.jiareImg = null;
    target.tiaowenTouch = null;
    target.tiaowenImg = null;
    target.dingshiImg = null;
    target.jiashuiTouch = null;
    target.jiashuiImg = null;
    target.baowenTouch = null;
    target.baowenImg = null;
    target.chahuDi = null;
    target.timerLin = null;
    target.timerText = null;
    target.timerNoTouch = null;
    target.duiCodeTouch = null;
    target.cleanCodeTouch = null;
    target.dingshiTouch = null;
    target.beijinHu = null;
    target.beijinHu2 = null;

    // Base bindings are released after this class's, mirroring the constructor where super ran
    // first.
    super.unbind();
  }
}
