/*
 * Binds the views of an inflated layout to fields of OperationBathMasterFragment and later
 * releases them. The constructor lets the base binding bind from the same root first. It then
 * writes 25 typed views, each found by resource id, into fragment fields. unbind nulls those
 * fields and then hands off to the base class. The private target reference is the only state and
 * marks whether the bindings are still live.
 */
package com.fenvomex.ruixin.view.operation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class OperationBathMasterFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * Non-null from construction until the first unbind, which sets it to null.
   */
  private OperationBathMasterFragment target;

  /**
   * Reads the view tree, so it belongs on the main thread, and source must contain every id used
   * below.
   */
  @UiThread
  public OperationBathMasterFragment_ViewBinding(OperationBathMasterFragment target,
      View source) {
    // Base bindings come first, before this class's lookups.
    super(target, source);
    this.target = target;

    // Each lookup checks both presence and class. A missing id or a view of another type throws
    // IllegalStateException naming the quoted field, and fields bound on earlier lines stay set.
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.bgImg, "field 'bgImg'", ImageView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    target.bottomNowLin = Utils.findRequiredViewAsType(source, R.id.bottomNowLin, "field 'bottomNowLin'", RelativeLayout.class);
    target.muyuImg = Utils.findRequiredViewAsType(source, R.id.muyuImg, "field 'muyuImg'", ImageView.class);
    target.chuifengImg = Utils.findRequiredViewAsType(source, R.id.chuifengImg, "field 'chuifengImg'", ImageView.class);
    target.huanqiImg = Utils.findRequiredViewAsType(source, R.id.huanqiImg, "field 'huanqiImg'", ImageView.class);
    target.ganzaoImg = Utils.findRequiredViewAsType(source, R.id.ganzaoImg, "field 'ganzaoImg'", ImageView.class);
    target.jinghuaImg = Utils.findRequiredViewAsType(source, R.id.jinghuaImg, "field 'jinghuaImg'", ImageView.class);
    target.dengguangImg = Utils.findRequiredViewAsType(source, R.id.dengguangImg, "field 'dengguangImg'", ImageView.class);
    target.closeTimerTouch = Utils.findRequiredViewAsType(source, R.id.closeTimerTouch, "field 'closeTimerTouch'", ImageView.class);
    target.muyuTv = Utils.findRequiredViewAsType(source, R.id.muyuTv, "field 'muyuTv'", TextView.class);
    target.chuifengTv = Utils.findRequiredViewAsType(source, R.id.chuifengTv, "field 'chuifengTv'", TextView.class);
    target.huanqiTv = Utils.findRequiredViewAsType(source, R.id.huanqiTv, "field 'huanqiTv'", TextView.class);
    target.ganzaoTv = Utils.findRequiredViewAsType(source, R.id.ganzaoTv, "field 'ganzaoTv'", TextView.class);
    target.jinghuaTv = Utils.findRequiredViewAsType(source, R.id.jinghuaTv, "field 'jinghuaTv'", TextView.class);
    target.dengguangTv = Utils.findRequiredViewAsType(source, R.id.dengguangTv, "field 'dengguangTv'", TextView.class);
    target.muBiaoLin = Utils.findRequiredViewAsType(source, R.id.muBiaoLin, "field 'muBiaoLin'", LinearLayout.class);
    target.mubiaoTv = Utils.findRequiredViewAsType(source, R.id.mubiaoTv, "field 'mubiaoTv'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.timeSetLin = Utils.findRequiredViewAsType(source, R.id.timeSetLin, "field 'timeSetLin'", LinearLayout.class);
    target.connectTouch = Utils.findRequiredViewAsType(source, R.id.connectTouch, "field 'connectTouch'", LinearLayout.class);
    target.disconnectTouch = Utils.findRequiredViewAsType(source, R.id.disconnectTouch, "field 'disconnectTouch'", LinearLayout.class);
    // Cast to RelativeLayout, so the fragment's openCloseTouch field and the layout view must both
    // fit that class.
    target.openCloseTouch = Utils.findRequiredViewAsType(source, R.id.openCloseTouch, "field 'openCloseTouch'", RelativeLayout.class);
    target.openCloseTouchImg = Utils.findRequiredViewAsType(source, R.id.openCloseTouchImg, "field 'openCloseTouchImg'", ImageView.class);
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
  }

  @Override
  public void unbind() {
    OperationBathMasterFragment target = this.target;
    // Throws on a second call, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets exactly the 25 fields bound in the constructor, so views are no longer reachable
    // through the fragment.
    target.bgImg = null;
    target.backTouch = null;
    target.bottomNowLin = null;
    target.muyuImg = null;
    target.chuifengImg = null;
    target.huanqiImg = null;
    target.ganzaoImg = null;
    target.jinghuaImg = null;
    target.dengguangImg = null;
    target.closeTimerTouch = null;
    target.muyuTv = null;
    target.chuifengTv = null;
    target.huanqiTv = null;
    target.ganzaoTv = null;
    target.jinghuaTv = null;
    target.dengguangTv = null;
    target.muBiaoLin = null;
    target.mubiaoTv = null;
    target.timeText = null;
    target.timeSetLin = null;
    target.connectTouch = null;
    target.disconnectTouch = null;
    target.openCloseTouch = null;
    target.openCloseTouchImg = null;
    target.softwareText = null;

    // The base class clears its own bindings after this class's, the reverse of the constructor.
    super.unbind();
  }
}
