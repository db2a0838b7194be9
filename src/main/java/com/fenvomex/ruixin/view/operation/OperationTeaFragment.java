/*
 * Drives the control screen for one stored device entry. Touch handlers flip the openOff and
 * switch1 to switch3 flags in DeviceStore and save the store. They then fill the static
 * OperationBaseBean.PWMData array and pass it, with a RecMode entry, to the send methods inherited
 * from BaseOperationFragment. After each change the refresh methods re-read those flags and set
 * icon alpha, the beijinHu2 visibility and the looping animations, so the store drives what the
 * views show. A stored appointment time becomes a java.util.Timer countdown whose task reads the
 * clock off the main thread and posts text updates and periodic re-sends through runOnUiThread.
 * EventBus subscribers react to pairing results, range picks, renames and pairing-state changes.
 */
package com.fenvomex.ruixin.view.operation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.event.IndexHolder;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.RangeBean;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.TouchFeedback6;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.TiaoWenSettingDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerYuYueSettingDialogFragment;
import com.fenvomex.ruixin.weight.DrawBitmapClipView;
import com.fenvomex.ruixin.weight.DrawBitmapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views come from getLayoutId and the BindView fields, and initViews is where the listeners are
 * wired. Most handlers index DeviceStore by deviceIndex, so one instance shows one stored entry.
 */
public class OperationTeaFragment extends BaseOperationFragment {


