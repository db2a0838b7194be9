/*
 * Binds the views of the fan-and-light control fragment from an inflated layout into that
 * fragment's fields, and clears them again on unbind. The constructor calls the base binding,
 * records the target, then looks up each view by resource id. Most lookups are cast to a widget
 * class, but barHeight and centerView stay plain Views, and extSeekBar and lightFanUtilView must
 * be the app's own LinSeekBar and LightFanUtilView. unbind nulls every field it set, then calls
 * the base unbind, and the recorded target stops it from running twice.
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
import com.fenvomex.ruixin.weight.LightFanUtilView;
import com.fenvomex.ruixin.weight.LinSeekBar;

public class OperationFanLightFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    /**
     * Non-null only between construction and the first unbind; unbind uses this to detect repeat
     * calls.
     */
    private OperationFanLightFragment fragment;

    /**
     * Runs on the UI thread. source is the root view searched for every id below, and the base
     * constructor binds its own fields before any of these.
     */
    @UiThread
    public OperationFanLightFragment_ViewBinding(OperationFanLightFragment target, View source) {
        super(target, source);

        fragment = target;

        // Untyped lookup: the field gets whatever View has this id, but a missing id still throws.
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        // Typed lookups throw at bind time if the id is missing or the view is not of the named
        // class. The quoted field name goes into that error to show which field failed.
        target.backTouch = Utils.findRequiredViewAsType(source, R.id.backTouch, "field 'backTouch'", ImageView.class);
        target.duiCodeTouch = Utils.findRequiredViewAsType(source, R.id.duiCodeTouch, "field 'duiCodeTouch'", LinearLayout.class);
        target.cleanCodeTouch = Utils.findRequiredViewAsType(source, R.id.cleanCodeTouch, "field 'cleanCodeTouch'", LinearLayout.class);
        target.turnTouch = Utils.findRequiredViewAsType(source, R.id.turnTouch, "field 'turnTouch'", LinearLayout.class);
        target.zhengBaiTouch = Utils.findRequiredViewAsType(source, R.id.zhengBaiTouch, "field 'zhengBaiTouch'", LinearLayout.class);
        target.zhongxingTouch = Utils.findRequiredViewAsType(source, R.id.zhongxingTouch, "field 'zhongxingTouch'", LinearLayout.class);
        target.nuanguangTouch = Utils.findRequiredViewAsType(source, R.id.nuanguangTouch, "field 'nuanguangTouch'", LinearLayout.class);
        target.fengSuTouch = Utils.findRequiredViewAsType(source, R.id.fengSuTouch, "field 'fengSuTouch'", LinearLayout.class);
        target.dingshiTouch = Utils.findRequiredViewAsType(source, R.id.dingshiTouch, "field 'dingshiTouch'", LinearLayout.class);
        target.zhengfanTouch = Utils.findRequiredViewAsType(source, R.id.zhengfanTouch, "field 'zhengfanTouch'", LinearLayout.class);
        target.softwareText = Utils.findRequiredViewAsType(source, R.id.softwareText, "field 'softwareText'", TextView.class);
        target.textFengsu = Utils.findRequiredViewAsType(source, R.id.textFengsu, "field 'textFengsu'", TextView.class);
        target.fengshanText = Utils.findRequiredViewAsType(source, R.id.fengshanText, "field 'fengshanText'", TextView.class);
        target.timerLin = Utils.findRequiredViewAsType(source, R.id.timerLin, "field 'timerLin'", LinearLayout.class);
        target.timerText = Utils.findRequiredViewAsType(source, R.id.timerText, "field 'timerText'", TextView.class);
        target.colorPosition = Utils.findRequiredViewAsType(source, R.id.colorPosition, "field 'colorPosition'", TextView.class);
        target.lightPosition = Utils.findRequiredViewAsType(source, R.id.lightPosition, "field 'lightPosition'", TextView.class);
        target.timerNoTouch = Utils.findRequiredViewAsType(source, R.id.timerNoTouch, "field 'timerNoTouch'", LinearLayout.class);
        target.topMoshiImg = Utils.findRequiredViewAsType(source, R.id.topMoshiImg, "field 'topMoshiImg'", ImageView.class);
        target.zhengBaiImg = Utils.findRequiredViewAsType(source, R.id.zhengBaiImg, "field 'zhengBaiImg'", ImageView.class);
        target.zhongxingImg = Utils.findRequiredViewAsType(source, R.id.zhongxingImg, "field 'zhongxingImg'", ImageView.class);
        target.nuanguangImg = Utils.findRequiredViewAsType(source, R.id.nuanguangImg, "field 'nuanguangImg'", ImageView.class);
        target.dingshiImg = Utils.findRequiredViewAsType(source, R.id.dingshiImg, "field 'dingshiImg'", ImageView.class);
        target.zhengBaiText = Utils.findRequiredViewAsType(source, R.id.zhengBaiText, "field 'zhengBaiText'", TextView.class);
        target.fengSuImg = Utils.findRequiredViewAsType(source, R.id.fengSuImg, "field 'fengSuImg'", ImageView.class);
        target.zhengfanText = Utils.findRequiredViewAsType(source, R.id.zhengfanText, "field 'zhengfanText'", TextView.class);
        target.zhengfanImg = Utils.findRequiredViewAsType(source, R.id.zhengfanImg, "field 'zhengfanImg'", ImageView.class);
        target.topFulizi = Utils.findRequiredViewAsType(source, R.id.topFulizi, "field 'topFulizi'", ImageView.class);
        target.imgFan = Utils.findRequiredViewAsType(source, R.id.imgFan, "field 'imgFan'", ImageView.class);
        target.disconnectImg = Utils.findRequiredViewAsType(source, R.id.disconnectImg, "field 'disconnectImg'", ImageView.class);
        // The Ext touch and image views are bound like the rest, so the layout must contain all
        // four ids even if they are never shown.
        target.daoXiangExtTouch = Utils.findRequiredViewAsType(source, R.id.daoXiangExtTouch, "field 'daoXiangExtTouch'", LinearLayout.class);
        target.fuliziExtTouch = Utils.findRequiredViewAsType(source, R.id.fuliziExtTouch, "field 'fuliziExtTouch'", LinearLayout.class);
        target.daoXiangExtImg = Utils.findRequiredViewAsType(source, R.id.daoXiangExtImg, "field 'daoXiangExtImg'", ImageView.class);
        target.fuLiZiExtImg = Utils.findRequiredViewAsType(source, R.id.fuLiZiExtImg, "field 'fuLiZiExtImg'", ImageView.class);
        // Both custom widgets must appear in the layout under these ids with exactly these
        // classes, or the cast in the lookup fails.
        target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", LinSeekBar.class);
        target.lightFanUtilView = Utils.findRequiredViewAsType(source, R.id.lightFanUtilView, "field 'lightFanUtilView'", LightFanUtilView.class);
        // Like barHeight, centerView is kept as a plain View, so fragment code that needs a
        // subclass method must cast it itself.
        target.centerView = Utils.findRequiredView(source, R.id.centerView, "field 'centerView'");
    }

    /**
     * Undoes the constructor so the fragment holds no view references after its views go away.
     */
    @Override
    public void unbind() {
        // Kept in a local because the field is cleared on the next lines.
        OperationFanLightFragment target = fragment;
        // Called a second time, unbind throws here before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        // Nulls exactly the fields assigned in the constructor, in the same order; adding a
        // binding above means adding its null here.
        target.barHeight = null;
        target.backTouch = null;
        target.duiCodeTouch = null;
        target.cleanCodeTouch = null;
        target.turnTouch = null;
        target.zhengBaiTouch = null;
        target.zhongxingTouch = null;
        target.nuanguangTouch = null;
        target.fengSuTouch = null;
        target.dingshiTouch = null;
        target.zhengfanTouch = null;
        target.softwareText = null;
        target.textFengsu = null;
        target.fengshanText = null;
        target.timerLin = null;
        target.timerText = null;
        target.colorPosition = null;
        target.lightPosition = null;
        target.timerNoTouch = null;
        target.topMoshiImg = null;
        target.zhengBaiImg = null;
        target.zhongxingImg = null;
        target.nuanguangImg = null;
        target.dingshiImg = null;
        target.zhengBaiText = null;
        target.fengSuImg = null;
        target.zhengfanText = null;
        target.zhengfanImg = null;
        target.topFulizi = null;
        target.imgFan = null;
        target.disconnectImg = null;
        target.daoXiangExtTouch = null;
        target.fuliziExtTouch = null;
        target.daoXiangExtImg = null;
        target.fuLiZiExtImg = null;
        target.extSeekBar = null;
        target.lightFanUtilView = null;
        target.centerView = null;

        // The base unbind runs last, mirroring the constructor, where the base ran first.
        super.unbind();
    }
}
