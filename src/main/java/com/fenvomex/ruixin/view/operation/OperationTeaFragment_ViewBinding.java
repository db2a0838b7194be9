/*
 * Binds the 29 view fields of OperationTeaFragment to widgets under a root view, and later clears
 * them. The constructor runs the parent first, then does one required lookup per field, each
 * failing with IllegalStateException if the id is missing or the widget is of another type. unbind
 * refuses a second call, nulls the same 29 fields and then calls the parent's unbind.
 */
package com.fenvomex.ruixin.view.operation;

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

/**
 * Chains to the base fragment binding, so base setup comes before these lookups and base teardown
 * after these fields are nulled.
 */
public class OperationTeaFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private OperationTeaFragment fragment;

  @UiThread
  public OperationTeaFragment_ViewBinding(OperationTeaFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    // barHeight is the only untyped lookup and is kept as a plain View. The rest are cast to the
    // stated class, so changing a widget's type in the layout needs the same change in the
    // fragment field and here.
    fragment.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    fragment.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    fragment.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    fragment.jiareImgTop = Utils.findRequiredViewAsType(source, R.id.jiareImgTop, "field 'jiareImgTop'", ImageView.class);
    fragment.jiashuiImgTop = Utils.findRequiredViewAsType(source, R.id.jiashuiImgTop, "field 'jiashuiImgTop'", ImageView.class);
    fragment.baowenImgTop = Utils.findRequiredViewAsType(source, R.id.baowenImgTop, "field 'baowenImgTop'", ImageView.class);
    // chahuImageRed, chahuImageOra, beijinHu and beijinHu2 are cast to DrawBitmapView, while
    // chahuImageBlue is cast to DrawBitmapClipView. A view under any of these ids that is not of
    // that class fails the typed lookup.
    fragment.chahuImageRed = Utils.findRequiredViewAsType(source, R.id.chahuImageRed, "field 'chahuImageRed'", DrawBitmapView.class);
    fragment.chahuImageOra = Utils.findRequiredViewAsType(source, R.id.chahuImageOra, "field 'chahuImageOra'", DrawBitmapView.class);
    fragment.chahuImageBlue = Utils.findRequiredViewAsType(source, R.id.chahuImageBlue, "field 'chahuImageBlue'", DrawBitmapClipView.class);
    fragment.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
    fragment.jiareTouch = Utils.findRequiredViewAsType(source, R.id.jiareTouch, "field 'jiareTouch'", LinearLayout.class);
    fragment.jiareImg = Utils.findRequiredViewAsType(source, R.id.jiareImg, "field 'jiareImg'", ImageView.class);
    fragment.tiaowenTouch = Utils.findRequiredViewAsType(source, R.id.tiaowenTouch, "field 'tiaowenTouch'", LinearLayout.class);
    fragment.tiaowenImg = Utils.findRequiredViewAsType(source, R.id.tiaowenImg, "field 'tiaowenImg'", ImageView.class);
    fragment.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
    fragment.jiashuiTouch = Utils.findRequiredViewAsType(source, R.id.jiashuiTouch, "field 'jiashuiTouch'", LinearLayout.class);
    fragment.jiashuiImg = Utils.findRequiredViewAsType(source, R.id.jiashuiImg, "field 'jiashuiImg'", ImageView.class);
    fragment.baowenTouch = Utils.findRequiredViewAsType(source, R.id.baowenTouch, "field 'baowenTouch'", LinearLayout.class);
    fragment.baowenImg = Utils.findRequiredViewAsType(source, R.id.baowenImg, "field 'baowenImg'", ImageView.class);
    fragment.chahuDi = Utils.findRequiredViewAsType(source, R.id.chahuDi, "field 'chahuDi'", ImageView.class);
    fragment.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
    fragment.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    fragment.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    fragment.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    fragment.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
    fragment.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
    fragment.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
    fragment.beijinHu = Utils.findRequiredViewAsType(source, R.id.beijinHu, "field 'beijinHu'", DrawBitmapView.class);
    fragment.beijinHu2 = Utils.findRequiredViewAsType(source, R.id.beijinHu2, "field 'beijinHu2'", DrawBitmapView.class);
  }

  @Override
  public void unbind() {
    OperationTeaFragment fragment = this.fragment;
    // A second unbind throws here, because the first one nulled the field.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulls the 29 fields assigned in the constructor, in the same order. A field bound above but
    // left out here would still point at its view after unbinding.
    fragment.barHeight = null;
    fragment.softwareText = null;
    fragment.backTouch = null;
    fragment.jiareImgTop = null;
    fragment.jiashuiImgTop = null;
    fragment.baowenImgTop = null;
    fragment.chahuImageRed = null;
    fragment.chahuImageOra = null;
    fragment.chahuImageBlue = null;
    fragment.turnTouch = null;
    fragment.jiareTouch = null;
    fragment.jiareImg = null;
    fragment.tiaowenTouch = null;
    fragment.tiaowenImg = null;
    fragment.dingshiImg = null;
    fragment.jiashuiTouch = null;
    fragment.jiashuiImg = null;
    fragment.baowenTouch = null;
    fragment.baowenImg = null;
    fragment.chahuDi = null;
    fragment.disconnectImg = null;
    fragment.timerLin = null;
    fragment.timerText = null;
    fragment.timerNoTouch = null;
    fragment.duiCodeTouch = null;
    fragment.cleanCodeTouch = null;
    fragment.dingshiTouch = null;
    fragment.beijinHu = null;
    fragment.beijinHu2 = null;

    // Parent teardown runs only after this class's fields are cleared.
    super.unbind();
  }
}
