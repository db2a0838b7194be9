/*
 * Drives the control screen for one heater-type device chosen by deviceIndex. The saved
 * DeviceStore item gives the starting state, and each button, voice phrase or bus event updates
 * that item, saves it, redraws icons and alpha, and sends a payload built in the first three bytes
 * of the shared static PWMData array with one RecMode entry. Most buttons pass a common 220 ms gap
 * check and open a choice dialog whose entries act in onLongPress. A single java.util.Timer counts
 * down either a timed-off or an appointment once a second on a background thread, posting view
 * work to the UI thread and resending the remaining time now and then. EventBus messages,
 * delivered on the main thread, open pairing and naming dialogs and reset the countdown and power
 * views.
 */
package com.fenvomex.ruixin.view.operation;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.event.ThreeGearPickedEvent;
import com.fenvomex.ruixin.event.TwoGearPickedEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.IndexHolder;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.util.ButtonTouchHelper;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.LayoutTouchHelper;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.ShangDianDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchYiClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerSettingDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerYuYueSettingDialogFragment;
import com.fenvomex.ruixin.view.dialog.WindTypeWenDuSpeedDialogFragment;
import com.fenvomex.ruixin.weight.ArcProgressBar;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.DpSingleListDialogFragment;
import com.fenvomex.ruixin.weight.LineProgressView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.fenvomex.ruixin.base.OperationBaseBean.PWMData;
import static com.fenvomex.ruixin.base.OperationBaseBean.RecMode;
import static com.fenvomex.ruixin.base.OperationBaseBean.WarmCommand;

/**
 * Inherits sendCommand, sendCommandAsync, sendCommandDelayed, stopSend, goBack,
 * showDisconnectDialog, checkStartTime, checkReservation, onReady and the activity field from its
 * base class chain. Every send here first fills PWMData and then passes it with a RecMode entry,
 * and many sends are followed at once by stopSend.
 */
public class OperationWarmFragment extends BaseOperationFragment {


