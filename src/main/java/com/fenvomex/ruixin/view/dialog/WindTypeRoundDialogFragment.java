/*
 * Shows four options, and each one reports the user's pick by the class of the object it posts,
 * not by a value inside it. initViews wires outer to plain dismissal and wires each option's
 * touches through TouchFeedback, acting only in the release callback. Those listeners read the
 * bound fields, so the view binding must fill them before initViews runs. A subscriber that
 * listens for one of the four event types reacts to exactly one option.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.ScheduleItem;
import com.fenvomex.ruixin.event.SceneBean;
import com.fenvomex.ruixin.event.RoomInfo;
import com.fenvomex.ruixin.event.SwitchConfig;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Four-option picker. Releasing an option calls post on the default EventBus with a new object of its
 * own type, then closes the dialog. The back key and taps on outer close it without calling post.
 */
public class WindTypeRoundDialogFragment extends BaseDialogFragment {

    /**
     * Tapping here closes the dialog and posts nothing, unlike closeTouch.
     */
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.shuipingTouch)
    LinearLayout shuipingTouch;
    @BindView(R.id.chuzhiTouch)
    LinearLayout chuzhiTouch;
    @BindView(R.id.wuqiongTouch)
    LinearLayout wuqiongTouch;
    @BindView(R.id.closeTouch)
    LinearLayout closeTouch;

    /**
     * Layout resource for this dialog. It must contain outer, shuipingTouch, chuzhiTouch,
     * wuqiongTouch and closeTouch with the declared view types, or binding fails.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.wind_type_round_dialog_fragment;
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

        // A click here gives no result, so subscribers see nothing when the dialog is dismissed
        // this way.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Whatever TouchFeedback.onTouch returns is passed back to Android as the consumed flag
        // for this view's touch stream. A new TouchFeedback is created for each MotionEvent.
        shuipingTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(
                        shuipingTouch,
                        event,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // shuiping passes RoomInfo, chuzhi ScheduleItem, wuqiong
                                // SwitchConfig and close SceneBean. The options differ only in the
                                // type passed to post, with no arguments.
                                EventBus.getDefault().post(new RoomInfo());
                                // dismiss() follows post. If post throws, the dialog stays open.
                                dismiss();
                            }
                        }
                );
            }
        });

        chuzhiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(
                        chuzhiTouch,
                        event,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // Same flow as shuipingTouch, but a ScheduleItem is posted.
                                EventBus.getDefault().post(new ScheduleItem());
                                dismiss();
                            }
                        }
                );
            }
        });

        wuqiongTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(
                        wuqiongTouch,
                        event,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // Same flow as shuipingTouch, but a SwitchConfig is posted.
                                EventBus.getDefault().post(new SwitchConfig());
                                dismiss();
                            }
                        }
                );
            }
        });

        // Unlike outer and the back key, this option produces an event, so a SceneBean subscriber
        // runs even though the user chose to close.
        closeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(
                        closeTouch,
                        event,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // closeTouch still calls post before closing, unlike the back key and
                                // outer, which send nothing.
                                EventBus.getDefault().post(new SceneBean());
                                dismiss();
                            }
                        }
                );
            }
        });
    }
}
