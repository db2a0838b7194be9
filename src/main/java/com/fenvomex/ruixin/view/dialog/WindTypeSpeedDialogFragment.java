/*
 * Shows two options, and each one reports the pick by posting an event of its own class on the
 * default EventBus before closing. initViews needs the bound fields to be filled already, and
 * every option's touches go through TouchFeedback, with the result produced only in the release
 * callback. outer and the back key end the dialog and send nothing.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.FourSpeedPickedEvent;
import com.fenvomex.ruixin.event.ThreeSpeedPickedEvent;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-option speed picker. A release calls post on the default EventBus and then closes the dialog.
 * The back key and outer close it without calling post.
 */
public class WindTypeSpeedDialogFragment extends BaseDialogFragment {
    /**
     * Tapping here dismisses the dialog with no event, so subscribers cannot tell this apart from
     * the dialog never being used.
     */
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.threeSpeedTouch)
    LinearLayout threeSpeedTouch;
    @BindView(R.id.fourSpeedTouch)
    LinearLayout fourSpeedTouch;

    @Override
    protected int getLayoutId() {
        // Layout resource for this dialog. It must provide outer, threeSpeedTouch and
        // fourSpeedTouch as RelativeLayout, LinearLayout and LinearLayout, matching the fields.
        return R.layout.wind_type_speed_dialog_fragment;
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
        // The boolean from TouchFeedback is returned to Android as this view's consumed flag.
        // create() runs again for every MotionEvent.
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
                        // threeSpeed passes ThreeSpeedPickedEvent and fourSpeed passes FourSpeedPickedEvent, both built
                        // without arguments. post runs before dismiss().
                        EventBus.getDefault().post(new ThreeSpeedPickedEvent());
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
                        EventBus.getDefault().post(new FourSpeedPickedEvent());
                        dismiss();
                    }
                });
            }
        });

    }
}
