/*
 * Connects OperationSmartLightFragment's @BindView fields to the inflated layout and releases them
 * again, using ButterKnife's binding utilities. The constructor lets the base class bind its views
 * first, then looks up each field by resource id. unbind reverses this, nulling every field before
 * the base class unbinds its own.
 */
package com.fenvomex.ruixin.view.operation.ext;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.ArcIntervalCircleView;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

/**
 * target is held only between construction and the first unbind.
 */
public class OperationSmartLightFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  private OperationSmartLightFragment target;

  /**
   * Utils.findRequiredViewAsType throws if an id is missing from the layout or the view has
   * another type, and the quoted field description goes into that message. A layout edit that
   * drops one of these ids therefore fails here at bind time rather than later in initViews.
   */
  @UiThread
  public OperationSmartLightFragment_ViewBinding(OperationSmartLightFragment target, View source) {
    super(target, source);

    this.target = target;

    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    target.arcIntervalCircleView = Utils.findRequiredViewAsType(source, R.id.arcIntervalCircleView, "field 'arcIntervalCircleView'", ArcIntervalCircleView.class);
    target.nowDuText = Utils.findRequiredViewAsType(source, R.id.nowDuText, "field 'nowDuText'", TextView.class);
    target.touchOpenLin = Utils.findRequiredViewAsType(source, R.id.touchOpenLin, "field 'touchOpenLin'", LinearLayout.class);
    target.touchCloseLin = Utils.findRequiredViewAsType(source, R.id.touchCloseLin, "field 'touchCloseLin'", LinearLayout.class);
    target.yeDengTouch = Utils.findRequiredViewAsType(source, R.id.yeDengTouch, "field 'yeDengTouch'", RelativeLayout.class);
    target.zhongXingGuangTouch = Utils.findRequiredViewAsType(source, R.id.zhongXingGuangTouch, "field 'zhongXingGuangTouch'", RelativeLayout.class);
    target.rgbZiDongTouch = Utils.findRequiredViewAsType(source, R.id.rgbZiDongTouch, "field 'rgbZiDongTouch'", RelativeLayout.class);
    target.rgbShouDongTouch = Utils.findRequiredViewAsType(source, R.id.rgbShouDongTouch, "field 'rgbShouDongTouch'", RelativeLayout.class);
    target.duiMaTouch = Utils.findRequiredViewAsType(source, R.id.duiMaTouch, "field 'duiMaTouch'", RelativeLayout.class);
    target.qingMaTouch = Utils.findRequiredViewAsType(source, R.id.qingMaTouch, "field 'qingMaTouch'", RelativeLayout.class);
    target.yellowTouch = Utils.findRequiredViewAsType(source, R.id.yellowTouch, "field 'yellowTouch'", LinearLayout.class);
    target.xiYangTouch = Utils.findRequiredViewAsType(source, R.id.xiYangTouch, "field 'xiYangTouch'", LinearLayout.class);
    target.zhongXingTouch = Utils.findRequiredViewAsType(source, R.id.zhongXingTouch, "field 'zhongXingTouch'", LinearLayout.class);
    target.chenGuangTouch = Utils.findRequiredViewAsType(source, R.id.chenGuangTouch, "field 'chenGuangTouch'", LinearLayout.class);
    target.baiGuangTouch = Utils.findRequiredViewAsType(source, R.id.baiGuangTouch, "field 'baiGuangTouch'", LinearLayout.class);
    target.ziDongTv = Utils.findRequiredViewAsType(source, R.id.ziDongTv, "field 'ziDongTv'", TextView.class);
    target.shouDongTv = Utils.findRequiredViewAsType(source, R.id.shouDongTv, "field 'shouDongTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OperationSmartLightFragment target = this.target;
    // target is cleared before the fields are, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views, so any handler that
    // touches them after this point meets null. The base class unbinds last.
    target.softwareText = null;
    target.backTouch = null;
    target.arcIntervalCircleView = null;
    target.nowDuText = null;
    target.touchOpenLin = null;
    target.touchCloseLin = null;
    target.yeDengTouch = null;
    target.zhongXingGuangTouch = null;
    target.rgbZiDongTouch = null;
    target.rgbShouDongTouch = null;
    target.duiMaTouch = null;
    target.qingMaTouch = null;
    target.yellowTouch = null;
    target.xiYangTouch = null;
    target.zhongXingTouch = null;
    target.chenGuangTouch = null;
    target.baiGuangTouch = null;
    target.ziDongTv = null;
    target.shouDongTv = null;

    super.unbind();
  }
}