    /**
     * Horizontal temperature bar. When a temperature is shown, its progress is (hotDu - 25) * 5,
     * so 25 degrees maps to 0, 35 to 50 and 45 to 100. Its haveTurn flag, together with openOff,
     * decides whether the plus and minus buttons act.
     */
    @BindView(R.id.wenDuLine)
    LineProgressView wenDuLine;
    /**
     * Empty view whose height initViews sets to the status bar height, so the layout below it
     * starts under the status bar area.
     */
    @BindView(R.id.barHeight)
    View barHeight;
    /**
     * Circular temperature control, bounded to 25..45 in initViews. Values it reports are written
     * into hotDu and saved, and no command is sent for them.
     */
    @BindView(R.id.arcProgress)
    ArcProgressBar arcProgress;
    /**
     * Appointment button. Its touch handler acts only while the device is off, which matches the
     * full alpha yuyueImg gets in the off state.
     */
    @BindView(R.id.yuyueTouch)
    LinearLayout yuyueTouch;
    @BindView(R.id.hotImg)
    ImageView hotImg;
    @BindView(R.id.hotText)
    TextView hotText;
    @BindView(R.id.hotImg2)
    ImageView hotImg2;
    /**
     * Level button. A short release opens the two- or three-entry level list. A long press opens
     * the combined settings dialog instead (see dangWei).
     */
    @BindView(R.id.zhilengTouch)
    LinearLayout zhilengTouch;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.fengxiangImg)
    ImageView fengxiangImg;
    @BindView(R.id.fengxiangText)
    TextView fengxiangText;
    @BindView(R.id.fengxiangImg2)
    ImageView fengxiangImg2;
    @BindView(R.id.fengxiangTouch)
    LinearLayout fengxiangTouch;
    @BindView(R.id.qingjinImg)
    ImageView qingjinImg;
    @BindView(R.id.qingjinText)
    TextView qingjinText;
    @BindView(R.id.qingjinImg2)
    ImageView qingjinImg2;
    @BindView(R.id.qingjinTouch)
    LinearLayout qingjinTouch;
    /**
     * Display toggle. Unlike the choice buttons, it acts on press down and has no 220 ms gap
     * check.
     */
    @BindView(R.id.pingxianTouch)
    LinearLayout pingxianTouch;
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;
    /**
     * Pairing button. PairedEvent dims it to 0.5 and UnpairedEvent restores it to full. Its
     * handler sends the pair request whatever the power state is.
     */
    @BindView(R.id.duimaTouch)
    LinearLayout duiCodeTouch;
    /**
     * Unpair button. It reacts only while DeviceStore reports the device as connected.
     */
    @BindView(R.id.qingmaTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.timerStateText)
    TextView timerStateText;
    @BindView(R.id.quxiaoText)
    TextView quxiaoText;
    /**
     * Countdown row holding timerText, timerStateText and quxiaoText. It is shown while a
     * timed-off or appointment countdown runs and hidden by every reset path.
     */
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.leftDu)
    TextView leftDu;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.openCloseTouch)
    LinearLayout openCloseTouch;
    @BindView(R.id.touchAdd)
    LinearLayout touchAdd;
    @BindView(R.id.touchSub)
    LinearLayout touchSub;
    @BindView(R.id.pingxianImg)
    ImageView pingxianImg;
    /**
     * Tap target in the countdown row that asks to cancel. Each resume method rebinds its
     * listener, so the cancel command sent is the one from the resume that ran last.
     */
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.yuyueImg)
    ImageView yuyueImg;

    /**
     * The one countdown timer shared by timed-off and appointment countdowns. Every start method
     * cancels the previous timer first, so only one countdown ticks at a time. clearCountdownUi
     * cancels it but leaves the reference set; calling Timer.cancel again on it has no further
     * effect.
     */
    private Timer     mCountTimer;
    /**
     * Must be set through setDeviceIndex before initView runs; it is also kept in the fragment
     * arguments and restored from them in initViews.
     */
    private int       deviceIndex;
    /**
     * Time of the last accepted ACTION_UP, shared by seven buttons. Because it is shared, a
     * release on one of them within 220 ms of an accepted release on another is dropped too. The
     * value 0 means no release has been accepted yet.
     */
    private long      lastTouchTime = 0;
    // 倒计时同步计数
    private int       syncCount = 0;
    /**
     * Set when a long press on zhilengTouch opens the settings dialog. The release that follows
     * sees it, clears it and skips the level list, so one gesture opens only one dialog.
     */
    private boolean   dangWei     = false;
    private int       spareCounter = 0;

    /**
     * Writes the index to the field and, when arguments exist, to the Bundle. The framework
     * restores arguments when it recreates the fragment, and initViews reads the value back from
     * there.
     */
    public void setDeviceIndex(int index) {
        this.deviceIndex = index;
        if (getArguments() != null) getArguments().putInt("deviceIndex", index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_warm_fragment;
    }

    /**
     * The Bundle starts empty; setDeviceIndex stores the device index in it.
     */
    public static OperationWarmFragment newInstance() {
        Bundle args = new Bundle();
        OperationWarmFragment fragment = new OperationWarmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Reads the Bundle copy first and falls back to the current field when the key is absent,
        // so every later DeviceStore lookup uses the restored index.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        // The item's time field picks which countdown is resumed: 0 resumes an appointment, any
        // other value resumes a timed-off. Both use the silent variants, which do not send the
        // remaining time immediately.
        if (DeviceStore.getItem(deviceIndex).time == 0) {
            resumeAppointmentSimple();
        } else {
            resumeTimedOffSimple();
        }
        // The cast requires barHeight's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);
        // Shows the stored name; DeviceUpdatedEvent refreshes it later.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The rename dialog gets HomeListPresenter.lastClickedPosition, not deviceIndex,
                // so it targets whichever row was last clicked in the home list.
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });
        //设置档位
        if (DeviceStore.getItem(deviceIndex).hotDang2 == 0) {
            // hotDang2 0 means two-level mode and any other value means three-level mode. The
            // stored hotDang is drawn through the matching set method, which also saves it back.
            setHotLevelTwo(DeviceStore.getItem(deviceIndex).hotDang);
        } else {
            setHotLevel(DeviceStore.getItem(deviceIndex).hotDang);
        }
        //设置风向
        setWindDirection(DeviceStore.getItem(deviceIndex).fengxiang);
        //设置模式
        setCoolMode(DeviceStore.getItem(deviceIndex).k_mode);

        // The disconnect icon shows link state: half alpha when not connected, full alpha when
        // connected. PairedEvent and UnpairedEvent keep it in step afterwards.
        if (!DeviceStore.isConnected(deviceIndex)) {
            disconnectImg.setAlpha(0.5f);
        } else {
            disconnectImg.setAlpha(1f);
        }

        zhilengTouch.setLongClickable(true);

        // A long press opens the combined settings dialog only while the device is on. It returns
        // true, consuming the press, in every case.
        zhilengTouch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    WindTypeWenDuSpeedDialogFragment.newInstance().showDialog(getChildFragmentManager());
                    dangWei = true;
                }
                return true;
            }
        });

        // Gap check shared by the choice buttons. On each ACTION_UP, elapsed is the time since the
        // last accepted release on any such button. If no release has been accepted yet, or more
        // than 220 ms have passed, the release is accepted and lastTouchTime moves; otherwise the
        // event is consumed and dropped. Example: an accepted release at 10,000 ms and the next at
        // 10,150 ms give elapsed 150, so the second is dropped and lastTouchTime stays 10,000.
        zhilengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前系统时间（以毫秒为单位）
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间间隔
                final long elapsed = currentTimeMillis - lastTouchTime;
                // 检查是否为第二次点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 比较时间间隔与最小间隔（220毫秒）
                    if (lastTouchTime == 0 || elapsed > 220) {
                        // 更新上一次点击时间为当前系统时间
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        // The dropped release is consumed, so neither the helper nor a parent view
                        // handles it.
                        return true;
                    }
                }
                // 设备开启时才响应
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    // lastTouchTime has already moved here even when the device is off, so a tap
                    // on a disabled button still starts a new 220 ms window. While the device is
                    // on, the gesture goes to ButtonTouchHelper and its result is returned. While
                    // it is off, the final return true consumes the touch.
                    return ButtonTouchHelper.create()
                            .onTouch(zhilengTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                        @Override
                                        public void onDown() {
                                            // 按下时的操作
                                        }
                                    },
                                    new ButtonTouchHelper.OnTouchUpListener() {
                                        @Override
                                        public void onUp() {
                                            // Repeats the gap test with the elapsed captured when
                                            // this event arrived. An accepted ACTION_UP always has
                                            // elapsed above 220, so this test only matters when
                                            // the helper calls onUp for some other event.
                                            if (elapsed<220){
                                                return;
                                            }
                                            // A release that ends the long press only clears the
                                            // flag.
                                            if (dangWei) {
                                                dangWei = false;
                                            } else {
                                                // Two-level mode lists two entries and three-level
                                                // mode lists three. Each entry acts only through
                                                // onLongPress; its onTap does nothing.
                                                if (DeviceStore.getItem(deviceIndex).hotDang2 == 0) {
                                                    // 处理短按点击或双击
                                                    DpSingleListDialogFragment.newInstance()
                                                            .setTitle(getString(R.string.w_dangwei))
                                                            .addButton(activity, R.mipmap.w_dian_g_m, getString(R.string.w_dangwei_q), new DpSingleListDialogFragment.ListButtonCallback() {

                                                                @Override
                                                                public void onTap() {

                                                                }

                                                                @Override
                                                                public void onLongPress() {
                                                                    // First two-level entry: stores level 0 and sends
                                                                    // WarmCommand[4] with two zero bytes, the same
                                                                    // command the three-level level 0 entry sends.
                                                                    setHotLevelTwo(0);
                                                                    PWMData[0] =  WarmCommand[4];
                                                                    PWMData[1] = 0;
                                                                    PWMData[2] = 0;
                                                                    sendCommand(RecMode[0], PWMData);
                                                                    stopSend();
                                                                }
                                                            })
                                                            .addButton(activity, R.mipmap.w_dian_d_m, getString(R.string.w_dangwei_r), new DpSingleListDialogFragment.ListButtonCallback() {

                                                                @Override
                                                                public void onTap() {

                                                                }

                                                                @Override
                                                                public void onLongPress() {
                                                                    // Second two-level entry: stores level 1 and sends
                                                                    // WarmCommand[2], the same command sent for
                                                                    // three-level level 2.
                                                                    setHotLevelTwo(1);
                                                                    PWMData[0] =  WarmCommand[2];
                                                                    PWMData[1] = 0;
                                                                    PWMData[2] = 0;
                                                                    sendCommand(RecMode[0], PWMData);
                                                                    stopSend();
                                                                }
                                                            })
                                                            .showSingleListDialog(getChildFragmentManager());
                                                } else {
                                                    // 处理短按点击或双击
                                                    DpSingleListDialogFragment.newInstance()
                                                            .setTitle(getString(R.string.w_dangwei))
                                                            .addButton(activity, R.mipmap.w_dian_g_m, getString(R.string.w_dangwei_g), new DpSingleListDialogFragment.ListButtonCallback() {

                                                                @Override
                                                                public void onTap() {

                                                                }

                                                                @Override
                                                                public void onLongPress() {
                                                                    // Three-level mapping: level 0 sends WarmCommand[4],
                                                                    // level 1 sends [3] and level 2 sends [2]. The voice
                                                                    // helpers setHighLevel, setMidLevel and setLowLevel
                                                                    // send the same three.
                                                                    setHotLevel(0);
                                                                    PWMData[0] =  WarmCommand[4];
                                                                    PWMData[1] = 0;
                                                                    PWMData[2] = 0;
                                                                    sendCommand(RecMode[0], PWMData);
                                                                    stopSend();
                                                                }
                                                            })
                                                            .addButton(activity, R.mipmap.w_dian_m_m, getString(R.string.w_dangwei_z), new DpSingleListDialogFragment.ListButtonCallback() {

                                                                @Override
                                                                public void onTap() {

                                                                }

                                                                @Override
                                                                public void onLongPress() {
                                                                    setHotLevel(1);
                                                                    PWMData[0] =  WarmCommand[3];
                                                                    PWMData[1] = 0;
                                                                    PWMData[2] = 0;
                                                                    sendCommand(RecMode[0], PWMData);
                                                                    stopSend();
                                                                }
                                                            })
                                                            .addButton(activity, R.mipmap.w_dian_d_m, getString(R.string.w_dangwei_d), new DpSingleListDialogFragment.ListButtonCallback() {

                                                                @Override
                                                                public void onTap() {

                                                                }

                                                                @Override
                                                                public void onLongPress() {
                                                                    setHotLevel(2);
                                                                    PWMData[0] =  WarmCommand[2];
                                                                    PWMData[1] = 0;
                                                                    PWMData[2] = 0;
                                                                    sendCommand(RecMode[0], PWMData);
                                                                    stopSend();
                                                                }
                                                            })
                                                            .showSingleListDialog(getChildFragmentManager());
                                                }
                                            }
                                        }
                                    });
                }
                return true;
            }
        });

        dingshiTouch.setLongClickable(true);

        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前系统时间（以毫秒为单位）
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间间隔
                final long elapsed = currentTimeMillis - lastTouchTime;
                // 检查是否为第二次点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 比较时间间隔与最小间隔（220毫秒）
                    if (lastTouchTime == 0 || elapsed > 220) {
                        // 更新上一次点击时间为当前系统时间
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // 设备开启时才响应
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    // Timer button: same gap check and on-only gate as the level button.
                    return ButtonTouchHelper.create()
                            .onTouch(dingshiTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                        @Override
                                        public void onDown() {
                                            // 按下时的操作
                                        }
                                    },
                                    new ButtonTouchHelper.OnTouchUpListener() {
                                        @Override
                                        public void onUp() {
                                            if (elapsed<220){
                                                return;
                                            }
                                            // openOff is checked again at release, so if the
                                            // device went off between press and release, no dialog
                                            // opens.
                                            if (DeviceStore.getItem(deviceIndex).openOff) {
                                                // Opens the timed-off setting dialog for this device
                                                // index with preset 0.
                                                TimerSettingDialogFragment.newInstance()
                                                        .setPosition(deviceIndex)
                                                        .setPreset(0)
                                                        .showDialog(getChildFragmentManager());
                                            }
                                        }
                                    });
                }
                return true;
            }
        });

        qingjinTouch.setLongClickable(true);

        qingjinTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前系统时间（以毫秒为单位）
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间间隔
                final long elapsed = currentTimeMillis - lastTouchTime;
                // 检查是否为第二次点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 比较时间间隔与最小间隔（220毫秒）
                    if (lastTouchTime == 0 || elapsed > 220) {
                        // 更新上一次点击时间为当前系统时间
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // 设备开启时才响应
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    // Mode button: same gap check and on-only gate, with a two-entry list.
                    return ButtonTouchHelper.create()
                            .onTouch(qingjinTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                        @Override
                                        public void onDown() {
                                            // 按下时的操作
                                        }
                                    },
                                    new ButtonTouchHelper.OnTouchUpListener() {
                                        @Override
                                        public void onUp() {
                                            if (elapsed<220){
                                                return;
                                            }
                                            // 处理短按点击或双击
                                            DpSingleListDialogFragment.newInstance()
                                                    .setTitle(getString(R.string.ck_moshi))
                                                    .addButton(activity, R.mipmap.ic_zidongmoshi_menu, getString(R.string.w_zhineng_zidong), new DpSingleListDialogFragment.ListButtonCallback() {

                                                        @Override
                                                        public void onTap() {

                                                        }

                                                        @Override
                                                        public void onLongPress() {
                                                            // Mode entries: mode 0 sends WarmCommand[12] and
                                                            // mode 1 sends [11]. setAutoCoolMode and
                                                            // setManualCoolMode send the same pairs for voice.
                                                            setCoolMode(0);
                                                            PWMData[0] =  WarmCommand[12];
                                                            PWMData[1] = 0;
                                                            PWMData[2] = 0;
                                                            sendCommand(RecMode[0], PWMData);
                                                            stopSend();
                                                        }
                                                    })
                                                    .addButton(activity, R.mipmap.kongtiao_zidong_menu, getString(R.string.w_zhineng_shoudong), new DpSingleListDialogFragment.ListButtonCallback() {

                                                        @Override
                                                        public void onTap() {

                                                        }

                                                        @Override
                                                        public void onLongPress() {
                                                            setCoolMode(1);
                                                            PWMData[0] =  WarmCommand[11];
                                                            PWMData[1] = 0;
                                                            PWMData[2] = 0;
                                                            sendCommand(RecMode[0], PWMData);
                                                            stopSend();
                                                        }
                                                    })
                                                    .showSingleListDialog(getChildFragmentManager());
                                        }
                                    });
                }
                return true;
            }
        });

        fengxiangTouch.setLongClickable(true);

        fengxiangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前系统时间（以毫秒为单位）
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间间隔
                final long elapsed = currentTimeMillis - lastTouchTime;
                // 检查是否为第二次点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 比较时间间隔与最小间隔（220毫秒）
                    if (lastTouchTime == 0 || elapsed > 220) {
                        // 更新上一次点击时间为当前系统时间
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // 设备开启时才响应
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    // Swing button: same gap check and on-only gate, with a four-entry list.
                    return ButtonTouchHelper.create()
                            .onTouch(fengxiangTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                        @Override
                                        public void onDown() {
                                            // 按下时的操作
                                        }
                                    },
                                    new ButtonTouchHelper.OnTouchUpListener() {
                                        @Override
                                        public void onUp() {
                                            if (elapsed<220){
                                                return;
                                            }
                                            // 处理短按点击或双击
                                            DpSingleListDialogFragment.newInstance()
                                                    .setTitle(getString(R.string.ck_fengxiang))
                                                    .addButton(activity, R.mipmap.kongtiao_xuanhuan_menu, getString(R.string.ck_xunhuanbaidong), new DpSingleListDialogFragment.ListButtonCallback() {

                                                        @Override
                                                        public void onTap() {

                                                        }

                                                        @Override
                                                        public void onLongPress() {
                                                            // Swing mapping, kept in step with setWindDirection:
                                                            // 0 sends WarmCommand[7], 1 sends [8], 2 sends [9]
                                                            // and 3 sends [10]. The voice helpers setSwingLoop,
                                                            // setSwingUpDown, setSwingLeftRight and setSwingOff
                                                            // reuse the same pairs.
                                                            setWindDirection(0);
                                                            PWMData[0] =  WarmCommand[7];
                                                            PWMData[1] = 0;
                                                            PWMData[2] = 0;
                                                            sendCommand(RecMode[0], PWMData);
                                                            stopSend();
                                                        }
                                                    })
                                                    .addButton(activity, R.mipmap.kongtiao_shangxiafeng_menu, getString(R.string.ck_shangxiabaidong), new DpSingleListDialogFragment.ListButtonCallback() {

                                                        @Override
                                                        public void onTap() {

                                                        }

                                                        @Override
                                                        public void onLongPress() {
                                                            setWindDirection(1);
                                                            PWMData[0] =  WarmCommand[8];
                                                            PWMData[1] = 0;
                                                            PWMData[2] = 0;
                                                            sendCommand(RecMode[0], PWMData);
                                                            stopSend();
                                                        }
                                                    })
                                                    .addButton(activity, R.mipmap.kongtiao_zuoyoufeng_menu, getString(R.string.ck_zuoyouabaidong), new DpSingleListDialogFragment.ListButtonCallback() {

                                                        @Override
                                                        public void onTap() {

                                                        }

                                                        @Override
                                                        public void onLongPress() {
                                                            setWindDirection(2);
                                                            PWMData[0] =  WarmCommand[9];
                                                            PWMData[1] = 0;
                                                            PWMData[2] = 0;
                                                            sendCommand(RecMode[0], PWMData);
                                                            stopSend();
                                                        }
                                                    })
                                                    .addButton(activity, R.mipmap.kongtiao_tingzhi_menu, getString(R.string.ck_guanbibaidong), new DpSingleListDialogFragment.ListButtonCallback() {

                                                        @Override
                                                        public void onTap() {

                                                        }

                                                        @Override
                                                        public void onLongPress() {
                                                            setWindDirection(3);
                                                            PWMData[0] =  WarmCommand[10];
                                                            PWMData[1] = 0;
                                                            PWMData[2] = 0;
                                                            sendCommand(RecMode[0], PWMData);
                                                            stopSend();
                                                        }
                                                    })
                                                    .showSingleListDialog(getChildFragmentManager());
                                        }
                                    });
                }
                return true;
            }
        });

        yuyueTouch.setLongClickable(true);

        yuyueTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前系统时间（以毫秒为单位）
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间间隔
                final long elapsed = currentTimeMillis - lastTouchTime;
                // 检查是否为第二次点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 比较时间间隔与最小间隔（220毫秒）
                    if (lastTouchTime == 0 || elapsed > 220) {
                        // 更新上一次点击时间为当前系统时间
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // 设备关闭时才响应
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    // Inverted gate: the appointment dialog opens only while openOff is false.
                    // While the device is on, the touch is consumed and nothing happens.
                    return ButtonTouchHelper.create()
                            .onTouch(yuyueTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                        @Override
                                        public void onDown() {
                                            // 按下时的操作
                                        }
                                    },
                                    new ButtonTouchHelper.OnTouchUpListener() {
                                        @Override
                                        public void onUp() {
                                            if (elapsed<220){
                                                return;
                                            }
                                            // 处理短按点击或双击
                                            TimerYuYueSettingDialogFragment.newInstance()
                                                    .setItemIndex(deviceIndex)
                                                    .setInitialMode(0)
                                                    .showDialog(getChildFragmentManager());
                                        }
                                    });
                }
                return true;
            }
        });

        duiCodeTouch.setLongClickable(true);

        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前系统时间（以毫秒为单位）
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间间隔
                final long elapsed = currentTimeMillis - lastTouchTime;
                // 检查是否为第二次点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 比较时间间隔与最小间隔（220毫秒）
                    if (lastTouchTime == 0 || elapsed > 220) {
                        // 更新上一次点击时间为当前系统时间
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // No power or connection gate here, so the pair request and its dialog are
                // available in any state. The helper's result is returned directly.
                return ButtonTouchHelper.create()
                        .onTouch(duiCodeTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                    @Override
                                    public void onDown() {
                                        // 按下时的操作
                                    }
                                },
                                new ButtonTouchHelper.OnTouchUpListener() {
                                    @Override
                                    public void onUp() {
                                        if (elapsed<220){
                                            return;
                                        }
                                        // Pair request: first byte 0xEE with a zero payload, sent
                                        // through sendCommandAsync. The dialog opens with an empty
                                        // list.
                                        PWMData[0] = (byte) 0xEE;
                                        PWMData[1] = 0x00;
                                        PWMData[2] = 0x00;
                                        sendCommandAsync(RecMode[0], PWMData);
                                        CodeConnectSingleDialogFragment
                                                .newInstance(new ArrayList<>(), false)
                                                .showDialog(getChildFragmentManager());
                                    }
                                });
            }
        });

        cleanCodeTouch.setLongClickable(true);

        // Same gap check as the other choice buttons, but the gate below is the connection state
        // instead of power.
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前系统时间（以毫秒为单位）
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间间隔
                final long elapsed = currentTimeMillis - lastTouchTime;
                // 检查是否为第二次点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 比较时间间隔与最小间隔（220毫秒）
                    if (lastTouchTime == 0 || elapsed > 220) {
                        // 更新上一次点击时间为当前系统时间
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // Unpairing needs a live connection. When not connected, the touch is consumed
                // without effect.
                if (DeviceStore.isConnected(deviceIndex)) {
                    return ButtonTouchHelper.create()
                            .onTouch(cleanCodeTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                        @Override
                                        public void onDown() {
                                            // 按下时的操作
                                        }
                                    },
                                    new ButtonTouchHelper.OnTouchUpListener() {
                                        @Override
                                        public void onUp() {
                                            if (elapsed<220){
                                                return;
                                            }
                                            // 处理短按点击或双击
                                            showDisconnectDialog();
                                        }
                                    });
                }
                return true;
            }
        });

        pingxianTouch.setLongClickable(true);

        pingxianTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the device is off, the display toggle consumes every touch and does
                // nothing. With no gap check, each press while on toggles again.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                // The flip, save and command all happen on press down. The matching stopSend comes
                // from onUp on release.
                return ButtonTouchHelper.create()
                        .onTouch(pingxianTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                                    @Override
                                    public void onDown() {
                                        // 处理短按点击或双击
                                        DeviceStore.getItem(deviceIndex).pingxian = !DeviceStore.getItem(deviceIndex).pingxian;
                                        // The flip is saved before the command goes out, so the
                                        // stored flag already matches what is sent. Successive
                                        // presses alternate between the two commands.
                                        DeviceStore.save();
                                        if (DeviceStore.getItem(deviceIndex).pingxian) {
                                            PWMData[0] =  WarmCommand[13];
                                            PWMData[1] = 0;
                                            PWMData[2] = 0;
                                            sendCommand(RecMode[0], PWMData);
                                            pingxianImg.setAlpha(1f);
                                        } else {
                                            PWMData[0] =  WarmCommand[14];
                                            PWMData[1] = 0;
                                            PWMData[2] = 0;
                                            sendCommand(RecMode[0], PWMData);
                                            pingxianImg.setAlpha(0.5f);
                                        }
                                    }
                                },
                                new ButtonTouchHelper.OnTouchUpListener() {
                                    @Override
                                    public void onUp() {
                                        stopSend();
                                    }
                                });
            }
        });

        // 设置初始温度

        arcProgress.setNowDu(DeviceStore.getItem(deviceIndex).hotDu);
        // Bounds are set after the current value. 45 and 25 are the same limits touchAdd and
        // touchSub clamp to.
        arcProgress.setBigDu(45);
        arcProgress.setSmallDu(25);

        arcProgress.setTouchDuListener(new ArcProgressBar.OnArcTouchListener() {
            @Override
            public void onValueChanged(int value) {
                // Arc changes are only stored: no command is sent, and wenDuLine and leftDu are
                // not updated here.
                DeviceStore.getItem(deviceIndex).hotDu = value;
                DeviceStore.save();
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onValueIncrease(int value) {

            }

            @Override
            public void onValueDecrease(int value) {

            }
        });

        touchAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts when the bar's haveTurn is set or the device is on. hotDu rises by one only
                // while below 45, but the progress, label and command are still sent at the limit,
                // so a press at 45 resends 45. Example: 30 becomes 31, giving progress (31 - 25) *
                // 5 = 30.
                if (wenDuLine.haveTurn || DeviceStore.getItem(deviceIndex).openOff) {
                    if (DeviceStore.getItem(deviceIndex).hotDu < 45) {
                        DeviceStore.getItem(deviceIndex).hotDu++;
                        DeviceStore.save();
                    }
                    wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
                    leftDu.setText(DeviceStore.getItem(deviceIndex).hotDu + "");

                    // An increase sends WarmCommand[5] under RecMode[1] with the new temperature
                    // in the third byte; a decrease sends [6] the same way.
                    PWMData[0] =  WarmCommand[5];
                    PWMData[1] = 0;
                    PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).hotDu;
                    sendCommand(RecMode[1], PWMData);
                    stopSend();
                }
            }
        });
        touchSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wenDuLine.haveTurn || DeviceStore.getItem(deviceIndex).openOff) {
                    // Mirrors touchAdd with a floor of 25: at 25 the value stays 25 and progress
                    // stays 0.
                    if (DeviceStore.getItem(deviceIndex).hotDu > 25) {
                        DeviceStore.getItem(deviceIndex).hotDu--;
                        DeviceStore.save();
                    }
                    wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
                    leftDu.setText(DeviceStore.getItem(deviceIndex).hotDu + "");

                    PWMData[0] =  WarmCommand[6];
                    PWMData[1] = 0;
                    PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).hotDu;
                    sendCommand(RecMode[1], PWMData);
                    stopSend();
                }
            }
        });

        // Initial bar position from the stored temperature. The off-state block further down
        // replaces it with 0 and '-' when the device is off.
        wenDuLine.setProgress((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
        leftDu.setText(DeviceStore.getItem(deviceIndex).hotDu + "");


        // Dragging the bar stores the temperature, updates the label and sends it, with RecMode
        // chosen by power state.
        wenDuLine.setProgressListen(new LineProgressView.ProgressListener() {
            @Override
            public void onProgress(int progress) {

                // This is the inverse scale with an offset of 25: progress 50 gives 50 / 5 + 25 =
                // 35. Integer division drops the remainder, so progress 52 also gives 35.
                DeviceStore.getItem(deviceIndex).hotDu = progress / 5 + 25;
                DeviceStore.save();
                leftDu.setText(DeviceStore.getItem(deviceIndex).hotDu + "");
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    // While on, RecMode[1] carries 0, the temperature, and the temperature shifted
                    // right by 8. That shifted byte is 0 for any value from 0 to 127, including
                    // the 25..45 range. While off, the value goes under RecMode[11] with a zero
                    // third byte.
                    PWMData[0] = 0;
                    PWMData[1] = (byte) DeviceStore.getItem(deviceIndex).hotDu;
                    PWMData[2] = (byte) ((byte) DeviceStore.getItem(deviceIndex).hotDu >> 8);
                    sendCommand(RecMode[1], PWMData);
                } else {
                    PWMData[0] = 0;
                    PWMData[1] = (byte) DeviceStore.getItem(deviceIndex).hotDu;
                    PWMData[2] = 0;
                    sendCommand(RecMode[11], PWMData);
                }
                stopSend();
            }
        });


        openCloseTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Power acts on press down; the release only calls stopSend.
                return LayoutTouchHelper.create().onTouch(openCloseTouch, event,
                        new LayoutTouchHelper.OnTouchDownListener() {
                            @Override
                            public void onDown() {
                                // Toggles openOff on press. Turning off sets hotDu 0, label '-',
                                // bar 100 and haveTurn false, sends WarmCommand[1], and dims every
                                // control except yuyueImg. Turning on sets hotDu 35, so progress
                                // is (35 - 25) * 5 = 50, sends WarmCommand[0], and reverses the
                                // alphas.
                                if (DeviceStore.getItem(deviceIndex).openOff) {
                                    DeviceStore.getItem(deviceIndex).openOff = false;
                                    DeviceStore.getItem(deviceIndex).hotDu = 0;
                                    leftDu.setText("-");
                                    wenDuLine.setProgressNow(100);
                                    wenDuLine.setHaveTurn(false);

                                    PWMData[0] =  WarmCommand[1];
                                    PWMData[1] = 0;
                                    PWMData[2] = 0;
                                    sendCommand(RecMode[0], PWMData);
                                    hotImg.setAlpha(0.5f);
                                    dingshiImg.setAlpha(0.5f);
                                    yuyueImg.setAlpha(1f);
                                    fengxiangImg.setAlpha(0.5f);
                                    qingjinImg.setAlpha(0.5f);
                                    pingxianImg.setAlpha(0.5f);
                                } else {
                                    DeviceStore.getItem(deviceIndex).openOff = true;
                                    DeviceStore.getItem(deviceIndex).hotDu = 35;
                                    leftDu.setText("35");
                                    wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
                                    wenDuLine.setHaveTurn(true);

                                    PWMData[0] =  WarmCommand[0];
                                    PWMData[1] = 0;
                                    PWMData[2] = 0;
                                    sendCommand(RecMode[0], PWMData);
                                    hotImg.setAlpha(1f);
                                    dingshiImg.setAlpha(1f);
                                    yuyueImg.setAlpha(0.5f);
                                    fengxiangImg.setAlpha(1f);
                                    qingjinImg.setAlpha(1f);
                                    pingxianImg.setAlpha(1f);
                                }
                                // A power change in either direction clears time and yuyueTime on
                                // the item reached through homeLeftBeen at the current index, then
                                // hides the countdown. Any running timed-off or appointment is
                                // therefore dropped locally.
                                DeviceStore.save();

                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                DeviceStore.save();

                                // clearCountdownUi posts its hide and cancels the timer. The
                                // direct hide that follows takes effect immediately on this
                                // thread.
                                clearCountdownUi();
                                timerLin.setVisibility(View.GONE);
                            }
                        }, new LayoutTouchHelper.OnTouchUpListener() {
                            @Override
                            public void onUp() {
                                stopSend();
                            }
                        });
            }
        });


        // Start-up visuals follow openOff. Off shows '-', an empty bar and only the appointment
        // icon at full alpha. On enables the bar through haveTurn and dims the appointment icon;
        // this branch leaves pingxianImg at full alpha whatever the pingxian flag holds.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            leftDu.setText("-");
            wenDuLine.setProgress(0);
            hotImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            yuyueImg.setAlpha(1f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
        } else {
            wenDuLine.setHaveTurn(true);
            hotImg.setAlpha(1f);
            dingshiImg.setAlpha(1f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1f);
            qingjinImg.setAlpha(1f);
            pingxianImg.setAlpha(1f);
        }


        // Called last, once every view and listener is set up.
        onReady();

    }

    /**
     * Maps exact recognised phrases to actions. The reply is written into tvi and then spoken from
     * tvi's text, so the shown and spoken text match. Only exact matches count; any other string
     * returns false so the caller can handle it. Where a phrase could clash with the current power
     * state or level mode, the state is checked first.
     */
    @Override
    protected boolean handleRecognizedText(String result, TextView tvi) {
        boolean handled = true;
        switch (result) {
            case "把电暖器打开":
            case "将电暖器打开":
            case "打开电暖器":
            case "开电暖器":
                // If the device is already in the requested power state, the reply says so and
                // nothing changes. Otherwise applyPowerState does the same work as the power
                // button.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    tvi.setText("电暖器,已经打开");
                } else {
                    tvi.setText("好的，这就打开电暖器");
                    applyPowerState(true);
                }
                SpeechManager.speak(tvi.getText().toString());
                break;

            case "把电暖器关闭":
            case "将电暖器关闭":
            case "关闭电暖器":
            case "关电暖器":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    tvi.setText("电暖器,已经关闭");
                } else {
                    tvi.setText("好的，这就关闭电暖器");
                    applyPowerState(false);
                }
                SpeechManager.speak(tvi.getText().toString());
                break;

            // Switching to two-level mode changes only stored state and icons; no command is sent.
            case "切换二档":
            case "切换二档模式":
            case "切换到二档模式":
            case "切换到二档":
            case "二档模式":
            case "把电暖器切换到二档模式":
            case "切换两档":
            case "切换两档模式":
            case "切换到两档模式":
            case "切换到两档":
            case "两档模式":
            case "把电暖器切换到两档模式":
                tvi.setText("好的，这就切换到二档模式");
                SpeechManager.speak(tvi.getText().toString());
                switchToTwoLevelMode();
                break;

            case "切换三档":
            case "切换三档模式":
            case "切换到三档模式":
            case "切换到三档":
            case "三档模式":
            case "把电暖器切换到三档模式":
                tvi.setText("好的，这就切换到三档模式");
                SpeechManager.speak(tvi.getText().toString());
                switchToThreeLevelMode();
                break;

            case "切换强档":
            case "切换强档模式":
            case "切换到强档模式":
            case "切换到强档":
            case "强档模式":
            case "把电暖器切换到强档模式":
                // Strong and weak levels exist only in two-level mode, so hotDang2 1 refuses them.
                // High, middle and low exist only in three-level mode, so hotDang2 0 refuses
                // those.
                if (DeviceStore.getItem(deviceIndex).hotDang2 == 1) {
                    tvi.setText("当前是三档模式，不支持强档哦，请先切换二档模式");
                } else {
                    tvi.setText("好的，这就切换到强档模式");
                    setStrongLevel();
                }
                SpeechManager.speak(tvi.getText().toString());
                break;

            case "切换弱档":
            case "切换弱档模式":
            case "切换到弱档模式":
            case "切换到弱档":
            case "弱档模式":
            case "把电暖器切换到弱档模式":
                if (DeviceStore.getItem(deviceIndex).hotDang2 == 1) {
                    tvi.setText("当前是三档模式，不支持强档哦，请先切换二档模式");
                } else {
                    tvi.setText("好的，这就切换到弱档模式");
                    setWeakLevel();
                }
                SpeechManager.speak(tvi.getText().toString());
                break;

            case "切换高档":
            case "切换高档模式":
            case "切换到高档模式":
            case "切换到高档":
            case "高档模式":
            case "把电暖器切换到高档模式":
                if (DeviceStore.getItem(deviceIndex).hotDang2 == 0) {
                    tvi.setText("当前是二档模式，不支持高档哦，请先切换三档模式");
                } else {
                    tvi.setText("好的，这就切换到高档模式");
                    setHighLevel();
                }
                SpeechManager.speak(tvi.getText().toString());
                break;

            case "切换中档":
            case "切换中档模式":
            case "切换到中档模式":
            case "切换到中档":
            case "中档模式":
            case "把电暖器切换到中档模式":
                if (DeviceStore.getItem(deviceIndex).hotDang2 == 0) {
                    tvi.setText("当前是二档模式，不支持中档哦，请先切换三档模式");
                } else {
                    tvi.setText("好的，这就切换到中档模式");
                    setMidLevel();
                }
                SpeechManager.speak(tvi.getText().toString());
                break;

            case "切换低档":
            case "切换低档模式":
            case "切换到低档模式":
            case "切换到低档":
            case "低档模式":
            case "把电暖器切换到低档模式":
                if (DeviceStore.getItem(deviceIndex).hotDang2 == 0) {
                    tvi.setText("当前是二档模式，不支持低档哦，请先切换三档模式");
                } else {
                    tvi.setText("好的，这就切换到低档模式");
                    setLowLevel();
                }
                SpeechManager.speak(tvi.getText().toString());
                break;

            case "切换自动":
            case "切换自动模式":
            case "切换到自动":
            case "切换到自动模式":
            case "自动模式":
            case "把电暖器切换到自动模式":
                tvi.setText("好的，这就切换到制冷模式");
                SpeechManager.speak(tvi.getText().toString());
                setAutoCoolMode();
                break;

            case "切换手动":
            case "切换手动模式":
            case "切换到手动":
            case "切换到手动模式":
            case "手动模式":
            case "把电暖器切换到手动模式":
                tvi.setText("好的，这就切换到制热模式");
                SpeechManager.speak(tvi.getText().toString());
                setManualCoolMode();
                break;

            case "上下摆动":
            case "上下摇头":
                tvi.setText("好的，这就切换到上下摇头");
                SpeechManager.speak(tvi.getText().toString());
                setSwingUpDown();
                break;

            case "左右摆动":
            case "左右摇头":
                tvi.setText("好的，这就切换到左右摇头");
                SpeechManager.speak(tvi.getText().toString());
                setSwingLeftRight();
                break;

            case "无穷摆动":
            case "循环摆动":
            case "无穷摇头":
            case "循环摇头":
                tvi.setText("好的，这就切换到无穷摇头");
                SpeechManager.speak(tvi.getText().toString());
                setSwingLoop();
                break;

            case "关闭摆动":
            case "关闭摇头":
                tvi.setText("好的，这就切换到关闭摇头");
                SpeechManager.speak(tvi.getText().toString());
                setSwingOff();
                break;

            case "打开屏显":
            case "开屏显":
            case "屏显打开":
            case "将屏显打开":
            case "把屏显打开":
            case "把屏显开了":
            case "将屏显开了":
                tvi.setText("好的，这就打开屏显");
                SpeechManager.speak(tvi.getText().toString());
                setPingxianState(true);
                break;

            case "关闭屏显":
            case "关屏显":
            case "屏显关闭":
            case "将屏显关闭":
            case "将屏显关了":
            case "把屏显关闭":
            case "把屏显关了":
                tvi.setText("好的，这就关闭屏显");
                SpeechManager.speak(tvi.getText().toString());
                setPingxianState(false);
                break;

            // Conversation closers only reply and speak, and still count as handled.
            case "不关你事":
            case "滚":
                tvi.setText("好吧，小睿这就溜");
                SpeechManager.speak(tvi.getText().toString());
                break;

            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                tvi.setText("好的，小睿先退下了");
                SpeechManager.speak(tvi.getText().toString());
                break;

            // Unmatched text leaves tvi untouched and returns false.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Sets openOff to the opposite of the requested state first, so the toggle that follows, the
     * same as the power button's, flips it to the requested state. Example: powerOn true sets
     * openOff false, so the else branch runs and turns the device on with hotDu 35. powerOn false
     * sets openOff true, so the first branch turns it off.
     */
    private void applyPowerState(boolean powerOn) {
        DeviceStore.getItem(deviceIndex).openOff = !powerOn;
        if (DeviceStore.getItem(deviceIndex).openOff) {
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.getItem(deviceIndex).hotDu = 0;
            leftDu.setText("-");
            wenDuLine.setProgressNow(100);
            wenDuLine.setHaveTurn(false);

            PWMData[0] =  WarmCommand[1];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            hotImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            yuyueImg.setAlpha(1f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
        } else {
            DeviceStore.getItem(deviceIndex).openOff = true;
            DeviceStore.getItem(deviceIndex).hotDu = 35;
            leftDu.setText("35");
            wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
            wenDuLine.setHaveTurn(true);

            PWMData[0] =  WarmCommand[0];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            hotImg.setAlpha(1f);
            dingshiImg.setAlpha(1f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1f);
            qingjinImg.setAlpha(1f);
            pingxianImg.setAlpha(1f);
        }
        DeviceStore.save();

        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
        DeviceStore.save();

        clearCountdownUi();
        timerLin.setVisibility(View.GONE);
    }

    /**
     * Same steps as the TwoGearPickedEvent handler. hotDang2 becomes 0, a stored level of 2 (which
     * has no two-level label) is lowered to 1, and setHotLevelTwo(1) then stores and shows level 1
     * whatever was stored. Example: a stored hotDang of 0 also ends as 1.
     */
    private void switchToTwoLevelMode() {
        DeviceStore.getItem(deviceIndex).hotDang2 = 0;
        DeviceStore.save();
        if (DeviceStore.getItem(deviceIndex).hotDang == 2) {
            DeviceStore.getItem(deviceIndex).hotDang = 1;
        }
        DeviceStore.save();
        setHotLevelTwo(1);
    }

    /**
     * Keeps the stored level and redraws it with the three-level labels, so a 0 or 1 carried over
     * from two-level mode lands on the three-level label with the same number. No command is sent.
     */
    private void switchToThreeLevelMode() {
        DeviceStore.getItem(deviceIndex).hotDang2 = 1;
        DeviceStore.save();
        setHotLevel(DeviceStore.getItem(deviceIndex).hotDang);
    }

    /**
     * Each voice helper stores the level or mode through its set method, which saves it. It then
     * sends the matching WarmCommand byte with two zero bytes under RecMode[0] and calls stopSend,
     * just as the dialog entries do.
     */
    private void setStrongLevel() {
        setHotLevelTwo(0);
        PWMData[0] =  WarmCommand[4];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setWeakLevel() {
        setHotLevelTwo(1);
        PWMData[0] =  WarmCommand[2];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setHighLevel() {
        setHotLevel(0);
        PWMData[0] =  WarmCommand[4];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setMidLevel() {
        setHotLevel(1);
        PWMData[0] =  WarmCommand[3];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setLowLevel() {
        setHotLevel(2);
        PWMData[0] =  WarmCommand[2];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Auto and manual voice helpers reuse the mode dialog's mapping: 0 with WarmCommand[12], 1
     * with [11].
     */
    private void setAutoCoolMode() {
        setCoolMode(0);
        PWMData[0] =  WarmCommand[12];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setManualCoolMode() {
        setCoolMode(1);
        PWMData[0] =  WarmCommand[11];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Swing voice helpers use the direction dialog's mapping: 1 with [8], 2 with [9], 0 with [7],
     * 3 with [10].
     */
    private void setSwingUpDown() {
        setWindDirection(1);
        PWMData[0] =  WarmCommand[8];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setSwingLeftRight() {
        setWindDirection(2);
        PWMData[0] =  WarmCommand[9];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setSwingLoop() {
        setWindDirection(0);
        PWMData[0] =  WarmCommand[7];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void setSwingOff() {
        setWindDirection(3);
        PWMData[0] =  WarmCommand[10];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Stores isOpen, then sends using the same mapping as the touch toggle: pingxian true sends
     * WarmCommand[13] at full alpha, false sends [14] at half alpha.
     */
    private void setPingxianState(boolean isOpen) {
        // Unlike the touch toggle, which flips the stored flag, this sets it to the requested
        // value. Asking to turn the display on twice leaves it on and sends [13] again.
        DeviceStore.getItem(deviceIndex).pingxian = isOpen;
        DeviceStore.save();
        if (DeviceStore.getItem(deviceIndex).pingxian) {
            PWMData[0] =  WarmCommand[13];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            pingxianImg.setAlpha(1f);
        } else {
            PWMData[0] =  WarmCommand[14];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            pingxianImg.setAlpha(0.5f);
        }
        // stopSend is called right away because no release event follows, unlike the touch path.
        stopSend();
    }

    @Override
    protected void applySyncData(Byte[] bytesBmp) {

    }

    //设置三档档位
    public void setHotLevel(int type) {
        // Stores type before drawing. Only 0, 1 and 2 change the icons and label; any other value
        // is saved but leaves them as they were.
        DeviceStore.getItem(deviceIndex).hotDang = type;
        DeviceStore.save();
        switch (type) {
            case 0:
                hotImg.setImageResource(R.mipmap.w_dian_g);
                hotImg2.setImageResource(R.mipmap.w_dian_g);
                hotText.setText(getString(R.string.w_dangwei_g));
                break;
            case 1:
                hotImg.setImageResource(R.mipmap.w_dian_m);
                hotImg2.setImageResource(R.mipmap.w_dian_m);
                hotText.setText(getString(R.string.w_dangwei_z));
                break;
            case 2:
                hotImg.setImageResource(R.mipmap.w_dian_d);
                hotImg2.setImageResource(R.mipmap.w_dian_d);
                hotText.setText(getString(R.string.w_dangwei_d));
                break;
        }
    }

    //设置风向
    public void setWindDirection(int type) {
        // Stores the direction first. 0..3 map to the four swing icons and labels; other values
        // are saved with no visual change.
        DeviceStore.getItem(deviceIndex).fengxiang = type;
        DeviceStore.save();
        switch (type) {
            case 0:
                fengxiangImg.setImageResource(R.mipmap.kongtiao_xuanhuan);
                fengxiangImg2.setImageResource(R.mipmap.kongtiao_xuanhuan);
                fengxiangText.setText(getString(R.string.ck_xunhuanbaidong));
                break;
            case 1:
                fengxiangImg.setImageResource(R.mipmap.kongtiao_shangxiafeng);
                fengxiangImg2.setImageResource(R.mipmap.kongtiao_shangxiafeng);
                fengxiangText.setText(getString(R.string.ck_shangxiabaidong));
                break;
            case 2:
                fengxiangImg.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
                fengxiangImg2.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
                fengxiangText.setText(getString(R.string.ck_zuoyouabaidong));
                break;
            case 3:
                fengxiangImg.setImageResource(R.mipmap.kongtiao_tingzhi);
                fengxiangImg2.setImageResource(R.mipmap.kongtiao_tingzhi);
                fengxiangText.setText(getString(R.string.ck_guanbibaidong));
                break;
        }
    }

    //设置模式
    public void setCoolMode(int type) {
        // Only modes 0 and 1 have visuals; other values are saved and nothing is redrawn.
        DeviceStore.getItem(deviceIndex).k_mode = type;
        DeviceStore.save();
        switch (type) {
            case 0:
                qingjinImg.setImageResource(R.mipmap.ic_zidongmoshi);
                qingjinImg2.setImageResource(R.mipmap.ic_zidongmoshi);
                qingjinText.setText(getString(R.string.w_zhineng_zidong));
                break;
            case 1:
                qingjinImg.setImageResource(R.mipmap.kongtiao_zidong);
                qingjinImg2.setImageResource(R.mipmap.kongtiao_zidong);
                qingjinText.setText(getString(R.string.w_zhineng_shoudong));
                break;
        }
    }

    //设置二档档位
    public void setHotLevelTwo(int type) {
        // Writes the same hotDang field as setHotLevel, so the stored number's meaning depends on
        // hotDang2. Only 0 and 1 have two-level visuals, so a stored 2 draws nothing here.
        DeviceStore.getItem(deviceIndex).hotDang = type;
        DeviceStore.save();
        switch (type) {
            case 0:
                hotImg.setImageResource(R.mipmap.w_dian_g);
                hotImg2.setImageResource(R.mipmap.w_dian_g);
                hotText.setText(getString(R.string.w_dangwei_q));
                break;
            case 1:
                hotImg.setImageResource(R.mipmap.w_dian_d);
                hotImg2.setImageResource(R.mipmap.w_dian_d);
                hotText.setText(getString(R.string.w_dangwei_r));
                break;
        }
    }

    /**
     * Restarts syncCount, then branches on the stored end time. A time of 0 leaves the row as it
     * is. A future time shows the row, starts the six-tick countdown and sends the remaining time
     * at once. A past time hides the row and cancels the timer. The cancel listener on
     * timerNoTouch is bound in every case.
     */
    private void resumeTimedOff() {
        syncCount = 0;
        long countDownTime = DeviceStore.getTimerEndTime(deviceIndex);
        if (countDownTime != 0) {
            if (countDownTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startTimedOffCountdown(deviceIndex);

                // The end time is read again after the countdown has started, and that value gives
                // the units sent now under RecMode[3].
                long endTime = DeviceStore.getTimerEndTime(deviceIndex);

                // Remaining time in 100 ms units. Adding 100 before dividing gives the whole units
                // plus one: 90,050 ms left gives (90,050 + 100) / 100 = 901 = 0x385, sent low byte
                // first as 0x85, 0x03, 0x00. Three bytes hold up to 16,777,215 units.
                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                PWMData[0] = (byte) units;
                PWMData[1] = (byte) (units >> 8);
                PWMData[2] = (byte) (units >> 16);
                sendCommand(RecMode[3], PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                clearCountdownUi();
            }
        }
        // Pressing the row opens a confirmation dialog. The confirm entry acts in onLongPress: it
        // sends RecMode[5] with zeros, clears time and yuyueTime, and hides the countdown. The
        // cancel entry does nothing.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event,
                        new LayoutTouchHelper.OnTouchDownListener() {

                            @Override
                            public void onDown() {
                                DpDialogFragment.newInstance()
                                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                PWMData[0] = 0;
                                                PWMData[1] = 0;
                                                PWMData[2] = 0;
                                                sendCommand(RecMode[5], PWMData);
                                                stopSend();

                                                // Both countdown fields are cleared, whichever
                                                // countdown was cancelled.
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                                DeviceStore.save();

                                                clearCountdownUi();
                                                timerLin.setVisibility(View.GONE);
                                            }
                                        })
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {

                                            }
                                        })
                                        .showDpDialog(getChildFragmentManager());
                            }
                        });
            }
        });
    }

    /**
     * Same as resumeTimedOff, except that it sends nothing immediately and starts the silent
     * countdown, which syncs every eleventh tick instead of every sixth. initViews uses it.
     */
    private void resumeTimedOffSimple() {
        syncCount = 0;
        long countDownTime = DeviceStore.getTimerEndTime(deviceIndex);
        if (countDownTime != 0) {
            if (countDownTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startTimedOffCountdownSilent(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                clearCountdownUi();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event,
                        new LayoutTouchHelper.OnTouchDownListener() {

                            @Override
                            public void onDown() {
                                DpDialogFragment.newInstance()
                                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                PWMData[0] = 0;
                                                PWMData[1] = 0;
                                                PWMData[2] = 0;
                                                sendCommand(RecMode[5], PWMData);
                                                stopSend();

                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                                DeviceStore.save();

                                                clearCountdownUi();
                                                timerLin.setVisibility(View.GONE);
                                            }
                                        })
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {

                                            }
                                        })
                                        .showDpDialog(getChildFragmentManager());
                            }
                        });
            }
        });
    }

    /**
     * Appointment counterpart of resumeTimedOff: reads the appointment end time, sends the
     * remaining units under RecMode[7] at once and starts the appointment countdown. Its cancel
     * confirmation sends RecMode[9] and, after clearing the countdown, shows the off look.
     */
    private void resumeAppointment() {
        syncCount = 0;
        long countDownTime = DeviceStore.getAppointmentEndTime(deviceIndex);
        if (countDownTime != 0) {
            if (countDownTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startAppointmentCountdown(deviceIndex);

                long endTime = DeviceStore.getAppointmentEndTime(deviceIndex);

                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                PWMData[0] = (byte) units;
                PWMData[1] = (byte) (units >> 8);
                PWMData[2] = (byte) (units >> 16);
                sendCommand(RecMode[7], PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                clearCountdownUi();
            }
        }

        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event,
                        new LayoutTouchHelper.OnTouchDownListener() {

                            @Override
                            public void onDown() {
                                DpDialogFragment.newInstance()
                                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                PWMData[0] = 0;
                                                PWMData[1] = 0;
                                                PWMData[2] = 0;
                                                sendCommand(RecMode[9], PWMData);
                                                stopSend();

                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                                DeviceStore.save();

                                                clearCountdownUi();
                                                timerLin.setVisibility(View.GONE);

                                                // The appointment cancel also shows the off
                                                // temperature look. setHaveTurn(false) disables the
                                                // plus and minus buttons unless openOff is true.
                                                // openOff itself is not changed here.
                                                DeviceStore.getItem(deviceIndex).hotDu = 0;
                                                leftDu.setText("-");
                                                wenDuLine.setProgressNow(100);
                                                wenDuLine.setHaveTurn(false);
                                                DeviceStore.save();

                                                hotImg.setAlpha(0.5f);
                                                dingshiImg.setAlpha(0.5f);
                                                fengxiangImg.setAlpha(0.5f);
                                                qingjinImg.setAlpha(0.5f);
                                                pingxianImg.setAlpha(0.5f);
                                                yuyueImg.setAlpha(1f);
                                            }
                                        })
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {

                                            }
                                        })
                                        .showDpDialog(getChildFragmentManager());
                            }
                        });
            }
        });
    }

    /**
     * Silent appointment resume used by initViews. It is identical to resumeAppointment except
     * that it skips the immediate RecMode[7] send.
     */
    private void resumeAppointmentSimple() {
        syncCount = 0;
        long countDownTime = DeviceStore.getAppointmentEndTime(deviceIndex);
        if (countDownTime != 0) {
            if (countDownTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startAppointmentCountdownSilent(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                clearCountdownUi();
            }
        }

        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event,
                        new LayoutTouchHelper.OnTouchDownListener() {

                            @Override
                            public void onDown() {
                                DpDialogFragment.newInstance()
                                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                PWMData[0] = 0;
                                                PWMData[1] = 0;
                                                PWMData[2] = 0;
                                                sendCommand(RecMode[9], PWMData);
                                                stopSend();

                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                                DeviceStore.save();

                                                clearCountdownUi();
                                                timerLin.setVisibility(View.GONE);

                                                DeviceStore.getItem(deviceIndex).hotDu = 0;
                                                leftDu.setText("-");
                                                wenDuLine.setProgressNow(100);
                                                wenDuLine.setHaveTurn(false);
                                                DeviceStore.save();

                                                hotImg.setAlpha(0.5f);
                                                dingshiImg.setAlpha(0.5f);
                                                fengxiangImg.setAlpha(0.5f);
                                                qingjinImg.setAlpha(0.5f);
                                                pingxianImg.setAlpha(0.5f);
                                                yuyueImg.setAlpha(1f);
                                            }
                                        })
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {

                                            }
                                        })
                                        .showDpDialog(getChildFragmentManager());
                            }
                        });
            }
        });
    }

    /**
     * Starts the once-a-second timed-off countdown, with the first tick right away. startTime
     * holds the end time read once, and each tick measures the remaining time against that
     * captured value. Ticks run on the Timer thread, and view work is posted to the UI thread.
     */
    private void startTimedOffCountdown(int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        mCountTimer = new Timer();
        final long startTime = DeviceStore.getTimerEndTime(deviceIndex);
        quxiaoText.setText(getString(R.string.ck_quxiaodingshi));
        mCountTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long lefTime = startTime - System.currentTimeMillis();
                if (lefTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(lefTime));
                            // syncCount counts ticks between syncs. Values 0..4 only increment; at
                            // 5 the sync is sent and the count resets, so the remaining time goes
                            // out every sixth tick. From 0, ticks one to five raise it to 5 and
                            // tick six sends RecMode[4].
                            if (syncCount < 5) {
                                syncCount++;
                            } else {
                                syncCount = 0;

                                // The sync reads the stored end time again, not startTime, and
                                // uses the same units formula as the resume methods.
                                long endTime = DeviceStore.getTimerEndTime(deviceIndex);

                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);
                                sendCommand(RecMode[4], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // Expiry runs on the Timer thread. resetDeviceTimers posts its reset, the time
                    // fields are cleared and saved here directly, and clearCountdownUi cancels
                    // this Timer: the current run finishes, but no later tick starts.
                    resetDeviceTimers();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                    DeviceStore.save();
                    clearCountdownUi();
                    // The hide is posted because this branch runs on the Timer thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                        }
                    });

                    // onTimerFinished resets syncCount and calls clearCountdownUi a second time;
                    // cancelling an already cancelled Timer has no effect.
                    onTimerFinished();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Final expiry step on the UI thread. It marks the device off with
                            // hotDu 25, while the label shows '-' and the bar shows 100, and dims
                            // every control except the appointment icon.
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            // Reports the end of the timed-off with RecMode[6] through sendCommandAsync.
                            sendCommandAsync(RecMode[6], PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(deviceIndex).openOff = false;
                            DeviceStore.getItem(deviceIndex).hotDu = 25;
                            DeviceStore.save();
                            wenDuLine.setProgressNow(100);
                            wenDuLine.setHaveTurn(false);
                            leftDu.setText("-");
                            hotImg.setAlpha(0.5f);
                            dingshiImg.setAlpha(0.5f);
                            yuyueImg.setAlpha(1f);
                            fengxiangImg.setAlpha(0.5f);
                            qingjinImg.setAlpha(0.5f);
                            pingxianImg.setAlpha(0.5f);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Silent timed-off countdown. It is the same as startTimedOffCountdown except that syncCount
     * counts to 10, so the sync goes out every eleventh tick.
     */
    private void startTimedOffCountdownSilent(int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        mCountTimer = new Timer();
        final long startTime = DeviceStore.getTimerEndTime(deviceIndex);
        quxiaoText.setText(getString(R.string.ck_quxiaodingshi));
        mCountTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long lefTime = startTime - System.currentTimeMillis();
                if (lefTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(lefTime));
                            if (syncCount < 10) {
                                syncCount++;
                            } else {
                                syncCount = 0;

                                long endTime = DeviceStore.getTimerEndTime(deviceIndex);

                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);
                                sendCommand(RecMode[4], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    resetDeviceTimers();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                    DeviceStore.save();
                    clearCountdownUi();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                        }
                    });

                    onTimerFinished();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[6], PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(deviceIndex).openOff = false;
                            DeviceStore.getItem(deviceIndex).hotDu = 25;
                            DeviceStore.save();
                            wenDuLine.setProgressNow(100);
                            wenDuLine.setHaveTurn(false);
                            leftDu.setText("-");
                            hotImg.setAlpha(0.5f);
                            dingshiImg.setAlpha(0.5f);
                            yuyueImg.setAlpha(1f);
                            fengxiangImg.setAlpha(0.5f);
                            qingjinImg.setAlpha(0.5f);
                            pingxianImg.setAlpha(0.5f);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Appointment countdown: the same tick structure, using the appointment end time, syncing
     * every eleventh tick under RecMode[8], with the cancel label ck_quxiaoyuyue. The Timer is
     * created after the end time is read; nothing runs until schedule, so this order changes
     * nothing.
     */
    private void startAppointmentCountdown(final int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        final long startTime = DeviceStore.getAppointmentEndTime(deviceIndex);
        quxiaoText.setText(getString(R.string.ck_quxiaoyuyue));
        mCountTimer = new Timer();
        mCountTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long lefTime = startTime - System.currentTimeMillis();
                if (lefTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(lefTime));
                            if (syncCount < 10) {
                                syncCount++;
                            } else {
                                syncCount = 0;

                                long endTime = DeviceStore.getAppointmentEndTime(deviceIndex);

                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);
                                sendCommand(RecMode[8], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // On expiry the on look is restored: controls at full alpha, the appointment
                    // icon dimmed, and the display icon following the stored pingxian flag. Then
                    // the posted step below marks the device on.
                    resetDeviceTimers();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                    DeviceStore.save();
                    clearCountdownUi();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                            hotImg.setAlpha(1f);
                            dingshiImg.setAlpha(1f);
                            fengxiangImg.setAlpha(1f);
                            qingjinImg.setAlpha(1f);
                            yuyueImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(deviceIndex).pingxian) {
                                pingxianImg.setAlpha(1f);
                            } else {
                                pingxianImg.setAlpha(0.5f);
                            }
                        }
                    });

                    onTimerFinished();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[10], PWMData);
                            timerLin.setVisibility(View.GONE);
                            // Appointment expiry switches the heater on: openOff true, hotDu 35.
                            DeviceStore.getItem(deviceIndex).openOff = true;
                            DeviceStore.getItem(deviceIndex).hotDu = 35;
                            DeviceStore.save();
                            leftDu.setText("35");
                            wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
                            wenDuLine.setHaveTurn(true);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Silent appointment countdown. Its body matches startAppointmentCountdown, and both sync
     * every eleventh tick under RecMode[8].
     */
    private void startAppointmentCountdownSilent(final int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        final long startTime = DeviceStore.getAppointmentEndTime(deviceIndex);
        quxiaoText.setText(getString(R.string.ck_quxiaoyuyue));
        mCountTimer = new Timer();
        mCountTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long lefTime = startTime - System.currentTimeMillis();
                if (lefTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(lefTime));
                            if (syncCount < 10) {
                                syncCount++;
                            } else {
                                syncCount = 0;

                                long endTime = DeviceStore.getAppointmentEndTime(deviceIndex);

                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);
                                sendCommand(RecMode[8], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    resetDeviceTimers();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                    DeviceStore.save();
                    clearCountdownUi();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                            hotImg.setAlpha(1f);
                            dingshiImg.setAlpha(1f);
                            fengxiangImg.setAlpha(1f);
                            qingjinImg.setAlpha(1f);
                            yuyueImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(deviceIndex).pingxian) {
                                pingxianImg.setAlpha(1f);
                            } else {
                                pingxianImg.setAlpha(0.5f);
                            }
                        }
                    });

                    onTimerFinished();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[10], PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(deviceIndex).openOff = true;
                            DeviceStore.getItem(deviceIndex).hotDu = 35;
                            DeviceStore.save();
                            leftDu.setText("35");
                            wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
                            wenDuLine.setHaveTurn(true);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Can be called from the Timer thread because the hide is posted through runOnUiThread; the
     * cancel runs on the calling thread. mCountTimer stays set, so later calls cancel the same
     * Timer again.
     */
    private void clearCountdownUi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });
        if (mCountTimer != null) mCountTimer.cancel();
    }

    /**
     * Timer-end hook, called when a countdown expires or is dropped. The sync count starts over and
     * the countdown row is hidden through clearCountdownUi, so Timer tasks can call it too.
     */
    private void onTimerFinished() {
        syncCount = 0;
        clearCountdownUi();
    }

    /**
     * Posts to the UI thread a reset of the item at HomeListPresenter.lastClickedPosition, not
     * deviceIndex. Both countdown fields, windType, colorTemperature and brightness go to 0, the
     * light and switch flags to false, and speedNum to 1. After saving, it calls resumeTimedOff,
     * which reads the timed-off end time for deviceIndex again and rebinds the cancel row.
     */
    private void resetDeviceTimers() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).yuyuetime = 0;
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
                resumeTimedOff();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown before the base teardown, so no further tick posts updates to this
        // fragment's views.
        clearCountdownUi();
        super.onDestroy();
    }

    /**
     * A timed-off was set elsewhere: relabel, resume with an immediate frame, then report through
     * checkStartTime.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        timerStateText.setText(getString(R.string.d_dingshiguan));
        resumeTimedOff();
        checkStartTime(deviceIndex);
    }

    /**
     * An appointment was set elsewhere. The row is relabelled, resumeAppointment sends an
     * immediate RecMode[7] frame, and checkReservation reports it. The display then shows 35 with
     * the bar at 50 and haveTurn on; openOff is not changed.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder event) {
        timerStateText.setText(getString(R.string.kt_yuyueguan));
        resumeAppointment();
        checkReservation(deviceIndex);

        DeviceStore.getItem(deviceIndex).hotDu = 35;
        DeviceStore.save();
        leftDu.setText("35");
        wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
        wenDuLine.setHaveTurn(true);
    }

    /**
     * The gear-count events repeat the voice helpers. Two-level lowers a stored 2 to 1 and always
     * shows level 1; three-level redraws the stored level. Neither sends a command.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TwoGearPickedEvent event) {
        DeviceStore.getItem(deviceIndex).hotDang2 = 0;
        DeviceStore.save();
        if (DeviceStore.getItem(deviceIndex).hotDang == 2){
            DeviceStore.getItem(deviceIndex).hotDang = 1;
        }
        DeviceStore.save();
        setHotLevelTwo(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThreeGearPickedEvent event) {
        DeviceStore.getItem(deviceIndex).hotDang2 = 1;
        DeviceStore.save();
        setHotLevel(DeviceStore.getItem(deviceIndex).hotDang);
    }

    /**
     * Dialog events wait 200 ms on a Handler bound to the main looper, since ThreadMode.MAIN
     * delivers them on the main thread. They return early if the fragment is no longer added,
     * because getChildFragmentManager throws IllegalStateException once the fragment is detached.
     * The inner runOnUiThread then runs at once, as it is already on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The event object is captured by the delayed runnables, and its item and
                        // list go straight to the dialog.
                        ShangDianDialogFragment.newInstance(event.item, event.items)
                                .showDialog(getChildFragmentManager());

                    }
                });
            }
        }, 200);
    }

    /**
     * Pairing-list event: queues the 0xEE request through sendCommandDelayed with 5000 as the
     * delay argument and shows the pairing dialog with the event's items. The pair button, by
     * contrast, sends at once and shows an empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListHolder event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PWMData[0] = (byte) 0xEE;
                        PWMData[1] = 0x00;
                        PWMData[2] = 0x00;
                        sendCommandDelayed(RecMode[0], PWMData, 5000);

                        CodeConnectSingleDialogFragment.newInstance(event.items, false)
                                .showDialog(getChildFragmentManager());

                    }
                });
            }
        }, 200);

    }

    /**
     * Shown at once: unlike the other dialog events, this one has no 200 ms delay and no isAdded
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft event) {
        SwitchClassNameDialogFragment.newInstance(event.item, event.items)
                .showDialog(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListWrapper event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CodeDisConnectDialogFragment.newInstance(event.items)
                                .showDialog(getChildFragmentManager());

                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ConnectLoadingDialogFragment.newInstance(event.item, event.items)
                                .showDialog(getChildFragmentManager());

                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemCollection event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        SwitchYiClassNameDialogFragment.newInstance(event.item,event.items)
                                .showDialog(getChildFragmentManager());

                    }
                });
            }
        }, 200);
    }

    /**
     * A rename refreshes only the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }

    /**
     * Paired: the link icon goes to full alpha and the pair button is dimmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairedEvent event) {
        disconnectImg.setAlpha(1f);
        duiCodeTouch.setAlpha(0.5f);
    }

    /**
     * Unpairing clears both countdowns and both time fields. It shows the on look, with the
     * display icon following pingxian, dims the link icon and restores the pair button. It then
     * stores the device as on with hotDu 35, giving progress 50. No command is sent on this path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairedEvent event) {
        resetDeviceTimers();
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
        DeviceStore.save();
        clearCountdownUi();
        timerLin.setVisibility(View.GONE);

        hotImg.setAlpha(1f);
        dingshiImg.setAlpha(1f);
        fengxiangImg.setAlpha(1f);
        qingjinImg.setAlpha(1f);
        yuyueImg.setAlpha(0.5f);
        disconnectImg.setAlpha(0.5f);
        duiCodeTouch.setAlpha(1f);
        if (DeviceStore.getItem(deviceIndex).pingxian) {
            pingxianImg.setAlpha(1f);
        } else {
            pingxianImg.setAlpha(0.5f);
        }

        // Called after clearCountdownUi, it only resets syncCount; the second cancel and hide
        // change nothing.
        onTimerFinished();

        timerLin.setVisibility(View.GONE);
        DeviceStore.getItem(deviceIndex).openOff = true;
        DeviceStore.getItem(deviceIndex).hotDu = 35;
        DeviceStore.save();
        leftDu.setText("35");
        wenDuLine.setProgressNow((DeviceStore.getItem(deviceIndex).hotDu - 25) * 5);
        wenDuLine.setHaveTurn(true);
    }

}
