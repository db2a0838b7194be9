/*
 * Links an OperationGroupFanLightFragment to the views in its layout, and later unlinks them. The
 * constructor lets the base binding process the same fragment and root view before anything else.
 * It then finds each id below under the root and stores the view in a fragment field, with a cast
 * check wherever a class is passed. unbind drops the fragment reference, nulls each field assigned
 * here, and only then calls the base unbind. Fields bound here are valid only in the window
 * between these two calls, and one instance supports a single unbind.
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
import com.fenvomex.ruixin.weight.LightFanUtilView;
import com.fenvomex.ruixin.weight.LinSeekBar;

public class OperationGroupFanLightFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    /**
     * Needed only by unbind to reach the fragment; it becomes null after the first unbind, so a
     * second unbind can be detected and refused.
     */
    private OperationGroupFanLightFragment target;

    /**
     * Expected to run on the main thread, as annotated. Any id missing from source, or bound to a
     * view of another class than requested, makes the ButterKnife lookup throw. When that happens
     * no binding object is produced, so the layout must contain all of these ids.
     */
    @UiThread
    public OperationGroupFanLightFragment_ViewBinding(OperationGroupFanLightFragment target, View source) {
        super(target, source);

        this.target = target;

        // No class is passed, so barHeight is stored as a plain View and the lookup only checks
        // that the id exists.
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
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
        // colorPosition and lightPosition are both TextViews; the lookup fails if the layout gives
        // either id a different widget class.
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
        // The ext touch areas and their images are looked up here like every other field; each is
        // required, so the layout cannot leave them out.
        target.daoXiangExtTouch = Utils.findRequiredViewAsType(source, R.id.daoXiangExtTouch, "field 'daoXiangExtTouch'", LinearLayout.class);
        target.fuliziExtTouch = Utils.findRequiredViewAsType(source, R.id.fuliziExtTouch, "field 'fuliziExtTouch'", LinearLayout.class);
        target.daoXiangExtImg = Utils.findRequiredViewAsType(source, R.id.daoXiangExtImg, "field 'daoXiangExtImg'", ImageView.class);
        target.fuLiZiExtImg = Utils.findRequiredViewAsType(source, R.id.fuLiZiExtImg, "field 'fuLiZiExtImg'", ImageView.class);
        // LinSeekBar is a class of this app; the cast check requires the extSeekBar view to be
        // that class or a subclass.
        target.extSeekBar = Utils.findRequiredViewAsType(source, R.id.extSeekBar, "field 'extSeekBar'", LinSeekBar.class);
        // LightFanUtilView is also this app's own class; the view with id lightFanUtilView must be
        // an instance of it.
        target.lightFanUtilView = Utils.findRequiredViewAsType(source, R.id.lightFanUtilView, "field 'lightFanUtilView'", LightFanUtilView.class);
        // Like barHeight, centerView uses the untyped lookup, so it is held as a plain View with
        // no class check.
        target.centerView = Utils.findRequiredView(source, R.id.centerView, "field 'centerView'");
    }

    @Override
    public void unbind() {
        OperationGroupFanLightFragment target = this.target;
        // A repeated unbind finds the reference already gone and throws IllegalStateException, so
        // an unbind cannot silently run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The fragment is detached before its fields are reset, so from here on this binding no
        // longer refers to it.
        this.target = null;

        // Every field the constructor assigned is set back to null, in the same order. This lets
        // the discarded view hierarchy be collected while the fragment may live on, and means any
        // later read of these fields sees null.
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
        target.daoXiangExtTouch = null;
        target.fuliziExtTouch = null;
        target.daoXiangExtImg = null;
        target.fuLiZiExtImg = null;
        target.extSeekBar = null;
        target.lightFanUtilView = null;
        // Last of the resets; each new field bound in the constructor needs a matching line in
        // this block, or it keeps its old view after unbind.
        target.centerView = null;

        // Base unbinding comes last, mirroring the constructor, where the base binding ran first.
        super.unbind();
    }
}
