/*
 * Drives one grouped wall-switch device, picked by an index into DeviceStore, with up to four
 * channels. It restores the stored flags into whichever of four channel layouts switchType
 * selects, and turns taps, voice phrases and EventBus events into stored state, view updates and
 * three-byte commands. Each command writes the static OperationBaseBean.PWMData buffer, sends it
 * with a RecMode entry through the inherited send methods, and often ends with stopSend. openOff
 * is the device-wide on flag: the main button and voice commands set it directly, channel taps
 * derive it from the channels of the current layout, and the timer icon's alpha mirrors it. A
 * countdown runs on a java.util.Timer that posts its UI work with runOnUiThread; refreshTimer
 * starts or stops it from the stored end time, and expiry and the all-off paths go through
 * resetDeviceData, which clears the stored fields and calls refreshTimer again.
 */
package com.fenvomex.ruixin.view.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.prohua.roundlayout.RoundAngleFrameLayout;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.AllSwitchesOffEvent;
import com.fenvomex.ruixin.event.AllSwitchesOnEvent;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.util.TouchFeedback6;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.ShangDianDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchYiClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerSettingDialogFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on members inherited from BaseOperationFragment: sendCommand, sendCommandAsync,
 * sendCommandDelayed, stopSend, checkStartTime, goBack and the activity field used for
 * runOnUiThread.
 */
public class OperationGroupSwitchFragment extends BaseOperationFragment {

    @BindView(R.id.backTouch)
    ImageView backTouch;    //返回按钮
    @BindView(R.id.softwareText)
    TextView softwareText;  //标题栏名称
    @BindView(R.id.turnTouch)
    LinearLayout turnTouch; //开关按钮
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;  //对码按钮
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;    //清除对码按钮
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;  //定时按钮
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;   //定时按钮的图片
    /**
     * Shared by the pairing, clear-pairing and timer buttons, so a release on one of them within
     * 220 ms of a counted release on another is swallowed too; 0 means no release has been counted
     * yet.
     */
    private long lastTouchTime = 0L;        //上一次按钮按下时间
    /**
     * Index of the device in DeviceStore that every read and write here targets; it comes from
     * setDeviceIndex or the "deviceIndex" argument and defaults to 0.
     */
    private int position;

    /**
     * Four alternative layouts, one per channel count; only the one matching switchType is made
     * visible in initViews, but all four stay bound and are updated together.
     */
    @BindView(R.id.switchOperationId1)
    RoundAngleFrameLayout switchOperationId1;
    @BindView(R.id.switchOperationId2)
    RoundAngleFrameLayout switchOperationId2;
    @BindView(R.id.switchOperationId3)
    RoundAngleFrameLayout switchOperationId3;
    @BindView(R.id.switchOperationId4)
    RoundAngleFrameLayout switchOperationId4;

    @BindView(R.id.barHeight)
    View barHeight; //状态栏

    /**
     * Each channel has four views: a touch area, an arrow image rotated 180 degrees when on and 0
     * when off, and on and off frames of which one is visible at a time.
     */
    @BindView(R.id.switch_1_button1_touch)
    RelativeLayout switch_1_button1_touch;
    @BindView(R.id.switch_1_button1_view)
    ImageView switch_1_button1_view;
    @BindView(R.id.switch_1_on_button1)
    RoundAngleFrameLayout switch_1_on_button1;
    @BindView(R.id.switch_1_off_button1)
    RoundAngleFrameLayout switch_1_off_button1;

    @BindView(R.id.switch_2_button1_touch)
    RelativeLayout switch_2_button1_touch;
    @BindView(R.id.switch_2_button1_view)
    ImageView switch_2_button1_view;
    @BindView(R.id.switch_2_on_button1)
    RoundAngleFrameLayout switch_2_on_button1;
    @BindView(R.id.switch_2_off_button1)
    RoundAngleFrameLayout switch_2_off_button1;

    @BindView(R.id.switch_2_button2_touch)
    RelativeLayout switch_2_button2_touch;
    @BindView(R.id.switch_2_button2_view)
    ImageView switch_2_button2_view;
    @BindView(R.id.switch_2_on_button2)
    RoundAngleFrameLayout switch_2_on_button2;
    @BindView(R.id.switch_2_off_button2)
    RoundAngleFrameLayout switch_2_off_button2;

    @BindView(R.id.switch_3_button1_touch)
    RelativeLayout switch_3_button1_touch;
    @BindView(R.id.switch_3_button1_view)
    ImageView switch_3_button1_view;
    @BindView(R.id.switch_3_on_button1)
    RoundAngleFrameLayout switch_3_on_button1;
    @BindView(R.id.switch_3_off_button1)
    RoundAngleFrameLayout switch_3_off_button1;

    @BindView(R.id.switch_3_button2_touch)
    RelativeLayout switch_3_button2_touch;
    @BindView(R.id.switch_3_button2_view)
    ImageView switch_3_button2_view;
    @BindView(R.id.switch_3_on_button2)
    RoundAngleFrameLayout switch_3_on_button2;
    @BindView(R.id.switch_3_off_button2)
    RoundAngleFrameLayout switch_3_off_button2;

