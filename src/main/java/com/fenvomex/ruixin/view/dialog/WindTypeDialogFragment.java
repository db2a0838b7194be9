/*
 * Shows three options and tells other screens which one was picked by posting a LevelHolder whose
 * number identifies the option. initViews reads the bound view fields, so the view binding must
 * fill them before it runs, or the first setOn...Listener call hits a null field. Each option's
 * touch listener hands its MotionEvents to TouchFeedback, and the option acts only from the
 * release callback.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.LevelHolder;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Wind-type picker. Releasing an option calls post on the default EventBus with a LevelHolder and
 * then closes the dialog. The back key and taps on outer close it without calling post.
 */
public class WindTypeDialogFragment extends BaseDialogFragment {

    /**
     * Tapping this view closes the dialog without reporting a choice.
     */
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.normalWindTouch)
    LinearLayout normalWindTouch;
    @BindView(R.id.sleepWindTouch)
    LinearLayout sleepWindTouch;
    @BindView(R.id.naturalWindTouch)
    LinearLayout naturalWindTouch;

    /**
     * Layout resource for this dialog. The view binding looks up outer, normalWindTouch,
     * sleepWindTouch and naturalWindTouch in it, so each id must be present with the declared view
     * type.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.wind_type_dialog_fragment;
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

        // The listener returns TouchFeedback's answer unchanged, which tells Android whether this
        // view consumed the touch. Every outcome of a pick comes from the release callback.
        normalWindTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // create() is called afresh for every MotionEvent this view receives.
                return TouchFeedback.create().onTouch(
                        normalWindTouch,
                        event,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // The number is the only thing that separates the options for
                                // subscribers. normalWindTouch sends 0, sleepWindTouch sends 1 and
                                // naturalWindTouch sends 2.
                                EventBus.getDefault().post(new LevelHolder(0));
                                // post runs before dismiss(). If post throws, the dialog stays open.
                                dismiss();
                            }
                        }
                );
            }
        });

        // Same flow as normalWindTouch, but it posts level 1.
        sleepWindTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(
                        sleepWindTouch,
                        event,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                EventBus.getDefault().post(new LevelHolder(1));
                                dismiss();
                            }
                        }
                );
            }
        });

        // Same flow as normalWindTouch, but it posts level 2.
        naturalWindTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(
                        naturalWindTouch,
                        event,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                EventBus.getDefault().post(new LevelHolder(2));
                                dismiss();
                            }
                        }
                );
            }
        });
    }
}
