/*
 * Shows and drives the control screen for one grouped socket device: a power toggle, a first
 * switch, pairing and clear-pairing buttons, a countdown timer row and voice commands. Most
 * controls follow one path: flip flags on a DeviceStore item, save, fill the shared three-byte
 * OperationBaseBean.PWMData, pass it to sendCommand or sendCommandAsync with a RecMode entry, then
 * redraw. Power, timer and name go through deviceIndex, while the four switch flags and the reset
 * fields go through HomeListPresenter.lastClickedPosition. A java.util.Timer ticks each second to
 * redraw the remaining time, resend it now and then, and switch the device off at zero. EventBus
 * events open follow-up dialogs, most after a 200 ms delay.
 */
package com.fenvomex.ruixin.view.group;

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

import com.gyf.barlibrary.ImmersionBar;
import com.prohua.roundlayout.RoundAngleFrameLayout;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ListItemPair;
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

public class OperationGroupSocketFragment extends BaseOperationFragment {

    /**
     * Index of this device in DeviceStore, used for the power flag, the timer and the name. It is
     * set through setDeviceIndex and read back from the arguments Bundle in initViews.
     */
    private int deviceIndex;

    /**
     * Writes the index to both the field and the arguments Bundle, so a fragment rebuilt from its
     * arguments still finds it. If no Bundle has been set, only the field changes.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.operation_socket_group_fragment;
    }

    /**
     * The Bundle starts empty; setDeviceIndex stores the index in it. It must be called before the
     * view is created, because initViews reads deviceIndex straight away.
     */
    public static OperationGroupSocketFragment newInstance() {
        Bundle bundle = new Bundle();
        OperationGroupSocketFragment fragment = new OperationGroupSocketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.switch_on_button1)
    RoundAngleFrameLayout switch_on_button1;

    @BindView(R.id.switch_off_button1)
    RoundAngleFrameLayout switch_off_button1;
    @BindView(R.id.switch_button1_touch)
    LinearLayout switch_button1_touch;
    @BindView(R.id.switch_button1_view)
    ImageView switch_button1_view;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;

    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    /**
     * Background of the socket card, swapped between the on and off drawables by setSwitchOnView
     * and setSwitchOffView.
     */
    @BindView(R.id.bgConer)
    LinearLayout bgConer;


    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;

    /**
     * Time of the last accepted ACTION_UP on the pairing, clear-pairing or timer button. All three
     * listeners share it, so a tap on one within 220 ms of an accepted tap on another is also
     * dropped. Zero means no tap yet, and the check is then skipped.
     */
    private long lastTapTime = 0;
    /**
     * The countdown ticker, replaced by startCountdown and stopped by cancelCountdown and
     * onDestroy. A cancelled java.util.Timer cannot schedule again, so startCountdown builds a new
     * one each time.
     */
    private Timer countdownTimer;

    /**
     * Ticks since the last resend of the remaining time. refreshTimerState sets it back to 0. The
     * ticker counts up to 10 and resends on the next tick, so the time goes out every 11 seconds.
     */
    private int refreshCounter = 0;

    @Override
    protected void initViews() {
        // Reads the index before super.initViews and before any code below uses it. The current
        // field value is the default, so an index set only on the field is kept when the Bundle
        // has no entry.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();


        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();


        // checkStartTime runs before refreshTimerState. refreshTimerState then shows or hides the
        // timer row from the stored time and starts the countdown if that time is still ahead.
        checkStartTime(deviceIndex);
        refreshTimerState();




        // Makes the spacer exactly as tall as the status bar, so the header starts below the bar
        // drawn over the content by ImmersionBar.
        LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) barHeight.getLayoutParams(); //取控件barHeight当前的布局参数
        Params.height = DisplayUtil.getStatusBarHeight(getContext());

        barHeight.setLayoutParams(Params);

        softwareText.setText(DeviceStore.getItem(deviceIndex).name);


        // A long press on the device name opens the naming dialog for the last clicked home list
        // position. Returning true keeps a normal click from also firing.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
                                                //长按事件
                                                @Override
                                                public boolean onLongClick(View v) {
                                                    ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());


