/*
 * Shows two options, and each release posts an event whose class tells subscribers which option
 * was picked, then closes the dialog. The options are RelativeLayouts rather than LinearLayouts,
 * and the event classes differ from the names of the views that send them. initViews reads the
 * bound fields, so the view binding must fill them before it runs.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.ThreeGearPickedEvent;
import com.fenvomex.ruixin.event.TwoGearPickedEvent;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-option picker. A release calls post on the default EventBus and then closes the dialog. The
 * back key and taps on outer close it without calling post.
 */
public class WindTypeWenDuSpeedDialogFragment extends BaseDialogFragment {

    /**
     * Creates the dialog with an empty argument Bundle, so getArguments() returns that Bundle
     * rather than null.
     */
    public static WindTypeWenDuSpeedDialogFragment newInstance() {
        Bundle args = new Bundle();
        WindTypeWenDuSpeedDialogFragment fragment = new WindTypeWenDuSpeedDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.outer)
    RelativeLayout outer;
    /**
     * The view named threeSpeedTouch sends TwoGearPickedEvent. Subscribers must go by the event
     * class, not by this name.
     */
    @BindView(R.id.threeSpeedTouch)
    RelativeLayout threeSpeedTouch;
    @BindView(R.id.fourSpeedTouch)
    RelativeLayout fourSpeedTouch;

    @Override
    protected int getLayoutId() {
        // The layout must contain outer, threeSpeedTouch and fourSpeedTouch, each as a
        // RelativeLayout, or binding fails.
        return R.layout.wind_type_wendu_speed_dialog_fragment;
    }

    @Override
    protected void onBackKey() {
        dismiss();
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void initViews() {
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The result of TouchFeedback.onTouch is returned as the consumed flag for this view's
        // touches. A new TouchFeedback is obtained for every MotionEvent.
        threeSpeedTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(threeSpeedTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // threeSpeed passes TwoGearPickedEvent and fourSpeed passes ThreeGearPickedEvent, built
                        // without arguments. post runs before dismiss().
                        EventBus.getDefault().post(new TwoGearPickedEvent());
                        dismiss();
                    }
                });
            }
        });

        // Mirrors threeSpeedTouch, and only the posted event class differs.
        fourSpeedTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(fourSpeedTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        EventBus.getDefault().post(new ThreeGearPickedEvent());
                        dismiss();
                    }
                });
            }
        });

    }
}