    @BindView(R.id.switch_3_button3_touch)
    RelativeLayout switch_3_button3_touch;
    @BindView(R.id.switch_3_button3_view)
    ImageView switch_3_button3_view;
    @BindView(R.id.switch_3_on_button3)
    RoundAngleFrameLayout switch_3_on_button3;
    @BindView(R.id.switch_3_off_button3)
    RoundAngleFrameLayout switch_3_off_button3;

    @BindView(R.id.switch_4_button1_touch)
    RelativeLayout switch_4_button1_touch;
    @BindView(R.id.switch_4_button1_view)
    ImageView switch_4_button1_view;
    @BindView(R.id.switch_4_on_button1)
    RoundAngleFrameLayout switch_4_on_button1;
    @BindView(R.id.switch_4_off_button1)
    RoundAngleFrameLayout switch_4_off_button1;

    @BindView(R.id.switch_4_button2_touch)
    RelativeLayout switch_4_button2_touch;
    @BindView(R.id.switch_4_button2_view)
    ImageView switch_4_button2_view;
    @BindView(R.id.switch_4_on_button2)
    RoundAngleFrameLayout switch_4_on_button2;
    @BindView(R.id.switch_4_off_button2)
    RoundAngleFrameLayout switch_4_off_button2;

    @BindView(R.id.switch_4_button3_touch)
    RelativeLayout switch_4_button3_touch;
    @BindView(R.id.switch_4_button3_view)
    ImageView switch_4_button3_view;
    @BindView(R.id.switch_4_on_button3)
    RoundAngleFrameLayout switch_4_on_button3;
    @BindView(R.id.switch_4_off_button3)
    RoundAngleFrameLayout switch_4_off_button3;

    @BindView(R.id.switch_4_button4_touch)
    RelativeLayout switch_4_button4_touch;
    @BindView(R.id.switch_4_button4_view)
    ImageView switch_4_button4_view;
    @BindView(R.id.switch_4_on_button4)
    RoundAngleFrameLayout switch_4_on_button4;
    @BindView(R.id.switch_4_off_button4)
    RoundAngleFrameLayout switch_4_off_button4;

    /**
     * Countdown row: timerLin holds it, timerText shows the remaining time and timerNoTouch opens
     * the cancel dialog.
     */
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;

