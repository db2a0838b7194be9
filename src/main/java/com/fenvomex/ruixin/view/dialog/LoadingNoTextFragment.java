/*
 * Shows a dialog with an image that spins without end, and lets callers close it at most once.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

public class LoadingNoTextFragment extends BaseDialogFragment {


    @BindView(R.id.loadingIv)
    ImageView loadingIv;

    /**
     * This flag is never reset, so once dismissOnce has run, every later call does nothing.
     */
    private boolean dismissed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.load_loading_no_text_layout;
    }

    @Override
    protected void initViews() {
        // The image turns about its own centre at constant speed, one full turn every 2000 ms,
        // restarting forever.
        Animation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setFillAfter(true);
        animation.setDuration(2000L);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        loadingIv.startAnimation(animation);
    }

    @Override
    protected void onBackKey() {

    }

    @Override
    protected void onDialogDismiss() {

    }

    /**
     * Several code paths can call this, but only the first one reaches dismiss.
     */
    public void dismissOnce(){
        if(!dismissed) {
            dismissed = true;
            this.dismiss();
        }
    }
}