                                                    return true;
                                                }

                                            }
        );

        // The timer icon is drawn at full opacity only while the device is on. At half opacity it
        // matches the timer button, which ignores taps while the device is off.
        if (DeviceStore.getItem(deviceIndex).openOff) {
            dingshiImg.setAlpha(1f);
        } else {
            dingshiImg.setAlpha(0.5f);
        }


        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        turnTouch.setLongClickable(true);
        // The power toggle acts on press, not on release: onPress flips openOff and sends the
        // command, and onRelease only calls stopSend.
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(turnTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        // 手指按下时的操作
                        DeviceStore.getItem(deviceIndex).openOff = !DeviceStore.getItem(deviceIndex).openOff;

                        // The flipped openOff picks the branch. On sets all four switch flags and
                        // sends SWITCH_ON_CMD with two zero bytes. Off clears them, runs
                        // resetSwitchState and sends SWITCH_OFF_CMD.
                        if (DeviceStore.getItem(deviceIndex).openOff) {


                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = true;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = true;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = true;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = true;

                            // Saved before sending, so the stored flags already match the command
                            // that goes out.
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            turnOnAllSwitchViews();
                            dingshiImg.setAlpha(1f);
                        } else {
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
                            DeviceStore.save();
                            // resetSwitchState also clears the stored timer, mode and brightness
                            // fields and then redraws the timer row.
                            resetSwitchState();
                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            turnOffAllSwitchViews();
                            dingshiImg.setAlpha(0.5f);
                        }
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // 手指松开时刷新界面
                        stopSend();
                    }
                });
            }
        });

        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // clickTime is measured before lastTapTime is updated, so the release callback
                // sees the gap to the previous accepted tap. Example: an accepted tap at 1000 ms
                // and the next ACTION_UP at 1150 ms give 150, which is at most 220, so the event
                // is consumed and TouchFeedback never sees it. An ACTION_UP at 1300 ms gives 300
                // and goes through.
                long clickTime = System.currentTimeMillis() - lastTapTime;
                // 抬起时忽略间隔过短的重复点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // While lastTapTime is still 0, clickTime is the whole clock value, far above
                    // 220, so the first tap always passes both this check and the one in
                    // onRelease.
                    if (lastTapTime != 0 && clickTime <= 220) {
                        return true;
                    }
                    lastTapTime = System.currentTimeMillis();
                }



                // 调用 TouchFeedback 处理触摸事件
                return TouchFeedback.create().onTouch(duiCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {

                        // When mode is 2, the event is handled by this fragment's own PairAllRequestedEvent
                        // subscriber, which shows the NoMi variant of the pairing dialog.
                        if (clickTime >= 220) {//距上次点击超过220毫秒时

                            // The first ext entry's i value picks the flow. A value of 2 goes
                            // through the posted event, and any other value sends 0xee from here.
                            if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new PairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = (byte)0xee;;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                // 0xee with two zero bytes is sent with sendCommandAsync before
                                // the pairing dialog opens. The dialog starts with an empty list.
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                                CodeConnectDialogFragment.newInstance(new ArrayList<>(),true).showDialog(getChildFragmentManager());
                            }

                        }
                    }
                });
            }
        });


        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the same 220 ms debounce and the same lastTapTime as the pairing button, so
                // the two buttons also block each other.
                long clickTime = System.currentTimeMillis() - lastTapTime;
                // 抬起时忽略间隔过短的重复点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTapTime != 0 && clickTime <= 220) {
                        return true;
                    }
                    lastTapTime = System.currentTimeMillis();
                }


                // 调用 TouchFeedback 处理触摸事件
                return TouchFeedback.create().onTouch(cleanCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {

                        if (clickTime >= 220) {//距上次点击超过220毫秒时


                            // When mode is 2, the UnpairAllRequestedEvent subscriber below shows the NoMi
                            // clear dialog. Otherwise 0xee is sent, then the clear-pairing dialog
                            // opens with an empty list.
                            if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new UnpairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = (byte)0xee;;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                // As on the pairing path, this uses sendCommandAsync, and no
                                // stopSend call follows.
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);


                                CodeDisConnectDialogFragment.newInstance(new ArrayList<>()).showDialog(getChildFragmentManager());
                            }

                        }
                    }
                });
            }
        });


        //定时打开界面
        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the device is off, every event returns true: the touch is consumed and
                // neither feedback nor the dialog appears. While it is on, the shared 220 ms
                // debounce applies.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    // 计算距上次点击的时长
                    long clickTime = System.currentTimeMillis() - lastTapTime;
                    // 抬起时忽略间隔过短的重复点击
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (lastTapTime != 0 && clickTime <= 220) {
                            return true;
                        }
                        lastTapTime = System.currentTimeMillis();
                    }

                    return TouchFeedback.create().onTouch(dingshiTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {

                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (clickTime >= 220) {//距上次点击超过220毫秒时
                                // Opens the timer settings dialog for deviceIndex with preset 0.
                                TimerSettingDialogFragment.newInstance()
                                        .setPosition(deviceIndex)
                                        .setPreset(0)
                                        .showDialog(getChildFragmentManager());
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });


        // Draws the saved switch states at start-up. Only switch 1 has views, so the calls for
        // switches 2 to 4 leave the layout as it is.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {

            setSwitchOnView(1); // 打开状态
        } else {

            setSwitchOffView(1); // 关闭状态
        }

        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2) {

            setSwitchOnView(2); // 打开状态
        } else {

            setSwitchOffView(2); // 关闭状态
        }

        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3) {

            setSwitchOnView(3); // 打开状态
        } else {

            setSwitchOffView(3); // 关闭状态
        }

        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4) {

            setSwitchOnView(4); // 打开状态
        } else {

            setSwitchOffView(4); // 关闭状态
        }

        // Switch 1 also drives the power flag. Turning it on sets openOff and brightens the timer
        // icon. Turning it off clears openOff and calls resetSwitchState after the off command.
        // Both flags are read through lastClickedPosition here.
        switch_button1_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1;
                DeviceStore.save();


                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {

                    setSwitchOnView(1); // 更新界面为打开状态


                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1f);


                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_ON_CMD;
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                } else {

                    setSwitchOffView(1); // 更新界面为关闭状态

                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);


                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_OFF_CMD;
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    resetSwitchState();
                }

                // stopSend runs right after the command in either branch, because this control
                // uses a click listener rather than separate press and release callbacks.
                stopSend();

            }
        });

    }

    @Override
    protected void applySyncData(Byte[] data) {

    }

    @Override
    protected boolean handleRecognizedText(String recognizedText, TextView tv) {

        // A Java switch on a String compares with equals, so only these exact phrases match. Any
        // other text falls through and returns false, meaning this fragment does not handle it.
        switch (recognizedText) {
            case "把插座关闭":
            case "将插座关闭":
            case "关闭插座":
            case "关插座":
                // If the device is already off, only the reply text is set and no command is sent.
                // The text placed in tv is what gets spoken, so the shown and spoken replies
                // always match.
                if (!DeviceStore.getItem(deviceIndex).openOff) {

                    tv.setText("开关,已经关闭");

                } else {
                    tv.setText("好的，这就关闭开关");

                    setPowerState(false);
                }
                SpeechManager.speak(tv.getText().toString());
                return true;

            case "把插座打开":
            case "将插座打开":
            case "打开插座":
            case "开插座":
                // Mirrors the off case: no command when already on, otherwise setPowerState(true).
                if (DeviceStore.getItem(deviceIndex).openOff) {

                    tv.setText("开关,已经打开");

                } else {
                    tv.setText("好的，这就打开开关");

                    setPowerState(true);
                }
                SpeechManager.speak(tv.getText().toString());
                return true;
            // These phrases only answer with text and speech and change no device state.
            case "滚":
            case "不关你事":


                tv.setText("好吧，小睿这就溜");

                SpeechManager.speak(tv.getText().toString());
                return true;
            case "再见":
            case "没事":
            case "没了":
            case "byebye":

                tv.setText("好的，小睿先退下了");

                SpeechManager.speak(tv.getText().toString());
                return true;
        }


        return false;
    }

    /**
     * Used by the voice commands. It sets openOff to the given value and then repeats the power
     * button's steps: switch flags, save, a command with two zero bytes, redraw, timer icon
     * opacity and a final stopSend.
     */
    private void setPowerState(boolean s) {
        DeviceStore.getItem(deviceIndex).openOff = s;



        if (DeviceStore.getItem(deviceIndex).openOff) {

            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = true;

            DeviceStore.save();

            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            turnOnAllSwitchViews();
            dingshiImg.setAlpha(1.0f);

        } else {

            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
            DeviceStore.save();

            // This also sets the stored timer to 0 and redraws the timer row through
            // refreshTimerState.
            resetSwitchState();



            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            turnOffAllSwitchViews();
            dingshiImg.setAlpha(0.5f);

        }


        stopSend();
    }

    /**
     * Rebuilds the timer row from the stored time. Zero leaves the row as it is. A time still
     * ahead shows the remaining time, starts the countdown and sends it with RecMode[3]. A time
     * already passed hides the row and stops the countdown. Each call also re-attaches the cancel
     * listener.
     */
    private void refreshTimerState() {

        refreshCounter = 0;

        // The "still ahead" check uses the item's stored time, while the shown remainder and the
        // sent units come from DeviceStore.getTimerEndTime.
        long time = DeviceStore.getItem(deviceIndex).time;


        if (time != 0) {
            if (time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);

                long endTime = DeviceStore.getTimerEndTime(deviceIndex);
                long remainingTime = endTime - System.currentTimeMillis();

                timerText.setText(TimeFormatter.formatDuration(remainingTime));
                startCountdown(deviceIndex);


                // Remaining time in units of 100 ms, plus one unit. With 60,000 ms left: (60,000 +
                // 100) / 100 = 601. That is 0x259 split into low-first bytes, so PWMData becomes
                // 0x59, 0x02, 0x00.
                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                // The value is shifted before the byte cast, so each byte takes the next 8 bits.
                // Bits above 24 are dropped, so 16,777,215 units (about 466 hours) is the most
                // that can be sent.
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                cancelCountdown();
            }
        }

        // Each call replaces the previous listener. Only a press callback is given, so the cancel
        // prompt opens as the finger goes down.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(getString(R.string.ck_quedingquxiaodingshi));
                        builder.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 用户点击取消按钮后执行的操作
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Confirming sends three zero bytes with RecMode[5], then clears
                                // the stored time, saves, stops the ticker and hides the row. The
                                // negative button only dismisses the prompt.
                                OperationBaseBean.PWMData[0] = 0;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                stopSend();


                                // The item is reached through homeLeftBeen at the current index
                                // and then itemList at deviceIndex, not through getItem.
                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;

                                DeviceStore.save();

                                cancelCountdown();

                                timerLin.setVisibility(View.GONE);

                            }
                        });
                        AlertDialog dialog = builder.create();

                        // The window is adjusted before show: 10 dp of padding on each side of the
                        // decor view, full width, and a height that fits the content.
                        Window window = dialog.getWindow();

                        View decorView = window.getDecorView();
                        // 设置对话框的边距
                        decorView.setPadding(
                                DisplayUtil.dp2px(getContext(), 10),
                                DisplayUtil.dp2px(getContext(), 10),
                                DisplayUtil.dp2px(getContext(), 10),
                                DisplayUtil.dp2px(getContext(), 10)
                        );

                        // 获取对话框窗口参数并设置宽高
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度占满父布局
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 设置高度为内容自适应
                        window.setAttributes(layoutParams);

                        dialog.show();


                    }
                });
            }
        });


    }


    /**
     * For switch 1 this shows the on frame, rotates the knob image 180 degrees and sets the on
     * background. Any other number changes nothing.
     */
    private void setSwitchOnView(int switchNumber) {
        if (switchNumber == 1) {

            switch_off_button1.setVisibility(View.INVISIBLE);
            switch_on_button1.setVisibility(View.VISIBLE);
            switch_button1_view.setRotation(180);

            bgConer.setBackgroundResource(R.drawable.socket_back_shape_corner);
        }


    }


    /**
     * Reverses setSwitchOnView for switch 1: off frame visible, rotation 0, off background. Any
     * other number changes nothing.
     */
    private void setSwitchOffView(int switchNumber) {
        if (switchNumber == 1) {

            switch_on_button1.setVisibility(View.INVISIBLE);
            switch_off_button1.setVisibility(View.VISIBLE);
            switch_button1_view.setRotation(0);

            bgConer.setBackgroundResource(R.drawable.socket_back_shape_corner_off);
        }

    }

    private void turnOnAllSwitchViews() {
        // Runs i from 1 to 4, one call per switch number.
        for (int i = 1; i < 5; i++) {
            setSwitchOnView(i);
        }
    }

    private void turnOffAllSwitchViews() {
        for (int i = 1; i < 5; i++) {
            setSwitchOffView(i);
        }
    }

    /**
     * Any running ticker is cancelled first so that two never run at once. The new ticker first
     * fires after 1 s and then every second on the Timer's own thread, and it hands view work to
     * the main thread with runOnUiThread.
     */
    private void startCountdown(int index) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // remainingTime is read once on the Timer thread and captured by the UI runnable,
                // so the text shows the value from the moment of the tick.
                long remainingTime = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();
                if (remainingTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            // Ticks 1 to 10 after a reset only count up. The 11th resends the
                            // remaining time with RecMode[4] and restarts the count. For example,
                            // 30,000 ms left sends 301 units.
                            if (refreshCounter < 10) {
                                refreshCounter++;
                            } else {
                                refreshCounter = 0;
                                long endTime = DeviceStore.getTimerEndTime(index);
                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // At or below zero, resetSwitchState and cancelCountdown are called from the
                    // Timer thread, and the cancel stops further ticks. The stored time, openOff
                    // and the views are then cleared in a runnable on the main thread, which ends
                    // by sending three zero bytes with RecMode[6].
                    resetSwitchState();
                    cancelCountdown();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                            DeviceStore.getItem(index).openOff = false;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);

                            dingshiImg.setAlpha(0.5f);

                            turnOffAllSwitchViews();

                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);

                        }
                    });
                    notifyDeviceChanged();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Does nothing if no ticker was ever started. The field keeps the cancelled Timer until
     * startCountdown replaces it.
     */
    private void cancelCountdown() {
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

    /**
     * Clears the time, wind type, colour temperature, brightness, RGB, fuLight and all four switch
     * flags of the last clicked item, sets speedNum to 1, saves, and redraws the timer row. Going
     * through runOnUiThread lets the Timer thread call it, and on the main thread
     * Activity.runOnUiThread runs it at once.
     */
    private void resetSwitchState() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = 1;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fuLight = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
                DeviceStore.save();
                // With time now 0, refreshTimerState leaves the row's visibility and the ticker
                // untouched and only re-attaches the cancel listener.
                refreshTimerState();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the ticker so that it schedules no more updates for this fragment's views.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        // The timer row is refreshed before checkStartTime is called again for the same index.
        refreshTimerState();
        checkStartTime(deviceIndex);
    }

    /**
     * Waits 200 ms, skips if the fragment is no longer added, then shows ShangDianDialogFragment
     * with the event's item and list. The handlers below use the same pattern, except those for
     * ListItemDraft and DeviceUpdatedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemSet event) {
        // A no-argument Handler binds to the calling thread's Looper. Because this subscriber runs
        // on MAIN, the delayed runnable runs on the main thread, and runOnUiThread there runs its
        // body at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the fragment was removed during the delay, the dialog is not shown, since
                // there would be no attached child FragmentManager to show it through.
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {


                        ShangDianDialogFragment.newInstance(event.item, event.items)
                                .showDialog(getChildFragmentManager());


                    }
                });

            }
        }, 200);
    }

    //连接对码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair event) {
        // Uses the same delay and added check, then shows the single-device pairing progress
        // dialog for the event's item and list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        ConnectLoadingDialogFragment.newInstance(event.item, event.items)
                                .showDialog(getChildFragmentManager());


                    }
                });

            }
        }, 200);
    }


    //对码框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListHolder event) {
        // Opens the pairing dialog with the event's list and the same true flag the pairing button
        // passes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        CodeConnectDialogFragment.newInstance(event.items, true)
                                .showDialog(getChildFragmentManager());


                    }
                });

            }
        }, 200);
    }


    //打开对下设备的编辑框


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemDraft dd1) {

        // Shown at once, without the 200 ms delay or the isAdded check used by the other dialog
        // handlers.
        SwitchClassNameDialogFragment.newInstance(dd1.item, dd1.items)
                .showDialog(getChildFragmentManager());


    }

    //取消对码框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListWrapper event) {
        // Uses the same delay and check, then opens the clear-pairing dialog with the event's
        // list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        CodeDisConnectDialogFragment.newInstance(event.items)
                                .showDialog(getChildFragmentManager());


                    }
                });

            }
        }, 200);
    }


    //打开编辑设备的编辑框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemCollection event) {
        // Uses the same delay and check, then opens the device edit dialog for the event's item
        // and list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {


                        SwitchYiClassNameDialogFragment.newInstance(event.item, event.items)
                                .showDialog(getChildFragmentManager());


                    }
                });

            }
        }, 200);
    }


    //设备一键对码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PairAllRequestedEvent event) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {


                        // The mode is read again when the delay ends: 2 shows the NoMi pairing-all
                        // dialog, and any other value shows the standard one.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                            ConnectAllLoadingNoMiDialogFragment.newInstance()
                                    .showDialog(getChildFragmentManager());
                        } else {
                            ConnectAllLoadingDialogFragment.newInstance()
                                    .showDialog(getChildFragmentManager());
                        }


                    }
                });

            }
        }, 200);
    }

    //设备一键清码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final UnpairAllRequestedEvent event) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {


                        // As in the pairing-all handler, mode 2 picks the NoMi clear-all dialog
                        // and any other value picks the standard one.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {

                            DisConnectAllLoadingNoMiDialogFragment.newInstance()
                                    .showDialog(getChildFragmentManager());

                        } else {

                            DisConnectAllLoadingDialogFragment.newInstance()
                                    .showDialog(getChildFragmentManager());
                        }

                    }
                });

            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DeviceUpdatedEvent event) {

        // Only the name text is redrawn from the store. The switch, power and timer views keep
        // their current state.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }

}
