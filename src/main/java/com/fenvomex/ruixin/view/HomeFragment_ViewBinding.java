/*
 * Binds twenty-three fields of HomeFragment to views in the inflated layout through ButterKnife,
 * and releases them again. The constructor lets the base binding handle its own fields first, then
 * looks up each id in source. unbind nulls every field the constructor set and only then calls the
 * base unbind. Adding a bound field means adding both its lookup here and its clearing line below;
 * otherwise the fragment keeps a view reference after unbind.
 */
package com.fenvomex.ruixin.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseSupportFragment_ViewBinding;

public class HomeFragment_ViewBinding extends BaseSupportFragment_ViewBinding {
    private HomeFragment target;


    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        // The base binding is set up before any fragment-specific field.
        super(target, source);
        this.target = target;


        // barHeight is taken as a plain View. Every other field is checked and cast to its
        // declared widget type, and a missing or mismatched id fails with a message naming the
        // field.
        target.barHeight = Utils.findRequiredView(source, R.id.barHeight, "field 'barHeight'");
        target.titleLinText = Utils.findRequiredViewAsType(source, R.id.titleLinText, "field 'titleLinText'", TextView.class);
        target.bgImg = Utils.findRequiredViewAsType(source, R.id.bgImg, "field 'bgImg'", ImageView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.bottomLin = Utils.findRequiredViewAsType(source, R.id.bottomLin, "field 'bottomLin'", LinearLayout.class);
        // addMoreTouch and addMoveTouch are separate ids and fields, so each lookup must stay
        // paired with its own field.
        target.addMoreTouch = Utils.findRequiredViewAsType(source, R.id.addMoreTouch, "field 'addMoreTouch'", ImageView.class);
        target.addMoveTouch = Utils.findRequiredViewAsType(source, R.id.addMoveTouch, "field 'addMoveTouch'", ImageView.class);
        target.scanErTouch = Utils.findRequiredViewAsType(source, R.id.scanErTouch, "field 'scanErTouch'", ImageView.class);
        target.deviceImg = Utils.findRequiredViewAsType(source, R.id.deviceImg, "field 'deviceImg'", ImageView.class);
        target.homeImg = Utils.findRequiredViewAsType(source, R.id.homeImg, "field 'homeImg'", ImageView.class);
        target.lightImg = Utils.findRequiredViewAsType(source, R.id.lightImg, "field 'lightImg'", ImageView.class);
        target.toyImg = Utils.findRequiredViewAsType(source, R.id.toyImg, "field 'toyImg'", ImageView.class);
        target.mineImg = Utils.findRequiredViewAsType(source, R.id.mineImg, "field 'mineImg'", ImageView.class);
        target.aboutLin = Utils.findRequiredViewAsType(source, R.id.aboutLin, "field 'aboutLin'", LinearLayout.class);
        target.deviceTouch = Utils.findRequiredViewAsType(source, R.id.deviceTouch, "field 'deviceTouch'", LinearLayout.class);
        target.homeTouch = Utils.findRequiredViewAsType(source, R.id.homeTouch, "field 'homeTouch'", LinearLayout.class);
        target.lightTouch = Utils.findRequiredViewAsType(source, R.id.lightTouch, "field 'lightTouch'", LinearLayout.class);
        target.toyTouch = Utils.findRequiredViewAsType(source, R.id.toyTouch, "field 'toyTouch'", LinearLayout.class);
        target.mineTouch = Utils.findRequiredViewAsType(source, R.id.mineTouch, "field 'mineTouch'", LinearLayout.class);
        target.longImgTouch = Utils.findRequiredViewAsType(source, R.id.longImgTouch, "field 'longImgTouch'", LinearLayout.class);
        target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.layoutPlay, "field 'layoutPlay'", LinearLayout.class);
        // The surfaceView field is looked up under the videoView id, so the layout id and field
        // name differ. Renaming either side must keep this pairing.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'surfaceView'", SurfaceView.class);
        target.textGone = Utils.findRequiredViewAsType(source, R.id.textGone, "field 'textGone'", TextView.class);
    }


    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // The target is cleared before the fields, so a repeated unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.barHeight = null;
        target.titleLinText = null;
        target.bgImg = null;
        target.recycler = null;
        target.bottomLin = null;
        target.addMoreTouch = null;
        target.addMoveTouch = null;
        target.scanErTouch = null;
        target.deviceImg = null;
        target.homeImg = null;
        target.lightImg = null;
        target.toyImg = null;
        target.mineImg = null;
        target.aboutLin = null;
        target.deviceTouch = null;
        target.homeTouch = null;
        target.lightTouch = null;
        target.toyTouch = null;
        target.mineTouch = null;
        target.longImgTouch = null;
        target.layoutPlay = null;
        target.surfaceView = null;
        target.textGone = null;


        // The base unbind runs last, after this class has dropped its own references.
        super.unbind();
    }
}