    /**
     * position is also kept in the arguments Bundle. It must be set before the views initialize,
     * because initViews binds and reads the device at that index.
     */
    public void setDeviceIndex(int index) {
        this.position = index;
        // Writes into the arguments only when they exist; newInstance always supplies a Bundle, so
        // initViews later reads back the same index.
        if (getArguments() != null) getArguments().putInt("deviceIndex", index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_switch_group_fragment;
    }

    /**
     * Creates the fragment with an empty arguments Bundle so that setDeviceIndex has somewhere to
     * store the index; with no index set, initViews falls back to 0.
     */
    public static OperationGroupSwitchFragment newInstance() {
        final Bundle bundle = new Bundle();
        final OperationGroupSwitchFragment fragment = new OperationGroupSwitchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the title, status bar spacer, buttons and channel listeners for the device at
     * position, then restores the channel views from the stored flags; refreshTimer runs early so
     * the countdown row reflects the stored end time before any input.
     */
    @Override
    protected void initViews() {
        // The argument wins over the field, with the field as fallback, so an index stored by
        // setDeviceIndex in the arguments is the one used for every read below.
        if (getArguments() != null) position = getArguments().getInt("deviceIndex", position);
        super.initViews();

        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();

        super.checkStartTime(position);

        /** 定时功能查询 */
        refreshTimer();

        //设置状态栏高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        // The cast requires barHeight to sit in a LinearLayout; the spacer takes the status bar
        // height so the title row starts below the status bar.
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);

        softwareText.setText(DeviceStore.getItem(position).name);
        // A long press on the title opens the naming dialog for this device; returning true
        // consumes the press so no click follows.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1,1,0,position).showDialog(getChildFragmentManager());
                return true;
            }
        });
        // The timer icon is fully opaque while openOff is true and half transparent otherwise; the
        // paths below set the alpha alongside every change of openOff.
        if(DeviceStore.getItem(position).openOff) {
            dingshiImg.setAlpha(1.0f);
        } else {
            dingshiImg.setAlpha(0.5f);
        }

        //返回按键的监听事件
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        //开关按键的监听事件
        turnTouch.setLongClickable(true);
        // A fresh TouchFeedback is created for every touch event; the press callback does the
        // toggle and the release callback calls stopSend.
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback.create().onTouch(turnTouch, motionEvent, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        // openOff is flipped on the device at position. The four channel flags and
                        // the saved state are written on the same device.
                        DeviceStore.getItem(position).openOff = !DeviceStore.getItem(position).openOff;
                        //改变显示图片的透明度
                        if(DeviceStore.getItem(position).openOff) {
                            dingshiImg.setAlpha(1.0f);

                            // All four flags are set regardless of switchType, so every layout
                            // reads as fully on.
                            DeviceStore.getItem(position).switch1 = true;
                            DeviceStore.getItem(position).switch2 = true;
                            DeviceStore.getItem(position).switch3 = true;
                            DeviceStore.getItem(position).switch4 = true;
                            DeviceStore.save();
                            //开关打开
                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                            // Bytes 1 and 2 are zeroed each time because the same static buffer
                            // also carries the timer's three-byte counts.
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            showAllSwitchOn();
                        } else {
                            dingshiImg.setAlpha(0.5f);

                            DeviceStore.getItem(position).switch1 = false;
                            DeviceStore.getItem(position).switch2 = false;
                            DeviceStore.getItem(position).switch3 = false;
                            DeviceStore.getItem(position).switch4 = false;
                            DeviceStore.save();

                            // Runs later on the UI thread, so its own clearing of the channel
                            // flags and a second save come after the save above; its refreshTimer
                            // call then finds time 0 and hides the countdown.
                            resetDeviceData();
                            //开关关闭
                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            showAllSwitchOff();
                        }
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // For this button stopSend is called on release rather than right after
                        // the command sent on press.
                        stopSend();
                    }
                });
            }
        });
        //对码的监听事件
        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Measured on every event but only acted on for ACTION_UP; the gap is taken before
                // lastTouchTime is updated, so the release callback sees the time since the
                // previous counted release.
                long elapsed = System.currentTimeMillis() - lastTouchTime;

                // 两次抬起间隔过短时忽略
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: releases 150 ms apart give a gap of 150, so the second returns true
                    // without feedback; a gap of exactly 220 is also swallowed. The first counted
                    // release passes because lastTouchTime is still 0.
                    if (lastTouchTime != 0 && elapsed <= 220L) return true;
                    lastTouchTime = System.currentTimeMillis();
                }

                // The press callback is empty; all work happens on release.
                return TouchFeedback.create().onTouch(duiCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // Applies the 220 ms rule to the gap measured above; only a gap of at
                        // least 220 ms starts pairing.
                        if (elapsed >= 220L) {
                            // The first entry of ext decides the path. This call throws if ext is
                            // empty. Mode 2 posts PairAllRequestedEvent. Any other mode fills the buffer
                            // with -18, 0, 0, sends it through sendCommandAsync and opens the
                            // pairing dialog with an empty list.
                            if(DeviceStore.getItem(position).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new PairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = -18;
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                                // The list is empty here; ItemListHolder events open the same
                                // dialog with a supplied list and the same true flag.
                                CodeConnectDialogFragment.newInstance(new ArrayList<>(), true).showDialog(getChildFragmentManager());
                            }
                        }
                    }
                });
            }
        });
        //清除对码的监听事件
        cleanCodeTouch.setLongClickable(true);
        // Same debounce as the pairing button, sharing lastTouchTime with it, so the two cannot
        // both fire within 220 ms.
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220L) return true;
                    lastTouchTime = System.currentTimeMillis();
                }

                return TouchFeedback.create().onTouch(cleanCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        if (elapsed >= 220L) {
                            // Same split as the pairing button. Mode 2 posts UnpairAllRequestedEvent.
                            // Any other mode sends the same -18 code command and opens the
                            // clear-pairing dialog with an empty list.
                            if(DeviceStore.getItem(position).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new UnpairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = -18;
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                // ItemListWrapper events open this dialog again with a supplied
                                // list.
                                CodeDisConnectDialogFragment.newInstance(new ArrayList<>()).showDialog(getChildFragmentManager());
                            }
                        }
                    }
                });
            }
        });

        //定时功能的监听事件
        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While openOff is false every event is consumed by the final return and the timer
                // dialog cannot open, matching the dimmed icon.
                if(DeviceStore.getItem(position).openOff) {
                    long elapsed = System.currentTimeMillis() - lastTouchTime;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (lastTouchTime != 0 && elapsed <= 220L)
                            return true;
                        lastTouchTime = System.currentTimeMillis();
                    }

                    return TouchFeedback.create().onTouch(dingshiTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {

                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            // Opens the timer dialog for this device with preset 0, under the same
                            // 220 ms gap rule as the other two buttons.
                            if (elapsed >= 220L) {
                                TimerSettingDialogFragment.newInstance()
                                        .setPosition(position)
                                        .setPreset(0)
                                        .showDialog(getChildFragmentManager());
                            }
                        }
                    });
                }
                return true;
            }
        });

        //获取设备开关信息，来决定开关按钮显示状态
        if(DeviceStore.getItem(position).switch1) {
            // showSwitchOn and showSwitchOff update channel 1 in every layout at once, so the
            // views are right whichever layout switchType reveals.
            showSwitchOn(1);
        } else {
            showSwitchOff(1);
        }
        if(DeviceStore.getItem(position).switch2) {
            showSwitchOn(2);
        } else {
            showSwitchOff(2);
        }
        if(DeviceStore.getItem(position).switch3) {
            showSwitchOn(3);
        } else {
            showSwitchOff(3);
        }
        if(DeviceStore.getItem(position).switch4) {
            showSwitchOn(4);
        } else {
            showSwitchOff(4);
        }
        //开关设备类型选择
        switch(DeviceStore.getItem(position).switchType) {
            // Values other than 1 to 4 match no case, and this code then makes none of the four
            // layouts visible.
            case 1:
                switchOperationId1.setVisibility(View.VISIBLE); break;
            case 2:
                switchOperationId2.setVisibility(View.VISIBLE); break;
            case 3:
                switchOperationId3.setVisibility(View.VISIBLE); break;
            case 4:
                switchOperationId4.setVisibility(View.VISIBLE); break;
        }

        //1路的监听事件
        switch_1_button1_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the one-channel layout openOff simply follows switch1; the flag is saved only
                // in the branch below, after setSwitch1 has sent the command.
                DeviceStore.getItem(position).switch1 = !DeviceStore.getItem(position).switch1;
                if(DeviceStore.getItem(position).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1) {
                    // Turning the only channel off also queues resetDeviceData, which clears time
                    // and stops any countdown through refreshTimer.
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        //2路的监听事件
        switch_2_button1_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before setSwitch1 sends the command, and saved again after
                // openOff is worked out below.
                DeviceStore.getItem(position).switch1 = !DeviceStore.getItem(position).switch1;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2) {
                    // openOff stays true while either channel of the two-channel layout is on.
                    // Example: switch1 on, switch2 off; tapping channel 1 leaves both off, so
                    // openOff becomes false and resetDeviceData runs, while tapping channel 2
                    // instead would leave openOff true.
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        // Same steps for channel 2 of the two-channel layout, with setSwitch2 and the same
        // two-flag test.
        switch_2_button2_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getItem(position).switch2 = !DeviceStore.getItem(position).switch2;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch2) {
                    setSwitch2(true);
                } else {
                    setSwitch2(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2) {
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        //3路的监听事件
        switch_3_button1_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three-channel layout: channel 1 toggles switch1, and openOff is worked out from
                // switch1, switch2 and switch3 only; switch4 is not read.
                DeviceStore.getItem(position).switch1 = !DeviceStore.getItem(position).switch1;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2 && !DeviceStore.getItem(position).switch3) {
                    // Reached only when all three are off, for example after turning off the last
                    // lit channel; any other combination keeps openOff true.
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        // Channel 2 of the three-channel layout, with the same three-flag test.
        switch_3_button2_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getItem(position).switch2 = !DeviceStore.getItem(position).switch2;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch2) {
                    setSwitch2(true);
                } else {
                    setSwitch2(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2 && !DeviceStore.getItem(position).switch3) {
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        // Channel 3 of the three-channel layout, toggling switch3 through setSwitch3.
        switch_3_button3_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getItem(position).switch3 = !DeviceStore.getItem(position).switch3;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch3) {
                    setSwitch3(true);
                } else {
                    setSwitch3(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2 && !DeviceStore.getItem(position).switch3) {
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        //4路的监听事件
        switch_4_button1_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four-channel layout: openOff is false only when all four flags are false.
                DeviceStore.getItem(position).switch1 = !DeviceStore.getItem(position).switch1;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2 && !DeviceStore.getItem(position).switch3 && !DeviceStore.getItem(position).switch4) {
                    // Example: flags on, off, off, off; turning channel 1 off makes all four
                    // false, so openOff becomes false and resetDeviceData clears the rest.
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        // Channel 2 of the four-channel layout, with the same four-flag test.
        switch_4_button2_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getItem(position).switch2 = !DeviceStore.getItem(position).switch2;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch2) {
                    setSwitch2(true);
                } else {
                    setSwitch2(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2 && !DeviceStore.getItem(position).switch3 && !DeviceStore.getItem(position).switch4) {
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        // Channel 3 of the four-channel layout, through setSwitch3.
        switch_4_button3_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getItem(position).switch3 = !DeviceStore.getItem(position).switch3;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch3) {
                    setSwitch3(true);
                } else {
                    setSwitch3(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2 && !DeviceStore.getItem(position).switch3 && !DeviceStore.getItem(position).switch4) {
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
        // Channel 4, present only in the four-channel layout, through setSwitch4.
        switch_4_button4_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getItem(position).switch4 = !DeviceStore.getItem(position).switch4;
                DeviceStore.save();
                if(DeviceStore.getItem(position).switch4) {
                    setSwitch4(true);
                } else {
                    setSwitch4(false);
                }

                //判断所有路数据是打开还是关闭
                if(!DeviceStore.getItem(position).switch1 && !DeviceStore.getItem(position).switch2 && !DeviceStore.getItem(position).switch3 && !DeviceStore.getItem(position).switch4) {
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    resetDeviceData();
                } else {
                    DeviceStore.getItem(position).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    protected void applySyncData(Byte[] data) {
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown Timer before teardown so no further task runs are scheduled after
        // destroy.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Replaced rather than reused in startTimerTask, because a cancelled java.util.Timer cannot
     * schedule new tasks; it stays non-null after stopTimer.
     */
    private Timer timer;
    /**
     * Counts countdown runs on the UI thread between periodic sends to the device; refreshTimer
     * resets it to 0.
     */
    private int timerTick = 0;
    /**
     * Both the first delay and the period of the countdown task, in milliseconds.
     */
    private final long refreshTime = 1000;

    /**
     * Updates stored flags and views to all-on without sending any command or touching the timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSwitchesOnEvent event) {
        DeviceStore.getItem(position).openOff = true;
        DeviceStore.getItem(position).switch1 = true;
        DeviceStore.getItem(position).switch2 = true;
        DeviceStore.getItem(position).switch3 = true;
        DeviceStore.getItem(position).switch4 = true;
        DeviceStore.save();
        showSwitchOn(1);
        showSwitchOn(2);
        showSwitchOn(3);
        showSwitchOn(4);
        dingshiImg.setAlpha(1.0f);
    }

    /**
     * The all-off counterpart: flags and views only, with no command and no resetDeviceData, so a
     * stored timer end time is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSwitchesOffEvent event) {
        DeviceStore.getItem(position).openOff = false;
        DeviceStore.getItem(position).switch1 = false;
        DeviceStore.getItem(position).switch2 = false;
        DeviceStore.getItem(position).switch3 = false;
        DeviceStore.getItem(position).switch4 = false;
        DeviceStore.save();
        showSwitchOff(1);
        showSwitchOff(2);
        showSwitchOff(3);
        showSwitchOff(4);
        dingshiImg.setAlpha(0.5f);
    }

    /**
     * Overrides the base handler: the countdown is rebuilt from the stored end time before
     * checkStartTime runs for this device.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        refreshTimer();
        checkStartTime(position);
    }

    /**
     * Waits 200 ms before showing the dialog and skips it if the fragment is no longer added by
     * then, since the dialog is shown through getChildFragmentManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemSet event) {
        // new Handler() here binds to the main looper because this subscriber is delivered on the
        // main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShangDianDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Same delayed pattern, opening the pairing dialog with the event's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListHolder event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeConnectDialogFragment.newInstance(event.items, true).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Same delayed pattern for the connect-loading dialog with the event's item and list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Unlike the other dialog events this one opens at once, with no delay or isAdded check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft event) {
        SwitchClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
    }

    /**
     * Same delayed pattern for the clear-pairing dialog with the event's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListWrapper event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Same delayed pattern for the second naming dialog with the event's item and list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemCollection event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * The mode is read from ext.get(0).i when the delayed runnable runs, not when the event was
     * posted; mode 2 picks the NoMi loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairAllRequestedEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pairing button posts this event only in mode 2, so from that source
                        // this branch is taken unless ext changed during the 200 ms wait.
                        if(DeviceStore.getItem(position).ext.get(0).i == 2) {
                            ConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            ConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Same split as the pairing event, for the clear-all loading dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairAllRequestedEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(DeviceStore.getItem(position).ext.get(0).i == 2) {
                            DisConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            DisConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Re-reads the title from the stored device name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        softwareText.setText(DeviceStore.getItem(position).name);
    }

    /**
     * Matches the exact recognised phrase and returns true for handled phrases, false otherwise.
     * Open and close phrases act only when openOff differs from the request; the rest only reply.
     * Each handled case speaks the reply text it has just set.
     */
    @Override
    protected boolean handleRecognizedText(String command_temp, TextView operationVoiceHint) {
        boolean flag=true;
        switch (command_temp) {
            case "把开关打开":
            case "将开关打开":
            case "打开开关":
            case "开开关":
                // Already on: only the reply is set and spoken, and no command is sent.
                if (DeviceStore.getItem(position).openOff) {
                    operationVoiceHint.setText("开关,已经打开");
                } else {
                    operationVoiceHint.setText("好的，这就打开开关");
                    setAllOpen(true);
                }
                SpeechManager.speak(operationVoiceHint.getText().toString());
                break;
            case "把开关关闭":
            case "将开关关闭":
            case "关闭开关":
            case "关开关":
                // Mirror of the open case: only an openOff of true leads to setAllOpen(false).
                if (!DeviceStore.getItem(position).openOff) {
                    operationVoiceHint.setText("开关,已经关闭");
                } else {
                    operationVoiceHint.setText("好的，这就关闭开关");
                    setAllOpen(false);
                }
                SpeechManager.speak(operationVoiceHint.getText().toString());
                break;
            // These two phrases and the farewells below send nothing; they only set and speak a
            // reply.
            case "不关你事":
            case "滚":
                operationVoiceHint.setText("好吧，小睿这就溜");
                SpeechManager.speak(operationVoiceHint.getText().toString());
                break;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                operationVoiceHint.setText("好的，小睿先退下了");
                SpeechManager.speak(operationVoiceHint.getText().toString());
                break;
            // Unmatched text leaves the hint untouched and returns false.
            default:
                flag = false;
        }
        return flag;
    }

    /**
     * Same steps as the main switch button, driven by a value instead of a toggle. openOff is set
     * on the device at position, and the channel flags are set on the same device. On the off path
     * resetDeviceData is queued before the off command is sent. stopSend runs after either
     * branch.
     */
    private void setAllOpen(boolean isOpen) {
        DeviceStore.getItem(position).openOff = isOpen;
        if(DeviceStore.getItem(position).openOff) {
            DeviceStore.getItem(position).switch1 = true;
            DeviceStore.getItem(position).switch2 = true;
            DeviceStore.getItem(position).switch3 = true;
            DeviceStore.getItem(position).switch4 = true;
            DeviceStore.save();
            //开关打开
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            showAllSwitchOn();
            // Unlike the button path, the icon alpha is set after the command on the on branch.
            dingshiImg.setAlpha(1.0f);
        } else {
            dingshiImg.setAlpha(0.5f);
            DeviceStore.getItem(position).switch1 = false;
            DeviceStore.getItem(position).switch2 = false;
            DeviceStore.getItem(position).switch3 = false;
            DeviceStore.getItem(position).switch4 = false;

            DeviceStore.save();

            resetDeviceData();
            //开关关闭
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            showAllSwitchOff();
        }
        // Called here directly, where the main button calls it from its release callback.
        stopSend();
    }

    /**
     * Turning a channel on sets openOff on the device at position but does not save it. The
     * listeners that call this save afterwards. Turning a channel off leaves openOff to the
     * caller, which works it out from every channel of the current layout.
     */
    private void setSwitch1(boolean isON) {
        if(isON) {
            showSwitchOn(1);
            DeviceStore.getItem(position).openOff = true;
            //第1路开关打开
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_ON_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            showSwitchOff(1);
            //第1路开关关闭
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        // Ends the send after either command.
        stopSend();
    }

    /**
     * Same as setSwitch1 for channel 2: on shows channel 2 on in every layout, sets openOff
     * without saving and sends SWITCH2_ON_CMD; off shows it off and sends SWITCH2_OFF_CMD.
     */
    private void setSwitch2(boolean isON) {
        if(isON) {
            showSwitchOn(2);
            DeviceStore.getItem(position).openOff = true;
            //第2路开关打开
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH2_ON_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            showSwitchOff(2);
            //第2路开关关闭
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH2_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        stopSend();
    }

    /**
     * Channel 3 variant of setSwitch1, with stopSend called inside each branch instead of once
     * after.
     */
    private void setSwitch3(boolean isON) {
        if(isON) {
            showSwitchOn(3);
            DeviceStore.getItem(position).openOff = true;
            //第3路开关打开
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH3_ON_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        } else {
            showSwitchOff(3);
            //第3路开关关闭
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH3_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        }
    }

    /**
     * Channel 4 variant; only the four-channel layout has a fourth channel, so showSwitchOn(4)
     * touches just that one.
     */
    private void setSwitch4(boolean isON) {
        if(isON) {
            showSwitchOn(4);
            DeviceStore.getItem(position).openOff = true;
            //第4路开关打开
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH4_ON_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        } else {
            showSwitchOff(4);
            //第4路开关关闭
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH4_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        }
    }

    /**
     * 设置第index路开关显示成开 样式
     * @param index
     */
    private void showSwitchOn(int index) {
        // index 1 exists in all four layouts, 2 in three, 3 in two and 4 only in the four-channel
        // one; any other index changes nothing.
        if(index == 1) {
            switch_1_off_button1.setVisibility(View.INVISIBLE);
            switch_1_on_button1.setVisibility(View.VISIBLE);
            // The arrow is rotated 180 degrees when on and back to 0 in showSwitchOff.
            switch_1_button1_view.setRotation(180.0f);

            switch_2_off_button1.setVisibility(View.INVISIBLE);
            switch_2_on_button1.setVisibility(View.VISIBLE);
            switch_2_button1_view.setRotation(180.0f);

            switch_3_off_button1.setVisibility(View.INVISIBLE);
            switch_3_on_button1.setVisibility(View.VISIBLE);
            switch_3_button1_view.setRotation(180.0f);

            switch_4_off_button1.setVisibility(View.INVISIBLE);
            switch_4_on_button1.setVisibility(View.VISIBLE);
            switch_4_button1_view.setRotation(180.0f);

        } else if(index == 2) {
            // Channel 2 views of the two-, three- and four-channel layouts.
            switch_2_off_button2.setVisibility(View.INVISIBLE);
            switch_2_on_button2.setVisibility(View.VISIBLE);
            switch_2_button2_view.setRotation(180.0f);

            switch_3_off_button2.setVisibility(View.INVISIBLE);
            switch_3_on_button2.setVisibility(View.VISIBLE);
            switch_3_button2_view.setRotation(180.0f);

            switch_4_off_button2.setVisibility(View.INVISIBLE);
            switch_4_on_button2.setVisibility(View.VISIBLE);
            switch_4_button2_view.setRotation(180.0f);
        } else if(index == 3) {
            // Channel 3 views of the three- and four-channel layouts.
            switch_3_off_button3.setVisibility(View.INVISIBLE);
            switch_3_on_button3.setVisibility(View.VISIBLE);
            switch_3_button3_view.setRotation(180.0f);

            switch_4_off_button3.setVisibility(View.INVISIBLE);
            switch_4_on_button3.setVisibility(View.VISIBLE);
            switch_4_button3_view.setRotation(180.0f);
        } else if(index == 4) {
            // Channel 4 exists only in the four-channel layout.
            switch_4_off_button4.setVisibility(View.INVISIBLE);
            switch_4_on_button4.setVisibility(View.VISIBLE);
            switch_4_button4_view.setRotation(180.0f);
        }
    }

    /**
     * 设置第index路开关显示成关 样式
     * @param index
     */
    private void showSwitchOff(int index) {
        // Reverses showSwitchOn for the same sets of views: off frames shown, on frames hidden,
        // arrows back to 0 degrees.
        if(index == 1) {
            switch_1_on_button1.setVisibility(View.INVISIBLE);
            switch_1_off_button1.setVisibility(View.VISIBLE);
            switch_1_button1_view.setRotation(0.0f);

            switch_2_on_button1.setVisibility(View.INVISIBLE);
            switch_2_off_button1.setVisibility(View.VISIBLE);
            switch_2_button1_view.setRotation(0.0f);

            switch_3_on_button1.setVisibility(View.INVISIBLE);
            switch_3_off_button1.setVisibility(View.VISIBLE);
            switch_3_button1_view.setRotation(0.0f);

            switch_4_on_button1.setVisibility(View.INVISIBLE);
            switch_4_off_button1.setVisibility(View.VISIBLE);
            switch_4_button1_view.setRotation(0.0f);
        } else if(index == 2) {
            switch_2_on_button2.setVisibility(View.INVISIBLE);
            switch_2_off_button2.setVisibility(View.VISIBLE);
            switch_2_button2_view.setRotation(0.0f);

            switch_3_on_button2.setVisibility(View.INVISIBLE);
            switch_3_off_button2.setVisibility(View.VISIBLE);
            switch_3_button2_view.setRotation(0.0f);

            switch_4_on_button2.setVisibility(View.INVISIBLE);
            switch_4_off_button2.setVisibility(View.VISIBLE);
            switch_4_button2_view.setRotation(0.0f);
        } else if(index == 3) {
            switch_3_on_button3.setVisibility(View.INVISIBLE);
            switch_3_off_button3.setVisibility(View.VISIBLE);
            switch_3_button3_view.setRotation(0.0f);

            switch_4_on_button3.setVisibility(View.INVISIBLE);
            switch_4_off_button3.setVisibility(View.VISIBLE);
            switch_4_button3_view.setRotation(0.0f);
        } else if(index == 4) {
            switch_4_on_button4.setVisibility(View.INVISIBLE);
            switch_4_off_button4.setVisibility(View.VISIBLE);
            switch_4_button4_view.setRotation(0.0f);
        }
    }

    /**
     * 所有开关设置成开 样式
     */
    private void showAllSwitchOn() {
        // i runs 1 to 4, covering every channel of every layout.
        for (int i=1; i<5; i++) {
            showSwitchOn(i);
        }
    }

    /**
     * 所有开关设置成关 样式
     */
    private void showAllSwitchOff() {
        // Same loop for the off style.
        for (int i=1; i<5; i++) {
            showSwitchOff(i);
        }
    }

    /**
     * 刷新计时器
     */
    private void refreshTimer() {
        // A stored time of 0, or a non-zero time already in the past, hides the row and stops
        // the Timer. The counter is reset and the cancel listener attached again in every case.
        this.timerTick = 0;
        if (DeviceStore.getItem(position).time != 0) {
            if (DeviceStore.getItem(position).time > System.currentTimeMillis()) {
                // The test above uses the stored time field, while the countdown text and the sent
                // counts use DeviceStore.getTimerEndTime.
                long time = DeviceStore.getTimerEndTime(position);
                // System.currentTimeMillis is read separately here and below, so the shown time
                // and the sent count can differ by the few milliseconds between the calls.
                timerText.setText(TimeFormatter.formatDuration(time - System.currentTimeMillis()));
                // The remaining time goes out in units of 100 ms, split into three bytes with the
                // lowest byte first. Adding 100 before the division adds one unit, so any
                // remainder under 100 ms, even zero, still sends 1. For 65,000 ms left: (65000 +
                // 100) / 100 = 651 = 2 * 256 + 139, giving bytes 139, 2 and 0. The byte casts keep
                // only the low 24 bits, so at most 16,777,215 units (about 466 hours) fit.
                long units = (time - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                // The first count goes out through sendCommandDelayed with RecMode[3] and 1000 as
                // its last argument, unlike the RecMode[4] used by the periodic sends.
                sendCommandDelayed(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData, 1000);
                Log.i("示例家居", "组 开始定时");
                timerLin.setVisibility(View.VISIBLE);
                // startTimerTask cancels any running Timer first, so repeated refreshTimer calls
                // keep a single countdown.
                startTimerTask(position);
            } else {
                timerLin.setVisibility(View.GONE);
                stopTimer();
            }
        } else {
            timerLin.setVisibility(View.GONE);
            stopTimer();
        }

        // setOnTouchListener replaces the previous listener, so attaching it on every refresh
        // leaves only one.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The press callback of TouchFeedback6 builds and shows the cancel confirmation.
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(getString(R.string.ck_quedingquxiaodingshi));

                        builder.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // Confirming cancels locally first, then sends RecMode[5] with three zero
                        // bytes and ends the send, and finally clears the stored time; openOff and
                        // the channel flags are left as they are.
                        builder.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                stopTimer();
                                timerLin.setVisibility(View.GONE);

                                OperationBaseBean.PWMData[0] = 0x00;
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                stopSend();

                                // Writes time through homeLeftBeen at
                                // DeviceStore.getCurrentIndex() and itemList at position, instead
                                // of through getItem.
                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).time = 0;
                                DeviceStore.save();

                            }
                        });
                        AlertDialog alertDialog2 = builder.create();

                        // The window exists once create() has run, so its decor padding of 10 dp
                        // per side and full width are set before show.
                        Window dialogWindow = alertDialog2.getWindow();
                        View view = dialogWindow.getDecorView();
                        view.setPadding(DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f),
                                DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f));
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

                        lp.width=WindowManager.LayoutParams.MATCH_PARENT;   //宽高可设置具体大小
                        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;

                        dialogWindow.setAttributes(lp);
                        alertDialog2.show();
                    }
                });
            }
        });
    }

    /**
     * index is fixed when the task is created; the task reads only index, not the position field,
     * so it keeps counting for the device it was started for.
     */
    private void startTimerTask(final int index) {
        // Cancels the previous Timer because its task would otherwise keep running next to the new
        // one.
        if(null != timer)
            timer.cancel();
        timer = new Timer();
        // First run after refreshTime and then every refreshTime, so once a second, on the Timer's
        // own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Remaining milliseconds, computed on the Timer thread; 0 or less takes the expiry
                // path.
                final long time = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();
                if (time > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The countdown text is updated on each run, about once a second.
                            timerText.setText(TimeFormatter.formatDuration(time));
                            // 每隔约10秒向设备查询一次定时
                            if(timerTick <10) {
                                timerTick++;
                            } else {
                                // Reached when timerTick has already counted to 10: after
                                // refreshTimer resets it, runs 1 to 10 increment it and run 11
                                // resets it and sends, so a send goes out about every 11 seconds.
                                timerTick = 0;

                                long time = DeviceStore.getTimerEndTime(index);
                                // Same 100 ms unit encoding as refreshTimer, from a fresh end time
                                // and clock reading.
                                long units = (time - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                // Periodic sends use RecMode[4] through sendCommand and end with
                                // stopSend.
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                                Log.i("示例家居", "组 查询定时");
                            }
                        }
                    });
                } else {
                    // Expiry path. The stored time and openOff are cleared and saved here on the
                    // Timer thread.
                    // resetDeviceData queues its own reset and refreshTimer call on the UI thread.
                    // Cancelling a java.util.Timer from inside its own task lets the current run
                    // finish but schedules no further runs.
                    resetDeviceData();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).openOff = false;
                    DeviceStore.save();
                    stopTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The UI part of expiry hides the timer row, dims the timer icon and
                            // shows every channel as off. It then sends RecMode[6] with three zero
                            // bytes through sendCommandAsync.
                            timerLin.setVisibility(View.GONE);
                            dingshiImg.setAlpha(0.5f);
                            showAllSwitchOff();
                            OperationBaseBean.PWMData[0] = 0x00;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                        }
                    });
                    onTimerFinished();
                }
            }
        } , refreshTime , refreshTime);
    }

    /**
     * Cancelling an already cancelled Timer has no effect, so this can be called repeatedly; the
     * field is not cleared.
     */
    private void stopTimer() {
        if(null != timer) {
            timer.cancel();
        }
    }

    /**
     * Timer-end hook, called on the Timer thread when the countdown has ended: the countdown is
     * stopped and its row hidden on the UI thread, as the cancel dialog does.
     */
    private void onTimerFinished() {
        // stopTimer has already run on the expiry path; calling it again changes nothing.
        stopTimer();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重置设备状态数据并刷新定时
     */
    private void resetDeviceData() {
        // This is posted through runOnUiThread because it is called both from the main thread and
        // from the Timer thread. It clears time, the channel flags and the other stored fields,
        // then calls refreshTimer, all on the device at position.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(position).time = 0;
                DeviceStore.getItem(position).windType = 0;
                DeviceStore.getItem(position).colorTemperature = 0;
                DeviceStore.getItem(position).brightness = 0;
                // speedNum resets to 1, not 0 like the other numeric fields.
                DeviceStore.getItem(position).speedNum = 1;
                DeviceStore.getItem(position).lightRgb = false;
                DeviceStore.getItem(position).fuLight = false;
                DeviceStore.getItem(position).switch1 = false;
                DeviceStore.getItem(position).switch2 = false;
                DeviceStore.getItem(position).switch3 = false;
                DeviceStore.getItem(position).switch4 = false;
                // The save covers all cleared fields before refreshTimer reads time, which is now
                // 0.
                DeviceStore.save();

                // With time 0, refreshTimer hides the countdown row and stops the Timer; it also
                // resets timerTick and attaches the cancel listener again.
                refreshTimer();
            }
        });
    }
}