    /**
     * initViews reads DeviceStore.getItem(deviceIndex) at once, so setDeviceIndex must be called
     * before the view is built. If it is not, entry 0 is shown.
     */
    private int deviceIndex;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.beijinHu)
    DrawBitmapView beijinHu;
    @BindView(R.id.beijinHu2)
    DrawBitmapView beijinHu2;
    @BindView(R.id.jiareImg)
    ImageView jiareImg;
    @BindView(R.id.jiareImgTop)
    ImageView jiareImgTop;
    @BindView(R.id.jiareTouch)
    LinearLayout jiareTouch;
    @BindView(R.id.tiaowenImg)
    ImageView tiaowenImg;
    @BindView(R.id.tiaowenTouch)
    LinearLayout tiaowenTouch;
    @BindView(R.id.jiashuiImg)
    ImageView jiashuiImg;
    @BindView(R.id.jiashuiImgTop)
    ImageView jiashuiImgTop;
    @BindView(R.id.jiashuiTouch)
    LinearLayout jiashuiTouch;
    @BindView(R.id.baowenImg)
    ImageView baowenImg;
    @BindView(R.id.baowenImgTop)
    ImageView baowenImgTop;
    @BindView(R.id.baowenTouch)
    LinearLayout baowenTouch;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;
    @BindView(R.id.chahuImageRed)
    DrawBitmapView chahuImageRed;
    @BindView(R.id.chahuImageOra)
    DrawBitmapView chahuImageOra;
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;


    /**
     * Shared by the pairing, disconnect and appointment buttons. A release accepted on any of them
     * stamps this field, so a quick release on another of the three within 220 ms is swallowed as
     * well. 0 means no release has been accepted yet, which lets the first release through
     * whatever its timing.
     */
    private long lastTouchTime = 0;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    /**
     * Held so startHeatAnimations and stopHeatAnimations can cancel a running set before building
     * or dropping it; null while nothing runs.
     */
    private ViewAnimator redAnimator;
    private ViewAnimator diAnimator;
    private ViewAnimator jiareAnimator;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.chahuDi)
    ImageView chahuDi;
    /**
     * One countdown at a time. Both countdown starters cancel the previous Timer before building a
     * new one, and hideTimerAndCancel and onDestroyView cancel it. A cancelled Timer is never
     * rescheduled; a new Timer is made instead.
     */
    private Timer countdownTimer;
    /**
     * Counts ticks between re-sends of the remaining time. Both restore methods reset it to 0, and
     * so does each re-send. It is only touched inside runOnUiThread blocks and in the restore
     * methods, which run from initViews and a MAIN subscriber, so it stays on the main thread.
     */
    private int countdownTicks = 0;
    /**
     * Looping animators for the orange overlay and for chahuDi, started while switch3 is on.
     * chahuDi is also animated by diAnimator from startHeatAnimations.
     */
    private ViewAnimator oraAnimator;
    private ViewAnimator oraDiAnimator;
    @BindView(R.id.chahuImageBlue)
    DrawBitmapClipView chahuImageBlue;

    /**
     * Empty public constructor, which the Android framework needs to re-create fragments. Use
     * newInstance so an arguments Bundle exists for setDeviceIndex to write into.
     */
    public OperationTeaFragment() {
    }

    /**
     * Stores the index in the field and, when an arguments Bundle exists, under the key
     * "deviceIndex" as well. The Bundle copy outlives re-creation, and initViews prefers it over
     * the field.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }


    /**
     * Attaches an empty Bundle so that setDeviceIndex has somewhere to persist the index. A
     * fragment built with the bare constructor keeps the index only in the field.
     */
    public static OperationTeaFragment newInstance() {
        Bundle args = new Bundle();
        OperationTeaFragment fragment = new OperationTeaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_tea_fragment;
    }


    @Override
    protected void initViews() {
        // Reading the arguments first lets a re-created fragment recover its index. The field's
        // current value is only the fallback when the key is absent.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        // Light status-bar text is set for this screen. The barHeight spacer below is sized to the
        // status bar height so the content starts beneath it.
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        // Restores a stored appointment before the other views are set up. This path only shows
        // the timer row and starts the slow countdown; it sends nothing to the device.
        restoreTimer();
        // The cast needs barHeight's parent in the layout to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);

        // The title comes from the stored entry. The DeviceUpdatedEvent subscriber re-reads it
        // later, for example after a rename.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the rename dialog and consumes the event by returning true.
                // Its last argument is HomeListPresenter.lastClickedPosition, not deviceIndex, so
                // it names the entry last clicked in the home list. The other three numbers are
                // passed as they are.
                ClassNameDialogFragment classNameDialogFragment = ClassNameDialogFragment.newInstance(1, 1,0,HomeListPresenter.lastClickedPosition);
                classNameDialogFragment.showDialog(getChildFragmentManager());
                return true;
            }
        });
        // Each kettle view gets its bitmap here. Its text is set at the end of initViews, once the
        // stored state has been read.
        beijinHu.setMipmap(R.mipmap.chahu_image);
        beijinHu2.setMipmap(R.mipmap.chahu_image_blue);

        chahuImageRed.setMipmap(R.mipmap.chahu_image_red);
        chahuImageOra.setMipmap(R.mipmap.chahu_image_orange);
        chahuImageBlue.setMipmap(R.mipmap.chahu_image_blue);


        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // A device that is not paired shows the disconnect icon dimmed. The PairedEvent and
        // UnpairedEvent events later switch this look.
        if (!DeviceStore.isConnected(deviceIndex)) {
            disconnectImg.setAlpha(0.5f);
        } else {
            disconnectImg.setAlpha(1f);
        }

        // The work happens only in the ReleaseCallback, and the press callback is empty. A fresh
        // TouchFeedback is created for each MotionEvent, and its return value becomes the
        // listener's result.
        turnTouch.setLongClickable(true);
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(turnTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // Power toggle. openOff is flipped on deviceIndex and the
                                // refreshes read deviceIndex, while the resets in both branches
                                // write to the entry at HomeListPresenter.lastClickedPosition.
                                DeviceStore.getItem(deviceIndex).openOff = !DeviceStore.getItem(deviceIndex).openOff;
                                // Turning on clears the appointment, sets hotDu to 100 and all
                                // three switches off, and saves before byte 64 goes out with
                                // RecMode[0]. Saving before sending keeps the stored state current
                                // even if the send does not complete.
                                if (DeviceStore.getItem(deviceIndex).openOff) {
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).yuyuetime = 0;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).hotDu = 100;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
                                    DeviceStore.save();
                                    // PWMData is a static array and each send in this class
                                    // refills it first. The three writes and the send must
                                    // therefore stay together, with nothing in between that could
                                    // send other bytes.
                                    OperationBaseBean.PWMData[0] = 64;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                } else {
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).yuyuetime = 0;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).hotDu = 0;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
                                    DeviceStore.save();
                                    OperationBaseBean.PWMData[0] = 65;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                    hideTimerAndCancel();
                                    timerLin.setVisibility(View.GONE);
                                }
                                // Every indicator is redrawn from the store after the toggle,
                                // including the range and appointment icons, which depend only on
                                // openOff.
                                refreshJiareState();
                                refreshJiashuiState();
                                refreshBaowenState();
                                refreshTiaowenState();
                                refreshDingshiState();
                                // When off, all five kettle views show "-" instead of a
                                // temperature; when on, they show the stored hotDu.
                                if (DeviceStore.getItem(deviceIndex).openOff) {
                                    beijinHu.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
                                    beijinHu2.setText(DeviceStore.getItem(deviceIndex).hotDu + "");

                                    chahuImageRed.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
                                    chahuImageOra.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
                                    chahuImageBlue.setText(DeviceStore.getItem(deviceIndex).hotDu + "");

                                } else {
                                    beijinHu.setText("-");
                                    beijinHu2.setText("-");

                                    chahuImageRed.setText("-");
                                    chahuImageOra.setText("-");
                                    chahuImageBlue.setText("-");
                                }
                            }
                        });
            }
        });


        jiareTouch.setLongClickable(true);
        jiareTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While openOff is false the event is consumed by returning true and no
                // TouchFeedback is created, so the button does nothing. The range, fill and keep
                // buttons use the same guard.
                return !DeviceStore.getItem(deviceIndex).openOff ? true : TouchFeedback.create().onTouch(jiareTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {

                                // Exclusive toggle on switch1: when it ends up on, switch2 and
                                // switch3 are cleared. Example: with switch3 on, a tap leaves
                                // switch1 true and switch3 false and sends byte 64. A second tap
                                // clears all three and sends byte 65. The assignment of switch1
                                // inside the branch repeats the value it already holds.
                                DeviceStore.getItem(deviceIndex).switch1 = !DeviceStore.getItem(deviceIndex).switch1;
                                if (DeviceStore.getItem(deviceIndex).switch1) {
                                    DeviceStore.getItem(deviceIndex).switch1 = true;
                                    DeviceStore.getItem(deviceIndex).switch2 = false;
                                    DeviceStore.getItem(deviceIndex).switch3 = false;
                                    DeviceStore.save();
                                    OperationBaseBean.PWMData[0] = 64;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                } else {
                                    DeviceStore.getItem(deviceIndex).switch1 = false;
                                    DeviceStore.getItem(deviceIndex).switch2 = false;
                                    DeviceStore.getItem(deviceIndex).switch3 = false;
                                    DeviceStore.save();
                                    OperationBaseBean.PWMData[0] = 65;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                }
                                // refreshJiareState and refreshBaowenState both set beijinHu2 from
                                // switch1 or switch3. Because of that, the order of these three
                                // calls does not change the final visibility.
                                refreshJiashuiState();
                                refreshBaowenState();
                                refreshJiareState();
                            }
                        });
            }
        });


        tiaowenTouch.setLongClickable(true);
        tiaowenTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !DeviceStore.getItem(deviceIndex).openOff ? true : TouchFeedback.create().onTouch(tiaowenTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // Opens the range dialog for this entry on the child fragment
                                // manager, which ties it to this fragment's lifecycle. setPosition
                                // and setPreset return the dialog, so the calls chain into
                                // showDialog.
                                TiaoWenSettingDialogFragment tiaoWenSettingDialogFragment = TiaoWenSettingDialogFragment.newInstance();
                                tiaoWenSettingDialogFragment.setPosition(deviceIndex).setPreset(0).showDialog(getChildFragmentManager());
                            }
                        });
            }
        });

        jiashuiTouch.setLongClickable(true);
        jiashuiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !DeviceStore.getItem(deviceIndex).openOff ? true : TouchFeedback.create().onTouch(jiashuiTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {

                                // Same exclusive toggle as the heater button, on switch2. Turning
                                // it on makes refreshJiashuiState start the blue clip animation.
                                // When that animation ends, its listener turns all three switches
                                // off again.
                                DeviceStore.getItem(deviceIndex).switch2 = !DeviceStore.getItem(deviceIndex).switch2;
                                if (DeviceStore.getItem(deviceIndex).switch2) {
                                    DeviceStore.getItem(deviceIndex).switch1 = false;
                                    DeviceStore.getItem(deviceIndex).switch2 = true;
                                    DeviceStore.getItem(deviceIndex).switch3 = false;
                                    DeviceStore.save();
                                    OperationBaseBean.PWMData[0] = 64;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                } else {
                                    DeviceStore.getItem(deviceIndex).switch1 = false;
                                    DeviceStore.getItem(deviceIndex).switch2 = false;
                                    DeviceStore.getItem(deviceIndex).switch3 = false;
                                    DeviceStore.save();
                                    OperationBaseBean.PWMData[0] = 65;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                }
                                refreshJiareState();
                                refreshJiashuiState();
                                refreshBaowenState();
                            }
                        });
            }
        });

        baowenTouch.setLongClickable(true);
        baowenTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !DeviceStore.getItem(deviceIndex).openOff ? true : TouchFeedback.create().onTouch(baowenTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {

                                // Same exclusive toggle on switch3. When on, refreshBaowenState
                                // starts the orange pulse and keeps beijinHu2 visible.
                                DeviceStore.getItem(deviceIndex).switch3 = !DeviceStore.getItem(deviceIndex).switch3;
                                if (DeviceStore.getItem(deviceIndex).switch3) {
                                    DeviceStore.getItem(deviceIndex).switch1 = false;
                                    DeviceStore.getItem(deviceIndex).switch2 = false;
                                    DeviceStore.getItem(deviceIndex).switch3 = true;
                                    DeviceStore.save();
                                    OperationBaseBean.PWMData[0] = 64;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                } else {
                                    DeviceStore.getItem(deviceIndex).switch1 = false;
                                    DeviceStore.getItem(deviceIndex).switch2 = false;
                                    DeviceStore.getItem(deviceIndex).switch3 = false;
                                    DeviceStore.save();
                                    OperationBaseBean.PWMData[0] = 65;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                }
                                refreshJiareState();
                                refreshJiashuiState();
                                refreshBaowenState();
                            }
                        });
            }
        });


        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Measured against the last accepted release on any of the three gated buttons. It
                // is computed for every event, but only ACTION_UP is gated; down and move events
                // always reach TouchFeedback.
                long touchTime = System.currentTimeMillis() - lastTouchTime;
                // Ignore a release that follows the previous one within 220 ms
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: a release at t = 1000 ms is accepted and stamps lastTouchTime. A
                    // release at 1150 gives touchTime 150 and is swallowed before TouchFeedback
                    // sees it. One at 1300 gives 300 and passes, stamping 1300.
                    if (lastTouchTime == 0 || touchTime > 220) {
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                return TouchFeedback.create().onTouch(duiCodeTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {

                                // Only a release that passed the gate sends. Byte 0 is 0xEE, the
                                // trailing bytes are zero, and the command goes out through
                                // sendCommandAsync. The pairing dialog then opens with an empty
                                // list.
                                if (touchTime >= 220) {
                                    OperationBaseBean.PWMData[0] = (byte) 0xEE;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommandAsync(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                                    CodeConnectSingleDialogFragment.newInstance(new ArrayList(), false).showDialog(getChildFragmentManager());
                                }
                            }
                        });
            }
        });


        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same 220 ms gate as the pairing button. The gate runs before the paired check,
                // so a release on an unpaired device still stamps lastTouchTime and blocks a quick
                // follow-up on the other gated buttons.
                long touchTime = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime == 0 || touchTime > 220) {
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // An unpaired device consumes the event and nothing else happens. Only a paired
                // device reaches the disconnect confirmation in the base class.
                return !DeviceStore.isConnected(deviceIndex) ? true : TouchFeedback.create().onTouch(cleanCodeTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {

                                // touchTime is the value captured for this event. A release that
                                // passed the gate has it above 220, or far above when
                                // lastTouchTime was still 0, so this check holds for such a
                                // release.
                                if (touchTime >= 220) {
                                    showDisconnectDialog();
                                }
                            }
                        });
            }
        });


        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The power check comes before the gate, so while the device is off a release here
                // never stamps lastTouchTime.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                long touchTime = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime == 0 || touchTime > 220) {
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                return TouchFeedback.create().onTouch(dingshiTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        },
                        new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {

                                if (touchTime >= 220) {
                                    // Opens the appointment dialog for this entry on the child
                                    // fragment manager. setItemIndex and setInitialMode return the
                                    // dialog, so the calls chain into showDialog.
                                    TimerYuYueSettingDialogFragment timerYuYueSettingDialogFragment = TimerYuYueSettingDialogFragment.newInstance();
                                    timerYuYueSettingDialogFragment.setItemIndex(deviceIndex).setInitialMode(0).showDialog(getChildFragmentManager());
                                }
                            }
                        });
            }
        });


        // First draw from the stored state, the same sequence the power toggle runs after each
        // change.
        refreshJiareState();
        refreshJiashuiState();
        refreshBaowenState();
        refreshTiaowenState();
        refreshDingshiState();
        if (DeviceStore.getItem(deviceIndex).openOff) {
            beijinHu.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
            beijinHu2.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
            chahuImageRed.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
            chahuImageOra.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
            chahuImageBlue.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
        } else {
            beijinHu.setText("-");
            beijinHu2.setText("-");
            chahuImageRed.setText("-");
            chahuImageOra.setText("-");
            chahuImageBlue.setText("-");
        }
        // Called last, once every view shows the stored state and every listener is attached.
        startSync();
    }

    /**
     * Base-class hook. Here it returns false for any input, and both the text and the view are
     * ignored.
     */
    @Override
    protected boolean handleRecognizedText(String value, TextView nameTextview) {
        return false;
    }

    /**
     * Base-class hook for incoming sync bytes. This screen ignores them and keeps drawing from
     * DeviceStore and events.
     */
    @Override
    protected void applySyncData(Byte[] bytes) {

    }

    /**
     * Each held animator goes through cancel() and its field is cleared before new ones are built.
     * Because of this, repeated refreshes with switch1 on leave one set of animators per view
     * rather than stacking them.
     */
    public void startHeatAnimations() {
        if (jiareAnimator != null) {
            jiareAnimator.cancel();
            jiareAnimator = null;
        }
        if (redAnimator != null) {
            redAnimator.cancel();
            redAnimator = null;
        }
        if (diAnimator != null) {
            diAnimator.cancel();
            diAnimator = null;
        }

        // The red overlay fades in and out every 2 s and repeats without end (repeatCount -1).
        // onStop leaves it transparent once the loop stops.
        redAnimator = ViewAnimator.animate(chahuImageRed)
                .alpha(0f, 1f, 0f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float value) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuImageRed.setAlpha(0f);
                    }
                })
                .start();
        // chahuDi fades from 0 to 0.7 once, without repeating. onStop holds it at 0.7.
        diAnimator = ViewAnimator.animate(chahuDi)
                .alpha(0f, 0.7f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float value) {
                    }
                })
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuDi.setAlpha(0.7f);
                    }
                })
                .start();
        // The heater icon's top layer pulses 1, 0.2, 1 in a loop. It rests at 0.2 when stopped,
        // the same alpha refreshJiareState uses for the off look.
        jiareAnimator = ViewAnimator.animate(jiareImgTop)
                .alpha(1f, 0.2f, 1f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float value) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        jiareImgTop.setAlpha(0.2f);
                    }
                })
                .start();
    }

    /**
     * Cancels in the same order startHeatAnimations does and clears each field. chahuDi is set to
     * 0 last, so it ends hidden even though diAnimator's onStop sets it to 0.7.
     */
    public void stopHeatAnimations() {
        if (jiareAnimator != null) {
            jiareAnimator.cancel();
            jiareAnimator = null;
        }
        if (redAnimator != null) {
            redAnimator.cancel();
            redAnimator = null;
        }
        if (diAnimator != null) {
            diAnimator.cancel();
            diAnimator = null;
        }
        chahuDi.setAlpha(0f);
    }

    /**
     * Same cancel-then-rebuild pattern as startHeatAnimations, so repeated refreshes with switch3
     * on leave one pair running. Both views pulse 0, 0.5, 0 every 2 s in a loop.
     */
    public void startOraAnimations() {
        if (oraAnimator != null) {
            oraAnimator.cancel();
            oraAnimator = null;
        }
        if (oraDiAnimator != null) {
            oraDiAnimator.cancel();
            oraDiAnimator = null;
        }
        oraAnimator = ViewAnimator.animate(chahuImageOra)
                .alpha(0f, 0.5f, 0f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float value) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuImageOra.setAlpha(0f);
                    }
                })
                .start();
        oraDiAnimator = ViewAnimator.animate(chahuDi)
                .alpha(0f, 0.5f, 0f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float value) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuDi.setAlpha(0f);
                    }
                })
                .start();
    }

    /**
     * Unlike stopHeatAnimations, no alpha is set here. The resting look depends on the two onStop
     * listeners, which set the orange overlay and chahuDi to 0.
     */
    public void stopOraAnimations() {
        if (oraAnimator != null) {
            oraAnimator.cancel();
            oraAnimator = null;
        }
        if (oraDiAnimator != null) {
            oraDiAnimator.cancel();
            oraDiAnimator = null;
        }
    }

    /**
     * Maps switch1 onto the heater icons and animations, then makes beijinHu2 visible when switch1
     * or switch3 is on. It can run on each refresh because starting the animations cancels any
     * running set first.
     */
    private void refreshJiareState() {
        if (DeviceStore.getItem(deviceIndex).switch1) {
            jiareImgTop.setAlpha(1f);
            jiareImg.setAlpha(1f);
            startHeatAnimations();
        } else {
            jiareImg.setAlpha(0.5f);
            jiareImgTop.setAlpha(0.2f);
            stopHeatAnimations();
        }
        if (DeviceStore.getItem(deviceIndex).switch1 || DeviceStore.getItem(deviceIndex).switch3) {
            beijinHu2.setVisibility(View.VISIBLE);
        } else {
            beijinHu2.setVisibility(View.GONE);
        }
    }

    /**
     * Only openOff matters here: full alpha when on, half alpha when off.
     */
    private void refreshTiaowenState() {
        if (DeviceStore.getItem(deviceIndex).openOff) {
            tiaowenImg.setAlpha(1f);
        } else {
            tiaowenImg.setAlpha(0.5f);
        }
    }

    /**
     * Same openOff rule as refreshTiaowenState, applied to the appointment icon.
     */
    private void refreshDingshiState() {
        if (DeviceStore.getItem(deviceIndex).openOff) {
            dingshiImg.setAlpha(1f);
        } else {
            dingshiImg.setAlpha(0.5f);
        }
    }


    /**
     * When switch2 is on, the blue clip view is shown and its animation started. When the
     * animation ends, the listener turns all three switches off, saves, sends byte 65 and resets
     * the view, so the switch2 state ends on its own. When switch2 is off, the blue view is hidden
     * and its clip reset.
     */
    private void refreshJiashuiState() {
        if (DeviceStore.getItem(deviceIndex).switch2) {
            jiashuiImg.setAlpha(1f);
            jiashuiImgTop.setAlpha(1f);
            chahuImageBlue.setAlpha(1f);
            chahuImageBlue.startAnimation(new DrawBitmapClipView.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // Wrapped in runOnUiThread so the store writes, the send and the view changes
                    // happen on the main thread, whichever thread calls onAnimationEnd.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            // Byte 65 is the same value the buttons send when a switch is turned
                            // off by hand.
                            OperationBaseBean.PWMData[0] = 65;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData);
                            jiashuiImg.setAlpha(0.5f);
                            jiashuiImgTop.setAlpha(0.2f);
                            chahuImageBlue.setAlpha(0f);
                            chahuImageBlue.resetClip();
                        }
                    });
                }
            });

        } else {
            jiashuiImg.setAlpha(0.5f);
            jiashuiImgTop.setAlpha(0.2f);
            chahuImageBlue.setAlpha(0f);
            chahuImageBlue.resetClip();
        }
    }

    /**
     * chahuImageOra is set to 0 before the pulse starts, so each pulse begins from transparent.
     * The beijinHu2 rule matches the one in refreshJiareState, so the two calls agree.
     */
    private void refreshBaowenState() {
        if (DeviceStore.getItem(deviceIndex).switch3) {
            baowenImg.setAlpha(1f);
            baowenImgTop.setAlpha(1f);
            chahuImageOra.setAlpha(0f);
            startOraAnimations();
        } else {
            baowenImg.setAlpha(0.5f);
            baowenImgTop.setAlpha(0.2f);
            chahuImageOra.setAlpha(0f);
            stopOraAnimations();
        }
        if (DeviceStore.getItem(deviceIndex).switch1 || DeviceStore.getItem(deviceIndex).switch3) {
            beijinHu2.setVisibility(View.VISIBLE);
        } else {
            beijinHu2.setVisibility(View.GONE);
        }
    }


    /**
     * Runs on the IndexHolder event. Like restoreTimer, but it also sends the remaining time with
     * RecMode[3], handing 1000 to sendCommandDelayed, and starts the fast countdown. A yuyuetime
     * of 0 means no appointment and leaves the row untouched. A stored time already past hides the
     * row and cancels the Timer.
     */
    private void restoreTimerAndSend() {
        countdownTicks = 0;
        long millis = DeviceStore.getItem(deviceIndex).yuyuetime;
        if (millis != 0) {
            if (millis > System.currentTimeMillis()) {
                long endTime = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                // Remaining time in 100 ms units, sent as three bytes, low byte first
                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                // Example: 90 s left gives (90000 + 100) / 100 = 901 = 0x000385, sent as 0x85,
                // 0x03, 0x00. Adding 100 before dividing adds one unit after truncation. Three
                // bytes hold up to 16777215 units, about 19 days.
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommandDelayed(OperationBaseBean.RecMode[3],OperationBaseBean.PWMData, 1000);
                timerLin.setVisibility(View.VISIBLE);
                startFastCountdown(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerAndCancel();
            }
        }
        // On confirm: the timer is hidden, RecMode[5] goes out with three zero bytes, stopSend
        // runs and the stored time is cleared. Cancel only dismisses the dialog.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {

                        // The confirm dialog is built on each press. Its window is widened to full
                        // screen width with 10 dp padding on every side before show().
                        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                        build.setMessage(getString(R.string.ck_quedingquxiaodingshi));
                        build.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        build.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideTimerAndCancel();
                                timerLin.setVisibility(View.GONE);
                                OperationBaseBean.PWMData[0] = 0;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[5],OperationBaseBean.PWMData);
                                stopSend();
                                // The time is cleared in two places: the entry at getCurrentIndex,
                                // itemList position deviceIndex, and yuyuetime of the entry from
                                // getItem(deviceIndex). One save follows both writes.
                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                DeviceStore.getItem(deviceIndex).yuyuetime = 0;
                                DeviceStore.save();
                            }
                        });
                        AlertDialog dialog = build.create();
                        Window window = dialog.getWindow();
                        window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10f), DisplayUtil.dp2px(getContext(), 10f), DisplayUtil.dp2px(getContext(), 10f), DisplayUtil.dp2px(getContext(), 10f));
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        dialog.show();
                    }
                });
            }
        });

    }


    /**
     * Used from initViews. It applies the same expiry checks as restoreTimerAndSend but sends
     * nothing, and it starts the slow countdown, whose first tick comes 3 s in.
     */
    private void restoreTimer() {
        countdownTicks = 0;
        long millis = DeviceStore.getItem(deviceIndex).yuyuetime;
        if (millis != 0) {
            if (millis > System.currentTimeMillis()) {
                long endTime = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                timerLin.setVisibility(View.VISIBLE);
                startSlowCountdown(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerAndCancel();
            }
        }

        // Same cancel confirmation as in restoreTimerAndSend. Setting a listener replaces the
        // earlier one, so whichever restore method ran last owns timerNoTouch.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {

                        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                        build.setMessage(getString(R.string.ck_quedingquxiaodingshi));
                        build.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        build.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideTimerAndCancel();
                                timerLin.setVisibility(View.GONE);
                                OperationBaseBean.PWMData[0] = 0;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[5],OperationBaseBean.PWMData);
                                stopSend();
                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                DeviceStore.getItem(deviceIndex).yuyuetime = 0;
                                DeviceStore.save();
                            }
                        });
                        AlertDialog dialog = build.create();
                        Window window = dialog.getWindow();
                        window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10f), DisplayUtil.dp2px(getContext(), 10f), DisplayUtil.dp2px(getContext(), 10f), DisplayUtil.dp2px(getContext(), 10f));
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * Ticks every second, starting one second in. The Timer thread only reads the clock; the text
     * and the sends go through runOnUiThread. countdownTicks runs from 0 to 10, so the remaining
     * time is re-sent with RecMode[4], followed by stopSend, on every eleventh tick, roughly
     * every 11 s.
     */
    private void startFastCountdown(int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        // Cancelling the old Timer first keeps a single countdown alive when a restore runs again,
        // as it does on each IndexHolder event.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The remaining time is read on the Timer thread. The UI block shows this captured
                // value even if it runs slightly later. The re-send reads the end time again on
                // the main thread.
                long currentTime = DeviceStore.getTimerEndTime(deviceIndex) - System.currentTimeMillis();
                if (currentTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(currentTime));
                            if (countdownTicks < 10) {
                                countdownTicks = countdownTicks + 1;
                            } else {
                                countdownTicks = 0;
                                long endTime = DeviceStore.getTimerEndTime(deviceIndex);
                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4],OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // Expiry is reached on the Timer thread. endAppointment moves its store and
                    // view work onto the UI thread itself.
                    endAppointment(deviceIndex);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Expiry of both countdowns: the store is set to time 0, hotDu 100 and switch1 alone on, and
     * then saved. These writes run on the UI thread. hideTimerAndCancel cancels the calling Timer
     * from inside its own task: the current run finishes and no later runs happen.
     */
    private void endAppointment(final int deviceIndex) {
        hideTimerAndCancel();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The writes go through homeLeftBeen at getCurrentIndex, itemList position
                // deviceIndex, then are saved once.
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).hotDu = 100;
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).switch1 = true;
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).switch2 = false;
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).switch3 = false;
                DeviceStore.save();
                timerLin.setVisibility(View.GONE);
                OperationBaseBean.PWMData[0] = 0;
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                // RecMode[6] goes out with three zero bytes through sendCommandAsync. The
                // refreshes then redraw the three switch indicators from the new flags, which
                // starts the heater animations.
                sendCommandAsync(OperationBaseBean.RecMode[6],OperationBaseBean.PWMData);
                refreshJiareState();
                refreshJiashuiState();
                refreshBaowenState();
            }
        });
        // Posted from the calling thread right after the UI work is queued, so the home list
        // redraws this entry's tile.
        notifyDeviceChanged();
    }

    /**
     * Same loop as startFastCountdown, with the first tick 3 s in and countdownTicks wrapping
     * after 5, so RecMode[4] goes out on every sixth tick. Example: ticks at 3 to 7 s raise the
     * count from 0 to 5. The tick at 8 s finds 5, re-sends and resets it to 0.
     */
    private void startSlowCountdown(int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = DeviceStore.getTimerEndTime(deviceIndex) - System.currentTimeMillis();
                if (currentTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(currentTime));
                            if (countdownTicks < 5) {
                                countdownTicks = countdownTicks + 1;
                            } else {
                                countdownTicks = 0;
                                long endTime = DeviceStore.getTimerEndTime(deviceIndex);
                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4],OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    endAppointment(deviceIndex);
                }
            }
        }, 3000, 1000);
    }


    /**
     * Callable from any thread. The hide is posted to the UI thread, while the cancel happens at
     * once on the caller's thread. The field keeps the cancelled Timer; the countdown starters
     * replace it with a new one.
     */
    private void hideTimerAndCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Tells the home list that this device's stored state changed, so its tile is redrawn.
     * Callable from the Timer thread: the subscriber runs on the main thread.
     */
    private void notifyDeviceChanged() {
        EventBus.getDefault().post(new HomeListChangedEvent());
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the bound views go away, so no later tick posts text to
        // timerText.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Waits 200 ms on the main looper, then sends the same 0xEE payload as the pairing button
     * through sendCommandDelayed. After that it opens the pairing dialog with the received
     * items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListHolder itemListHolder) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips everything if the fragment was detached during the 200 ms delay, since the
                // child fragment manager and activity are needed below.
                if (!isAdded()) {
                    return;
                }
                // The Handler was created on the main thread by this MAIN subscriber, so this
                // already runs there, and runOnUiThread runs the block at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OperationBaseBean.PWMData[0] = (byte) 0xEE;
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        // Unlike the pairing button, the 0xEE payload goes out through
                        // sendCommandDelayed with 5000, and the dialog gets the received items
                        // with the true flag.
                        sendCommandDelayed(OperationBaseBean.RecMode[0],OperationBaseBean.PWMData, 5000);
                        CodeConnectSingleDialogFragment.newInstance(itemListHolder.items, true).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);

    }


    /**
     * Overrides a base subscriber. It re-reads the appointment, sends the remaining time, restarts
     * the fast countdown, then calls checkReservation for this entry. The event's contents are not
     * read.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder indexHolder) {
        restoreTimerAndSend();
        checkReservation(deviceIndex);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair pair) {
        // Same 200 ms delay and isAdded guard as the ItemListHolder handler. It opens the loading
        // dialog with the pair's single item and its list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(pair.item, pair.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RangeBean rangeBean) {
        // Only the end of the range is kept, as hotDu. It is saved and then shown on all five
        // kettle views. No command is sent, and openOff is not checked, so the number replaces "-"
        // even while off.
        DeviceStore.getItem(deviceIndex).hotDu = rangeBean.end;
        DeviceStore.save();
        beijinHu.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
        beijinHu2.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
        chahuImageRed.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
        chahuImageOra.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
        chahuImageBlue.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        // Only the title is re-read; the rest of the stored entry is left as drawn.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }

    /**
     * Gives the look that initViews uses for a paired device: disconnectImg at full alpha. The
     * pairing button is dimmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairedEvent pair) {
        disconnectImg.setAlpha(1f);
        duiCodeTouch.setAlpha(0.5f);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairedEvent event) {
        // Resets the entry like endAppointment but leaves switch2 and switch3 unchanged: time 0,
        // hotDu 100, switch1 on, then saved. Next the countdown is cancelled, the row hidden, and
        // only the heater indicator redrawn.
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).hotDu = 100;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).switch1 = true;
        DeviceStore.save();
        hideTimerAndCancel();
        timerLin.setVisibility(View.GONE);
        refreshJiareState();
        // The opposite of the PairedEvent look: disconnect icon dimmed, pairing button at full
        // alpha. The home list is then told to redraw.
        disconnectImg.setAlpha(0.5f);
        duiCodeTouch.setAlpha(1f);
        notifyDeviceChanged();
    }

}
