/*
 * Connects a fragment's declared view fields to the views of its inflated layout, and later
 * releases them. The constructor runs the base binding first. It then looks up each id under
 * source and writes the result straight into the matching field of OperationLightFragment, so
 * those fields cannot be private. unbind is the one-time reverse step: it detaches the fragment,
 * nulls every field the constructor set in the same order, and only then lets the base binding
 * release its own part. Calling unbind a second time throws instead of silently doing nothing.
 */
package com.fenvomex.ruixin.view.operation;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.prohua.roundlayout.RoundAngleFrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;
import com.fenvomex.ruixin.weight.ExtSeekBar2;
import com.fenvomex.ruixin.weight.LightView;
import com.fenvomex.ruixin.weight.TouchColorView;
import com.fenvomex.ruixin.weight.VisualizerFFTView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The parent's constructor and unbind run around this class's own work, and whatever the parent
 * binds is left to the parent.
 */
public class OperationLightFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
  /**
   * The fragment being bound, kept so unbind can reach its fields after construction; unbind sets
   * it to null to mark the binding as released.
   */
  private OperationLightFragment target;

  /**
   * The annotation marks the constructor as meant for the main thread, where views are created and
   * touched, and lint tooling checks callers against it.
   */
  @UiThread
  public OperationLightFragment_ViewBinding(OperationLightFragment target, View source) {
    // The base binding gets the same target and source before any field here is set, so its
    // lookups happen first.
    super(target, source);

    this.target = target;

    // barHeight is fetched with findRequiredView, which returns a plain View without a cast, so
    // the layout may use any view class for that id. A missing id still throws
    // IllegalStateException, with a message that includes the "field 'barHeight'" description.
    target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
    // findRequiredViewAsType both requires the id and casts to the given class. For example, if
    // softwareText's id resolved to an ImageView, the cast to TextView would fail and the library
    // would throw IllegalStateException naming the field. Lookups run one after another with no
    // rollback, so a failure leaves every field above it set and every field below it untouched.
    target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
    target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
    target.topMoshiImg = Utils.findRequiredViewAsType(source, R.id.topMoshiImg, "field 'topMoshiImg'", ImageView.class);
    target.fuGuangImg = Utils.findRequiredViewAsType(source, R.id.fuGuangImg, "field 'fuGuangImg'", ImageView.class);
    target.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
    target.turnTouchImg = Utils.findRequiredViewAsType(source, R.id.turnTouchImg, "field 'turnTouchImg'", ImageView.class);
    target.zhengBaiImg = Utils.findRequiredViewAsType(source, R.id.zhengBaiImg, "field 'zhengBaiImg'", ImageView.class);
    target.zhengBaiText = Utils.findRequiredViewAsType(source, R.id.zhengBaiText, "field 'zhengBaiText'", TextView.class);
    target.zhengBaiTouch = Utils.findRequiredViewAsType(source, R.id.zhengBaiTouch, "field 'zhengBaiTouch'", LinearLayout.class);
    target.zhongxingImg = Utils.findRequiredViewAsType(source, R.id.zhongxingImg, "field 'zhongxingImg'", ImageView.class);
    target.zhongxingTouch = Utils.findRequiredViewAsType(source, R.id.zhongxingTouch, "field 'zhongxingTouch'", LinearLayout.class);
    target.nuanguangImg = Utils.findRequiredViewAsType(source, R.id.nuanguangImg, "field 'nuanguangImg'", ImageView.class);
    target.nuanguangTouch = Utils.findRequiredViewAsType(source, R.id.nuanguangTouch, "field 'nuanguangTouch'", LinearLayout.class);
    target.xiaoyedengImg = Utils.findRequiredViewAsType(source, R.id.xiaoyedengImg, "field 'xiaoyedengImg'", ImageView.class);
    target.xiaoyedengTouch = Utils.findRequiredViewAsType(source, R.id.xiaoyedengTouch, "field 'xiaoyedengTouch'", LinearLayout.class);
    target.fuguangTouch = Utils.findRequiredViewAsType(source, R.id.fuguangTouch, "field 'fuguangTouch'", LinearLayout.class);
    target.fuguangImg = Utils.findRequiredViewAsType(source, R.id.fuguangImg, "field 'fuguangImg'", ImageView.class);
    target.duimaTouch = Utils.findRequiredViewAsType(source, R.id.duimaTouch, "field 'duimaTouch'", LinearLayout.class);
    target.timerImg = Utils.findRequiredViewAsType(source, R.id.timerImg, "field 'timerImg'", ImageView.class);
    target.timerTouch = Utils.findRequiredViewAsType(source, R.id.timerTouch, "field 'timerTouch'", LinearLayout.class);
    target.qingmaTouch = Utils.findRequiredViewAsType(source, R.id.qingmaTouch, "field 'qingmaTouch'", LinearLayout.class);
    target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
    target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
    // lightView, fftView, the ExtSeekBar2 fields and touchColorView are cast to the app's own view
    // classes, so the layout must declare those classes, or subclasses of them, at these ids.
    target.lightView = Utils.findRequiredViewAsType(source, R.id.lightView, "field 'lightView'", LightView.class);
    target.sewenText = Utils.findRequiredViewAsType(source, R.id.sewenText, "field 'sewenText'", TextView.class);
    target.liangduText = Utils.findRequiredViewAsType(source, R.id.liangduText, "field 'liangduText'", TextView.class);
    target.dengKongTouch = Utils.findRequiredViewAsType(source, R.id.dengKongTouch, "field 'dengKongTouch'", LinearLayout.class);
    target.moshiTouch = Utils.findRequiredViewAsType(source, R.id.moshiTouch, "field 'moshiTouch'", LinearLayout.class);
    target.yinYueTouch = Utils.findRequiredViewAsType(source, R.id.yinYueTouch, "field 'yinYueTouch'", LinearLayout.class);
    target.dengKongTouchText = Utils.findRequiredViewAsType(source, R.id.dengKongTouchText, "field 'dengKongTouchText'", TextView.class);
    target.moshiTouchText = Utils.findRequiredViewAsType(source, R.id.moshiTouchText, "field 'moshiTouchText'", TextView.class);
    target.yinYueTouchText = Utils.findRequiredViewAsType(source, R.id.yinYueTouchText, "field 'yinYueTouchText'", TextView.class);
    // The three *Tav fields use findRequiredView like barHeight, so they are typed as plain View
    // and accept whatever view class the layout puts there.
    target.dengKongTouchTav = Utils.findRequiredView(source, R.id.dengKongTouchTav, "field 'dengKongTouchTav'");
    target.moshiTouchTav = Utils.findRequiredView(source, R.id.moshiTouchTav, "field 'moshiTouchTav'");
    target.yinYueTouchTav = Utils.findRequiredView(source, R.id.yinYueTouchTav, "field 'yinYueTouchTav'");
    target.lightScreen = Utils.findRequiredViewAsType(source, R.id.lightScreen, "field 'lightScreen'", LinearLayout.class);
    target.moshiScreen = Utils.findRequiredViewAsType(source, R.id.moshiScreen, "field 'moshiScreen'", RelativeLayout.class);
    // recyclerView and recyclerViewMusic, and later leftRecycler and rightRecycler, are only
    // looked up here. No adapter or layout manager is attached, so that setup is up to the
    // fragment after binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerViewMusic = Utils.findRequiredViewAsType(source, R.id.recyclerViewMusic, "field 'recyclerViewMusic'", RecyclerView.class);
    target.circleImg = Utils.findRequiredViewAsType(source, R.id.circleImg, "field 'circleImg'", CircleImageView.class);
    target.playModeImg = Utils.findRequiredViewAsType(source, R.id.playModeImg, "field 'playModeImg'", ImageView.class);
    target.playLastImg = Utils.findRequiredViewAsType(source, R.id.playLastImg, "field 'playLastImg'", ImageView.class);
    target.playPlayImg = Utils.findRequiredViewAsType(source, R.id.playPlayImg, "field 'playPlayImg'", ImageView.class);
    target.playNextImg = Utils.findRequiredViewAsType(source, R.id.playNextImg, "field 'playNextImg'", ImageView.class);
    target.playModeImgTouch = Utils.findRequiredViewAsType(source, R.id.playModeImgTouch, "field 'playModeImgTouch'", LinearLayout.class);
    target.playLastImgTouch = Utils.findRequiredViewAsType(source, R.id.playLastImgTouch, "field 'playLastImgTouch'", LinearLayout.class);
    target.playPlayImgTouch = Utils.findRequiredViewAsType(source, R.id.playPlayImgTouch, "field 'playPlayImgTouch'", LinearLayout.class);
    target.playNextImgTouch = Utils.findRequiredViewAsType(source, R.id.playNextImgTouch, "field 'playNextImgTouch'", LinearLayout.class);
    target.fftView = Utils.findRequiredViewAsType(source, R.id.fftView, "field 'fftView'", VisualizerFFTView.class);
    target.extSeekBarMusic = Utils.findRequiredViewAsType(source, R.id.extSeekBarMusic, "field 'extSeekBarMusic'", ExtSeekBar2.class);
    // The view under refreshLayout must be an instance of RefreshLayout, or the cast fails when binding.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // The lookup searches the whole tree under source, not only its direct children, so
    // classHeader is found wherever it sits in the layout. If an id appears more than once under
    // source, the first match found is the one bound.
    target.classHeader = Utils.findRequiredViewAsType(source, R.id.classHeader, "field 'classHeader'", ClassicsHeader.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", RelativeLayout.class);
    target.tiaoSetab1 = Utils.findRequiredViewAsType(source, R.id.tiaoSetab1, "field 'tiaoSetab1'", TextView.class);
    target.tiaoSetab2 = Utils.findRequiredViewAsType(source, R.id.tiaoSetab2, "field 'tiaoSetab2'", TextView.class);
    target.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
    target.colorPickerLin = Utils.findRequiredViewAsType(source, R.id.colorPickerLin, "field 'colorPickerLin'", RelativeLayout.class);
    target.colorBottomLin = Utils.findRequiredViewAsType(source, R.id.colorBottomLin, "field 'colorBottomLin'", LinearLayout.class);
    // shanSTopLin is cast to RoundAngleFrameLayout from an external library rather than to a
    // platform layout, so the XML must declare that class at this id for the cast to succeed.
    target.shanSTopLin = Utils.findRequiredViewAsType(source, R.id.shanSTopLin, "field 'shanSTopLin'", RoundAngleFrameLayout.class);
    target.shansbottomBar = Utils.findRequiredViewAsType(source, R.id.shansbottomBar, "field 'shansbottomBar'", LinearLayout.class);
    target.leftRecycler = Utils.findRequiredViewAsType(source, R.id.leftRecycler, "field 'leftRecycler'", RecyclerView.class);
    target.rightRecycler = Utils.findRequiredViewAsType(source, R.id.rightRecycler, "field 'rightRecycler'", RecyclerView.class);
    target.shansextSeekBar = Utils.findRequiredViewAsType(source, R.id.shansextSeekBar, "field 'shansextSeekBar'", ExtSeekBar2.class);
    target.touchColorView = Utils.findRequiredViewAsType(source, R.id.touchColorView, "field 'touchColorView'", TouchColorView.class);
    target.touchOpen = Utils.findRequiredViewAsType(source, R.id.touchOpen, "field 'touchOpen'", ImageView.class);
    target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", ExtSeekBar2.class);
    // From here to the end, every lookup is cast to either RelativeLayout or LinearLayout.
    // Changing one of these containers in the XML to another layout class means changing the class
    // argument and the field type together.
    target.touchMusicOnlineTabLin = Utils.findRequiredViewAsType(source, R.id.touchMusicOnlineTabLin, "field 'touchMusicOnlineTabLin'", RelativeLayout.class);
    target.bottomWebViewLin = Utils.findRequiredViewAsType(source, R.id.bottomWebViewLin, "field 'bottomWebViewLin'", RelativeLayout.class);
    target.webViewLin = Utils.findRequiredViewAsType(source, R.id.webViewLin, "field 'webViewLin'", LinearLayout.class);
    target.bendiLin = Utils.findRequiredViewAsType(source, R.id.bendiLin, "field 'bendiLin'", LinearLayout.class);
    target.kugouLin = Utils.findRequiredViewAsType(source, R.id.kugouLin, "field 'kugouLin'", LinearLayout.class);
    target.qqmuiscLin = Utils.findRequiredViewAsType(source, R.id.qqmuiscLin, "field 'qqmuiscLin'", LinearLayout.class);
    target.kuwoLin = Utils.findRequiredViewAsType(source, R.id.kuwoLin, "field 'kuwoLin'", LinearLayout.class);
    target.xiamiLin = Utils.findRequiredViewAsType(source, R.id.xiamiLin, "field 'xiamiLin'", LinearLayout.class);
    target.wangyiyunLin = Utils.findRequiredViewAsType(source, R.id.wangyiyunLin, "field 'wangyiyunLin'", LinearLayout.class);
    target.backTouchLin = Utils.findRequiredViewAsType(source, R.id.backTouchLin, "field 'backTouchLin'", LinearLayout.class);
    target.homeTouchLin = Utils.findRequiredViewAsType(source, R.id.homeTouchLin, "field 'homeTouchLin'", LinearLayout.class);
    target.homeTouchLin2 = Utils.findRequiredViewAsType(source, R.id.homeTouchLin2, "field 'homeTouchLin2'", LinearLayout.class);
  }

  /**
   * Drops the fragment's references to its views so it no longer keeps the bound view tree
   * reachable. It must run at most once per binding.
   */
  @Override
  public void unbind() {
    // The target is copied to a local so the field can be cleared at once, while the local is
    // still used to null the view fields below.
    OperationLightFragment target = this.target;
    // A null target means unbind already ran on this binding, so a second call fails loudly with
    // IllegalStateException rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the nulling below, so the binding counts as released from this
    // point and any later unbind call is refused.
    this.target = null;

    // Each view field set by the constructor is reset here, in the same order. A field added to
    // the constructor without a matching line here would keep its view referenced after unbinding.
    target.barHeight = null;
    target.softwareText = null;
    target.backTouch = null;
    target.topMoshiImg = null;
    target.fuGuangImg = null;
    target.turnTouch = null;
    target.turnTouchImg = null;
    target.zhengBaiImg = null;
    target.zhengBaiText = null;
    target.zhengBaiTouch = null;
    target.zhongxingImg = null;
    target.zhongxingTouch = null;
    target.nuanguangImg = null;
    target.nuanguangTouch = null;
    target.xiaoyedengImg = null;
    target.xiaoyedengTouch = null;
    target.fuguangTouch = null;
    target.fuguangImg = null;
    target.duimaTouch = null;
    target.timerImg = null;
    target.timerTouch = null;
    target.qingmaTouch = null;
    target.timerLin = null;
    target.timerText = null;
    target.timerNoTouch = null;
    target.lightView = null;
    target.sewenText = null;
    target.liangduText = null;
    target.dengKongTouch = null;
    target.moshiTouch = null;
    target.yinYueTouch = null;
    target.dengKongTouchText = null;
    target.moshiTouchText = null;
    target.yinYueTouchText = null;
    target.dengKongTouchTav = null;
    target.moshiTouchTav = null;
    target.yinYueTouchTav = null;
    target.lightScreen = null;
    target.moshiScreen = null;
    target.recyclerView = null;
    target.recyclerViewMusic = null;
    target.circleImg = null;
    target.playModeImg = null;
    target.playLastImg = null;
    target.playPlayImg = null;
    target.playNextImg = null;
    target.playModeImgTouch = null;
    target.playLastImgTouch = null;
    target.playPlayImgTouch = null;
    target.playNextImgTouch = null;
    target.fftView = null;
    target.extSeekBarMusic = null;
    target.refreshLayout = null;
    target.classHeader = null;
    target.bottomBar = null;
    target.tiaoSetab1 = null;
    target.tiaoSetab2 = null;
    target.disconnectImg = null;
    target.colorPickerLin = null;
    target.colorBottomLin = null;
    target.shanSTopLin = null;
    target.shansbottomBar = null;
    target.leftRecycler = null;
    target.rightRecycler = null;
    target.shansextSeekBar = null;
    target.touchColorView = null;
    target.touchOpen = null;
    target.extSeekBar = null;
    target.touchMusicOnlineTabLin = null;
    target.bottomWebViewLin = null;
    target.webViewLin = null;
    target.bendiLin = null;
    target.kugouLin = null;
    target.qqmuiscLin = null;
    target.kuwoLin = null;
    target.xiamiLin = null;
    target.wangyiyunLin = null;
    target.backTouchLin = null;
    target.homeTouchLin = null;
    target.homeTouchLin2 = null;

    // The parent unbind runs last, the reverse of the constructor where the parent ran first, so
    // the base binding is released only after this class has cleared its own fields.
    super.unbind();
  }
}
