/*
 * Drives one air-conditioner entry from DeviceStore. initViews reads the entry at deviceIndex,
 * paints the mode, wind-direction, speed and temperature widgets, and wires touch listeners that
 * open option dialogs or toggle state. Most actions follow the same order: persist the new value
 * in DeviceStore, refill the three bytes of the shared OperationBaseBean.PWMData buffer, send it
 * with a RecMode entry, then call stopSend. Recognised voice text reaches the same private setters
 * through handleRecognizedText. One java.util.Timer runs either the timer or the reservation
 * countdown, and EventBus subscribers open pairing and naming dialogs after a 200 ms delay.
 */
package com.fenvomex.ruixin.view.group;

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
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.IndexHolder;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.util.ButtonTouchHelper;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.LayoutTouchHelper;
import com.fenvomex.ruixin.util.TimeFormatter;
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
import com.fenvomex.ruixin.view.dialog.TimerYuYueSettingDialogFragment;
import com.fenvomex.ruixin.weight.ArcProgressBar;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.DpSingleListDialogFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Power state lives in the stored openOff flag, where true means on. The touch listeners, the
 * arc's onReset, setPowerState and both countdown expiries all read or flip it, and each of them
 * re-applies the same icon alpha pattern: full opacity on the controls that are live in that state
 * and 0.5 on the rest.
 */
public class OperationGroupConditionertFragment extends BaseOperationFragment {
    /**
     * Release time of the last accepted ACTION_UP. It is shared by the seven listeners that filter
     * double taps, so quick taps on two different buttons also count as a double tap. For example,
     * release the mode button at t=1000 ms and the wind button at t=1150 ms: the elapsed time is
     * 150, which is at most 220, so the second release is swallowed. Zero means no release has
     * been recorded yet.
     */
    private long lastTouchTime = 0;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.yuyueTouch)
    LinearLayout yuyueTouch;
    @BindView(R.id.duimaTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.qingmaTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.zhilengTouch)
    LinearLayout zhilengTouch;
    @BindView(R.id.fengxiangTouch)
    LinearLayout fengxiangTouch;
    @BindView(R.id.qingjinTouch)
    LinearLayout qingjinTouch;
    @BindView(R.id.pingxianTouch)
    LinearLayout pingxianTouch;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.arcProgress)
    ArcProgressBar arcProgress;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.qingjinImg)
    ImageView qingjinImg;
    @BindView(R.id.fengxiangImg)
    ImageView fengxiangImg;
    @BindView(R.id.hotImg)
    ImageView hotImg;
    @BindView(R.id.qingjinImg2)
    ImageView qingjinImg2;
    @BindView(R.id.qingjinText)
    TextView qingjinText;
    @BindView(R.id.fengxiangImg2)
    ImageView fengxiangImg2;
    @BindView(R.id.fengxiangText)
    TextView fengxiangText;
    @BindView(R.id.hotImg2)
    ImageView hotImg2;
    @BindView(R.id.hotText)
    TextView hotText;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.quxiaoText)
    TextView quxiaoText;
    @BindView(R.id.yuyueImg)
    ImageView yuyueImg;
    @BindView(R.id.pingxianImg)
    ImageView pingxianImg;
    /**
     * Only one countdown runs at a time, because the timer and the reservation share this field.
     * Each start method cancels the old Timer and creates a new one before scheduling. A cancelled
     * Timer can't take new tasks, so cancelTimer leaves the reference in place for the next start
     * to replace.
     */
    private Timer countdownTimer;
    private int refreshCount = 0;
    /**
     * Key for DeviceStore.getItem and for itemList.get across this class. initViews reads it back
     * from the "deviceIndex" argument, so the value survives recreation of the fragment as long as
     * it was stored there.
     */
    private int deviceIndex;

    /**
     * The index must be set through this method before initView; it is also kept in the
     * arguments. Every DeviceStore read in this class uses it.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        // This writes into the same Bundle that newInstance attached and initViews reads back. If
        // arguments are null, only the field keeps the value.
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_conditioner_group_fragment;
    }

    /**
     * The bundle starts empty. deviceIndex arrives through setDeviceIndex, which stores it there.
     */
    public static OperationGroupConditionertFragment newInstance() {
        Bundle bundle = new Bundle();
        OperationGroupConditionertFragment fragment = new OperationGroupConditionertFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The field's current value is the default, so a missing key leaves whatever
        // setDeviceIndex set. A stored key overrides the field.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        ImmersionBar.with(this).statusBarDarkFont(false,0.2f).init();
        // checkStartTime runs before the time check below, which picks timer or reservation.
        super.checkStartTime(deviceIndex);

        // A stored time of 0 means no timer entry, so the reservation countdown state is loaded
        // instead. Any other value loads the timer state. Each path also installs its own cancel
        // listener on timerNoTouch.
        if (DeviceStore.getItem(deviceIndex).time == 0) {
            refreshReservationState();
        } else {
            refreshTimerState();
        }

        //设置状态栏占位高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        // The placeholder view above the content takes the status-bar height, because ImmersionBar
        // draws the content under the status bar.
        lp.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(lp);

        //初始化界面
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);

        //返回
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goBack comes from the base class; the back arrow does nothing else here.
                goBack();
            }
        });

        //软件 名设置
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The rename dialog is keyed by HomeListPresenter.lastClickedPosition, not by
                // deviceIndex. Returning true consumes the long press so no click follows it.
                ClassNameDialogFragment.newInstance(1,1,0, HomeListPresenter.lastClickedPosition)
                        .showDialog(getChildFragmentManager());
                return true;
            }
        });


        //制热制冷
        setHotCoolMode(DeviceStore.getItem(deviceIndex).hotCool);
        //风向
        setWindDirection(DeviceStore.getItem(deviceIndex).fengxiang);
        //清静
        setSpeedMode(DeviceStore.getItem(deviceIndex).k_mode);

        // Marked long-clickable so the view keeps receiving the full touch sequence that
        // ButtonTouchHelper handles.
        zhilengTouch.setLongClickable(true);
        zhilengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // elapsed is computed on every event, DOWN and MOVE included, against the last
                // accepted release. The final value is also captured by onUp below.
                long currentTouchTime = System.currentTimeMillis();
                long elapsed = currentTouchTime - lastTouchTime;

                boolean returnValue = true;
                // 检查是否为双击事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Only releases are filtered. A release no more than 220 ms after the previous
                    // accepted one returns true and is dropped before ButtonTouchHelper sees it.
                    // The first release (lastTouchTime 0) always passes.
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return returnValue; // 防止双击事件触发点击事件
                    }
                    // The timestamp advances only on an accepted release, so a swallowed tap
                    // doesn't extend the window for the next one.
                    lastTouchTime = currentTouchTime; // 更新上次点击时间
                }

                // Mode changes are offered only while the unit is on. When it is off, the event is
                // consumed with true and nothing happens.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {
                        }
                    };

                    ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            // Uses the elapsed value captured for this event. For the first
                            // release ever, elapsed is the whole epoch time, so the check passes.
                            if (elapsed >= 220) {
                                // 模式
                                DpSingleListDialogFragment.newInstance()
                                        .setTitle(getString(R.string.ck_moshi))
                                        .addButton(activity, R.mipmap.kongtiao_zidong_menu, getString(R.string.ck_zidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                // Each option in these dialogs acts on long press
                                                // only; onTap is empty. The order is always the
                                                // same: setHotCoolMode persists the mode and updates
                                                // the icons, then PWMData is filled and sent with
                                                // RecMode[0], then stopSend runs.
                                                setHotCoolMode(0);
                                                // Modes 0 to 4 map to KongCommand[4] to [8] in
                                                // order, and the other two bytes are always zero.
                                                // Here mode 0 sends KongCommand[4]. setAutoMode
                                                // through setFanMode use the same mapping.
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[4];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .addButton(activity, R.mipmap.kongtiao_zhileng_menu, getString(R.string.ck_zhileng), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setHotCoolMode(1);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[5];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .addButton(activity, R.mipmap.kongtiao_zhire_menu, getString(R.string.ck_zhire), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setHotCoolMode(2);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[6];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .addButton(activity, R.mipmap.kongtiao_chousi_menu, getString(R.string.ck_chousi), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setHotCoolMode(3);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[7];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .addButton(activity, R.mipmap.kongtiao_songfeng_menu, getString(R.string.ck_songfeng), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setHotCoolMode(4);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[8];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .showSingleListDialog(getChildFragmentManager());
                            }

                        }
                    };
                    // ButtonTouchHelper decides whether the event is consumed, and it calls
                    // touchUpListener when it sees a release.
                    returnValue = ButtonTouchHelper.create().onTouch(zhilengTouch, motionEvent, touchDownListener, touchUpListener);
                }
                // When the unit is off, returnValue stays true, so the event is still consumed
                // without any action.
                return returnValue;
            }
        });

        // 定时
        dingshiTouch.setLongClickable(true);
        // The timer button filters double taps with the same shared lastTouchTime. It opens
        // TimerSettingDialogFragment for this deviceIndex, but only while the unit is on.
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long currentTouchTime = System.currentTimeMillis();
                long elapsed = currentTouchTime - lastTouchTime;

                boolean returnValue = true;
                // 检查是否为双击事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return returnValue; // 防止双击事件触发点击事件
                    }
                    lastTouchTime = currentTouchTime; // 更新上次点击时间
                }

                if (DeviceStore.getItem(deviceIndex).openOff) {
                    ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {
                        }
                    };

                    ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (elapsed >= 220) {
                                // openOff is read again at release time, so a power change that
                                // happened between press and release is respected.
                                if (DeviceStore.getItem(deviceIndex).openOff) {
                                    // setPosition receives deviceIndex and the preset is 0. The
                                    // dialog saves the timer and reports back through events
                                    // handled below.
                                    TimerSettingDialogFragment.newInstance()
                                            .setPosition(deviceIndex)
                                            .setPreset(0)
                                            .showDialog(getChildFragmentManager());

                                }
                            }

                        }
                    };
                    returnValue = ButtonTouchHelper.create().onTouch(dingshiTouch, motionEvent, touchDownListener, touchUpListener);
                }
                return returnValue;
            }
        });

        // 风速
        qingjinTouch.setLongClickable(true);
        // The speed button uses the same double-tap filter and power gate as the mode button. Its
        // dialog offers four options, again acting on long press only.
        qingjinTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long currentTouchTime = System.currentTimeMillis();
                long elapsed = currentTouchTime - lastTouchTime;

                boolean returnValue = true;
                // 检查是否为双击事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return returnValue; // 防止双击事件触发点击事件
                    }
                    lastTouchTime = currentTouchTime; // 更新上次点击时间
                }

                if (DeviceStore.getItem(deviceIndex).openOff) {
                    ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {
                        }
                    };

                    ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (elapsed >= 220) {
                                DpSingleListDialogFragment.newInstance()
                                        .setTitle(getString(R.string.f_fengsu))
                                        .addButton(activity, R.mipmap.kongtiao_zhengchang_menu, getString(R.string.ck_zhengchang), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setSpeedMode(0);
                                                // Speeds 0 to 3 map to KongCommand[15] to [18]; for
                                                // example, speed 2 sends KongCommand[17].
                                                // setNormalWind through setHealthWind reuse this
                                                // mapping.
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[15];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .addButton(activity, R.mipmap.kongtiao_qiangfeng_menu, getString(R.string.ck_qiangjin), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setSpeedMode(1);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[16];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .addButton(activity, R.mipmap.kongtiao_fure_menu, getString(R.string.ck_fure), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setSpeedMode(2);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[17];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .addButton(activity, R.mipmap.kongtiao_jiankang_menu, getString(R.string.ck_jiankang), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setSpeedMode(3);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[18];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .showSingleListDialog(getChildFragmentManager());
                            }

                        }
                    };
                    returnValue = ButtonTouchHelper.create().onTouch(qingjinTouch, motionEvent, touchDownListener, touchUpListener);
                }
                return returnValue;
            }
        });

        // 风向
        fengxiangTouch.setLongClickable(true);
        // The wind-direction button is gated the same way as the speed and mode buttons. The
        // dialog order 0 to 3 matches the cases of setWindDirection.
        fengxiangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long currentTouchTime = System.currentTimeMillis();
                long elapsed = currentTouchTime - lastTouchTime;

                boolean returnValue = true;
                // 检查是否为双击事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return returnValue; // 防止双击事件触发点击事件
                    }
                    lastTouchTime = currentTouchTime; // 更新上次点击时间
                }

                if (DeviceStore.getItem(deviceIndex).openOff) {
                    ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {
                        }
                    };

                    ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (elapsed >= 220) {
                                DpSingleListDialogFragment.newInstance()
                                        .setTitle(getString(R.string.ck_fengxiang))
                                        .addButton(activity, R.mipmap.kongtiao_xuanhuan_menu, getString(R.string.ck_xunhuanbaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                setWindDirection(0);
                                                // Directions 0 to 3 map to KongCommand[11] to [14].
                                                // For example, direction 3 (the stop option) sends
                                                // KongCommand[14].
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[11];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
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
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[12];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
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
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[13];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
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
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[14];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        })
                                        .showSingleListDialog(getChildFragmentManager());
                            }

                        }
                    };
                    returnValue = ButtonTouchHelper.create().onTouch(fengxiangTouch, motionEvent, touchDownListener, touchUpListener);
                }
                return returnValue;
            }
        });

        // 预约
        yuyueTouch.setLongClickable(true);
        // This listener has the opposite power gate: reservation is offered only when openOff is
        // false. When the unit is on, the event is consumed with true and nothing happens.
        yuyueTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long currentTouchTime = System.currentTimeMillis();
                long elapsed = currentTouchTime - lastTouchTime;

                boolean returnValue = true;
                // 检查是否为双击事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return returnValue; // 防止双击事件触发点击事件
                    }
                    lastTouchTime = currentTouchTime; // 更新上次点击时间
                }

                // 预约只在关机时可用
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {
                        }
                    };

                    ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (elapsed >= 220) {
                                // setItemIndex receives deviceIndex and the initial mode is 0. The
                                // resulting reservation comes back through an IndexHolder event,
                                // which runs refreshReservationState.
                                TimerYuYueSettingDialogFragment.newInstance()
                                        .setItemIndex(deviceIndex)
                                        .setInitialMode(0)
                                        .showDialog(getChildFragmentManager());
                            }
                        }
                    };
                    returnValue = ButtonTouchHelper.create().onTouch(yuyueTouch, motionEvent, touchDownListener, touchUpListener);
                }
                return returnValue;
            }
        });

        // 对码,取码
        duiCodeTouch.setLongClickable(true);
        // The pairing button has no power check, so it works whether the unit is on or off. It
        // still shares the double-tap filter.
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long currentTouchTime = System.currentTimeMillis();
                long elapsed = currentTouchTime - lastTouchTime;

                // 检查是否为双击事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true; // 防止双击事件触发点击事件
                    }
                    lastTouchTime = currentTouchTime; // 更新上次点击时间
                }

                ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                    }
                };

                ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed >= 220) {
                            // When ext.get(0).i == 2, no pair command is sent from here.
                            // onMessageEvent(PairAllRequestedEvent) below checks the same condition again
                            // before picking its dialog. Otherwise 0xEE goes out through
                            // sendCommandAsync rather than sendCommand, and the pairing dialog
                            // starts with an empty list.
                            if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new PairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = (byte) 0xEE;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                CodeConnectDialogFragment.newInstance(new ArrayList<>(), false).showDialog(getChildFragmentManager());
                            }
                        }
                    }
                };
                // The helper's result is returned directly, so consumption depends only on
                // ButtonTouchHelper here.
                return ButtonTouchHelper.create().onTouch(duiCodeTouch, motionEvent, touchDownListener, touchUpListener);
            }
        });

        // 清除对码
        cleanCodeTouch.setLongClickable(true);
        // The clear-pairing button mirrors the pairing button. It has no power gate, uses the
        // shared double-tap window, and applies the same ext.get(0).i test.
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long currentTouchTime = System.currentTimeMillis();
                long elapsed = currentTouchTime - lastTouchTime;

                // 检查是否为双击事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true; // 防止双击事件触发点击事件
                    }
                    lastTouchTime = currentTouchTime; // 更新上次点击时间
                }

                ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                    }
                };

                ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed >= 220) {
                            // Same split as the pairing button. The == 2 case defers to
                            // onMessageEvent(UnpairAllRequestedEvent), and every other case sends 0xEE
                            // through sendCommandAsync and opens the clear dialog with an empty
                            // list.
                            if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new UnpairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = (byte) 0xEE;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                CodeDisConnectDialogFragment.newInstance(new ArrayList<>()).showDialog(getChildFragmentManager());
                            }
                        }
                    }
                };
                // Returns ButtonTouchHelper's verdict, as the pairing listener does.
                return ButtonTouchHelper.create().onTouch(cleanCodeTouch, motionEvent, touchDownListener, touchUpListener);
            }
        });

        // 屏显
        pingxianTouch.setLongClickable(true);
        // The screen-display button has no double-tap filter and doesn't touch lastTouchTime. A
        // tap while off is swallowed by returning true.
        pingxianTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 关机时不响应
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                ButtonTouchHelper.OnTouchDownListener touchDownListener = new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                    }
                };

                ButtonTouchHelper.OnTouchUpListener touchUpListener = new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        // The flag is flipped and saved before anything is sent. The branch then
                        // reads the new value: true sends KongCommand[9] at full alpha, and false
                        // sends KongCommand[10] at half alpha.
                        DeviceStore.getItem(deviceIndex).pingxian = !DeviceStore.getItem(deviceIndex).pingxian;
                        DeviceStore.save();
                        if (DeviceStore.getItem(deviceIndex).pingxian) {
                            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[9];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            pingxianImg.setAlpha(1f);
                        } else {
                            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[10];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            pingxianImg.setAlpha(0.5f);
                        }
                        // stopSend runs once after either branch, so both toggles end the same
                        // way.
                        stopSend();
                    }
                };
                return ButtonTouchHelper.create().onTouch(pingxianTouch, motionEvent, touchDownListener, touchUpListener);
            }
        });
        // 设置当前度数
        arcProgress.setNowDu(DeviceStore.getItem(deviceIndex).coolDu);
        // The arc widget's callbacks cover drag changes, step up and down, and a reset gesture
        // that this code treats as the power toggle.
        arcProgress.setTouchDuListener(new ArcProgressBar.OnArcTouchListener() {
            @Override
            public void onValueChanged(int progress) {
                // The new value is stored even while the unit is off, and the sending slot depends
                // on power: RecMode[1] when on, RecMode[11] when off. The byte cast keeps only the
                // low 8 bits of progress.
                DeviceStore.getItem(deviceIndex).coolDu = progress;
                DeviceStore.save();
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    OperationBaseBean.PWMData[0] = 0;
                    OperationBaseBean.PWMData[1] = (byte) progress;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                    stopSend();
                } else {
                    OperationBaseBean.PWMData[0] = 0;
                    OperationBaseBean.PWMData[1] = (byte) progress;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[11], OperationBaseBean.PWMData);
                    stopSend();
                }
            }

            @Override
            public void onReset() {
                // onReset toggles power. Turning off forces coolDu to 16 and dims everything
                // except reservation. Turning on forces coolDu to 26. When neither a timer nor a
                // reservation is running, setNowDuNow is used; otherwise setNowDu.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    // 关机
                    DeviceStore.getItem(deviceIndex).openOff = false;
                    DeviceStore.getItem(deviceIndex).coolDu = 16;
                    arcProgress.showDash();
                    arcProgress.setHaveTurn(false);
                    if (DeviceStore.getItem(deviceIndex).yuyuetime == 0 && DeviceStore.getItem(deviceIndex).time == 0) {
                        arcProgress.setNowDuNow(16);
                    } else {
                        arcProgress.setNowDu(16);
                    }
                    hotImg.setAlpha(0.5f);
                    dingshiImg.setAlpha(0.5f);
                    yuyueImg.setAlpha(1f);
                    fengxiangImg.setAlpha(0.5f);
                    qingjinImg.setAlpha(0.5f);
                    pingxianImg.setAlpha(0.5f);
                    // Power-off sends KongCommand[1] with zero data bytes through RecMode[0].
                    OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[1];
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    stopSend();
                } else {
                    // 开机
                    DeviceStore.getItem(deviceIndex).openOff = true;
                    DeviceStore.getItem(deviceIndex).coolDu = 26;
                    arcProgress.setHaveTurn(true);
                    if (DeviceStore.getItem(deviceIndex).yuyuetime == 0 && DeviceStore.getItem(deviceIndex).time == 0) {
                        arcProgress.setNowDuNow(26);
                    } else {
                        arcProgress.setNowDu(26);
                    }
                    hotImg.setAlpha(1f);
                    dingshiImg.setAlpha(1f);
                    yuyueImg.setAlpha(0.5f);
                    fengxiangImg.setAlpha(1f);
                    qingjinImg.setAlpha(1f);
                    pingxianImg.setAlpha(1f);
                    // Power-on sends KongCommand[0]. The second byte 0x1A is 26 in decimal, the
                    // same number just written to coolDu.
                    OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[0];
                    OperationBaseBean.PWMData[1] = (byte) 0x1A;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    stopSend();
                }
                // The first save stores the power and coolDu changes. Then time and yuyuetime are
                // cleared through the homeLeftBeen list at DeviceStore.getCurrentIndex() and saved
                // again. Any running countdown is cancelled and its row hidden, so toggling power
                // always drops a pending timer or reservation.
                DeviceStore.save();
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                DeviceStore.save();
                cancelTimer();
                timerLin.setVisibility(View.GONE);
            }

            @Override
            public void onValueIncrease(int progress) {
                // Stepping up sends KongCommand[2] with the new progress in the second byte,
                // through the temperature slot RecMode[1].
                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[2];
                OperationBaseBean.PWMData[1] = (byte) progress;
                OperationBaseBean.PWMData[2] = (byte) (((byte) progress) >> 8);
                sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                stopSend();
            }

            @Override
            public void onValueDecrease(int progress) {
                // Stepping down is the same frame with KongCommand[3]. Neither step callback
                // writes coolDu; only onValueChanged and onReset store it.
                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[3];
                OperationBaseBean.PWMData[1] = (byte) progress;
                OperationBaseBean.PWMData[2] = (byte) (((byte) progress) >> 8);
                sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                stopSend();
            }
        });
        // Initial paint for the stored power state. Off shows 16 with the dashed arc and only the
        // reservation icon at full alpha. On enables turning and dims only the reservation icon.
        // The stored coolDu was already applied to the arc above.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            arcProgress.setNowDu(16);
            arcProgress.showDashOnLayout();
            hotImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            yuyueImg.setAlpha(1f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
        } else {
            arcProgress.setHaveTurn(true);
            hotImg.setAlpha(1f);
            dingshiImg.setAlpha(1f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1f);
            qingjinImg.setAlpha(1f);
            pingxianImg.setAlpha(1f);
        }
    }

    @Override
    protected boolean handleRecognizedText(String command, TextView customTextView) {
        boolean handled = true;
        switch (command) {
            case "把空调打开":
            case "将空调打开":
            case "打开空调":
            case "开空调":
                // Power commands compare against openOff first. When the unit is already in the
                // requested state, only the confirmation is spoken and nothing is sent.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    customTextView.setText("空调,已经打开");
                } else {
                    customTextView.setText("好的，这就打开空调");
                    setPowerState(true);
                }
                // The speech reads back from the view, so it always matches whichever reply the
                // branch above chose.
                SpeechManager.speak(customTextView.getText().toString());
                break;
            case "把空调关闭":
            case "将空调关闭":
            case "关闭空调":
            case "关空调":
                // The mirror of the power-on check: the unit must be on (openOff true) before
                // setPowerState(false) runs.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    customTextView.setText("空调,已经关闭");
                } else {
                    customTextView.setText("好的，这就关闭空调");
                    setPowerState(false);
                }
                SpeechManager.speak(customTextView.getText().toString());
                break;
            // Unlike the touch buttons, mode, swing, display and wind phrases run their setters
            // without checking openOff. They therefore send even while the unit is off.
            case "切换自动":
            case "切换自动模式":
            case "切换到自动模式":
            case "自动模式":
            case "把空调切换到自动模式":
                customTextView.setText("好的，这就切换到自动模式");
                SpeechManager.speak(customTextView.getText().toString());
                setAutoMode();
                break;
            case "切换制冷":
            case "切换制冷模式":
            case "切换到制冷模式":
            case "制冷模式":
            case "把空调切换到制冷模式":
                customTextView.setText("好的，这就切换到制冷模式");
                SpeechManager.speak(customTextView.getText().toString());
                setCoolMode();
                break;
            case "切换制热":
            case "切换制热模式":
            case "切换到制热模式":
            case "制热模式":
            case "把空调切换到制热模式":
                customTextView.setText("好的，这就切换到制热模式");
                SpeechManager.speak(customTextView.getText().toString());
                setHeatMode();
                break;
            case "切换抽湿":
            case "切换抽湿模式":
            case "切换到抽湿模式":
            case "抽湿模式":
            case "把空调切换到抽湿模式":
                customTextView.setText("好的，这就切换到抽湿模式");
                SpeechManager.speak(customTextView.getText().toString());
                setDryMode();
                break;
            case "切换送风":
            case "切换送风模式":
            case "切换到送风模式":
            case "送风模式":
            case "把空调切换到送风模式":
                customTextView.setText("好的，这就切换到送风模式");
                SpeechManager.speak(customTextView.getText().toString());
                setFanMode();
                break;
            case "上下摆动":
            case "上下摇头":
                customTextView.setText("好的，这就切换到上下摇头");
                SpeechManager.speak(customTextView.getText().toString());
                setUpDownSwing();
                break;
            case "左右摆动":
            case "左右摇头":
                customTextView.setText("好的，这就切换到左右摇头");
                SpeechManager.speak(customTextView.getText().toString());
                setLeftRightSwing();
                break;
            case "无穷摆动":
            case "循环摆动":
            case "无穷摇头":
            case "循环摇头":
                customTextView.setText("好的，这就切换到无穷摇头");
                SpeechManager.speak(customTextView.getText().toString());
                setNoStopSwing();
                break;
            case "关闭摆动":
            case "关闭摇头":
                customTextView.setText("好的，这就切换到关闭摇头");
                SpeechManager.speak(customTextView.getText().toString());
                setSwingOff();
                break;
            // Screen-display phrases set an explicit state through setPingxianEnabled rather than
            // toggling, so repeating the phrase is harmless.
            case "打开屏显":
            case "开屏显":
            case "屏显打开":
            case "将屏显打开":
            case "把屏显打开":
            case "把屏显开了":
            case "将屏显开了":
                customTextView.setText("好的，这就打开屏显");
                SpeechManager.speak(customTextView.getText().toString());
                setPingxianEnabled(true);
                break;
            case "关闭屏显":
            case "关屏显":
            case "屏显关闭":
            case "将屏显关闭":
            case "将屏显关了":
            case "把屏显关闭":
            case "把屏显关了":
                customTextView.setText("好的，这就关闭屏显");
                SpeechManager.speak(customTextView.getText().toString());
                setPingxianEnabled(false);
                break;
            case "正常风":
            case "切换正常风":
            case "切换到正常风":
                customTextView.setText("好的，这就切换到正常风");
                SpeechManager.speak(customTextView.getText().toString());
                setNormalWind();
                break;
            case "强劲风":
            case "切换强劲风":
            case "切换到强劲风":
                customTextView.setText("好的，这就切换到强劲风");
                SpeechManager.speak(customTextView.getText().toString());
                setStrongWind();
                break;
            case "辅热风":
            case "切换辅热风":
            case "切换到辅热风":
                customTextView.setText("好的，这就切换到辅热风");
                SpeechManager.speak(customTextView.getText().toString());
                setAuxHeatWind();
                break;
            case "健康风":
            case "切换健康风":
            case "切换到健康风":
                customTextView.setText("好的，这就切换到健康风");
                SpeechManager.speak(customTextView.getText().toString());
                setHealthWind();
                break;
            // These two groups only reply and speak. They change no state and send nothing, but
            // still report the phrase as handled.
            case "不关你事":
            case "滚":
                customTextView.setText("好吧，小灿这就溜");
                SpeechManager.speak(customTextView.getText().toString());
                break;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                customTextView.setText("好的，小灿先退下了");
                SpeechManager.speak(customTextView.getText().toString());
                break;
            // handled becomes false only here, so the caller can tell that this fragment ignored
            // the phrase.
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * openOff is assigned first and the branch then reads it back, so the branch always follows
     * isOpen. The body matches onReset's two branches, except that stopSend runs once at the end
     * instead of inside each branch.
     */
    private void setPowerState(boolean isOpen) {
        DeviceStore.getItem(deviceIndex).openOff = isOpen;
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            // 关机
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.getItem(deviceIndex).coolDu = 16;
            arcProgress.showDash();
            arcProgress.setHaveTurn(false);
            // The arc is set with setNowDuNow only when no timer and no reservation are stored,
            // and with setNowDu otherwise. onReset makes the same choice.
            if (DeviceStore.getItem(deviceIndex).yuyuetime == 0 && DeviceStore.getItem(deviceIndex).time == 0) {
                arcProgress.setNowDuNow(16);
            } else {
                arcProgress.setNowDu(16);
            }
            hotImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            yuyueImg.setAlpha(1f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[1];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            // 开机
            DeviceStore.getItem(deviceIndex).openOff = true;
            DeviceStore.getItem(deviceIndex).coolDu = 26;
            arcProgress.setHaveTurn(true);
            if (DeviceStore.getItem(deviceIndex).yuyuetime == 0 && DeviceStore.getItem(deviceIndex).time == 0) {
                arcProgress.setNowDuNow(26);
            } else {
                arcProgress.setNowDu(26);
            }
            hotImg.setAlpha(1f);
            dingshiImg.setAlpha(1f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1f);
            qingjinImg.setAlpha(1f);
            pingxianImg.setAlpha(1f);
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[0];
            // 0x1A equals 26, the value stored in coolDu just above.
            OperationBaseBean.PWMData[1] = (byte) 0x1A;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        DeviceStore.save();
        // Both countdown fields are cleared even when power only went on. The countdown row is
        // hidden and the Timer cancelled, so any pending timer or reservation is dropped.
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
        DeviceStore.save();
        cancelTimer();
        timerLin.setVisibility(View.GONE);
        stopSend();
    }

    /**
     * Writes the explicit state and saves it before sending. true sends KongCommand[9] and shows
     * full alpha; false sends KongCommand[10] and shows half alpha.
     */
    private void setPingxianEnabled(boolean enabled) {
        DeviceStore.getItem(deviceIndex).pingxian = enabled;
        DeviceStore.save();
        if (DeviceStore.getItem(deviceIndex).pingxian) {
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[9];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            pingxianImg.setAlpha(1f);
        } else {
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[10];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            pingxianImg.setAlpha(0.5f);
        }
    }

    /**
     * The voice-driven setters below repeat the long-press actions of the dialogs with identical
     * command indices. A change to one mapping must be made in both places.
     */
    private void setNormalWind() {
        setSpeedMode(0);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[15];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Speed 1 pairs with KongCommand[16].
     */
    private void setStrongWind() {
        setSpeedMode(1);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[16];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Speed 2 pairs with KongCommand[17].
     */
    private void setAuxHeatWind() {
        setSpeedMode(2);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[17];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Speed 3 pairs with KongCommand[18].
     */
    private void setHealthWind() {
        setSpeedMode(3);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[18];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Direction 2 pairs with KongCommand[13], matching the third wind-direction dialog option.
     */
    private void setLeftRightSwing() {
        setWindDirection(2);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[13];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Direction 1 pairs with KongCommand[12].
     */
    private void setUpDownSwing() {
        setWindDirection(1);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[12];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Direction 0 pairs with KongCommand[11]. It serves both the endless-swing and cycle-swing
     * phrases.
     */
    private void setNoStopSwing() {
        setWindDirection(0);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[11];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Direction 3 pairs with KongCommand[14].
     */
    private void setSwingOff() {
        setWindDirection(3);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[14];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Mode 0 pairs with KongCommand[4], the first option of the mode dialog.
     */
    private void setAutoMode() {
        setHotCoolMode(0);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[4];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Mode 1 pairs with KongCommand[5].
     */
    private void setCoolMode() {
        setHotCoolMode(1);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[5];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Mode 2 pairs with KongCommand[6].
     */
    private void setHeatMode() {
        setHotCoolMode(2);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[6];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Mode 3 pairs with KongCommand[7].
     */
    private void setDryMode() {
        setHotCoolMode(3);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[7];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Mode 4 pairs with KongCommand[8].
     */
    private void setFanMode() {
        setHotCoolMode(4);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[8];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Saves before touching the views, so the stored mode changes even if the value has no icon
     * case. For example, 7 would be persisted while the icons and text keep their old state. Valid
     * values are 0 to 4, and 4 shows the songfeng icon and text.
     */
    public void setHotCoolMode(int hotcool) {
        DeviceStore.getItem(deviceIndex).hotCool = hotcool;
        DeviceStore.save();
        switch (hotcool) {
            case 0:
                hotImg.setImageResource(R.mipmap.kongtiao_zidong);
                hotImg2.setImageResource(R.mipmap.kongtiao_zidong);
                hotText.setText(getString(R.string.ck_zidong));
                break;
            case 1:
                hotImg.setImageResource(R.mipmap.kongtiao_zhileng);
                hotImg2.setImageResource(R.mipmap.kongtiao_zhileng);
                hotText.setText(getString(R.string.ck_zhileng));
                break;
            case 2:
                hotImg.setImageResource(R.mipmap.kongtiao_zhire);
                hotImg2.setImageResource(R.mipmap.kongtiao_zhire);
                hotText.setText(getString(R.string.ck_zhire));
                break;
            case 3:
                hotImg.setImageResource(R.mipmap.kongtiao_chousi);
                hotImg2.setImageResource(R.mipmap.kongtiao_chousi);
                hotText.setText(getString(R.string.ck_chousi));
                break;
            case 4:
                hotImg.setImageResource(R.mipmap.kongtiao_songfeng);
                hotImg2.setImageResource(R.mipmap.kongtiao_songfeng);
                hotText.setText(getString(R.string.ck_songfeng));
                break;
        }
    }

    /**
     * Same pattern for wind direction: the value is persisted first, and only 0 to 3 change the
     * two icons and the label.
     */
    public void setWindDirection(int windDirection) {
        DeviceStore.getItem(deviceIndex).fengxiang = windDirection;
        DeviceStore.save();
        switch (windDirection) {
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

    /**
     * Persists k_mode and then updates the speed icons. Only 0 to 3 have cases; other values are
     * stored without any visual change.
     */
    public void setSpeedMode(int speedMode) {
        DeviceStore.getItem(deviceIndex).k_mode = speedMode;
        DeviceStore.save();
        switch (speedMode) {
            case 0:
                qingjinImg.setImageResource(R.mipmap.kongtiao_zhengchang);
                qingjinImg2.setImageResource(R.mipmap.kongtiao_zhengchang);
                qingjinText.setText(getString(R.string.ck_zhengchang));
                break;
            case 1:
                qingjinImg.setImageResource(R.mipmap.kongtiao_qiangfeng);
                qingjinImg2.setImageResource(R.mipmap.kongtiao_qiangfeng);
                qingjinText.setText(getString(R.string.ck_qiangjin));
                break;
            case 2:
                qingjinImg.setImageResource(R.mipmap.kongtiao_fure);
                qingjinImg2.setImageResource(R.mipmap.kongtiao_fure);
                qingjinText.setText(getString(R.string.ck_fure));
                break;
            case 3:
                qingjinImg.setImageResource(R.mipmap.kongtiao_jiankang);
                qingjinImg2.setImageResource(R.mipmap.kongtiao_jiankang);
                qingjinText.setText(getString(R.string.ck_jiankang));
                break;
        }
    }

    /**
     * Loads the timer countdown from the stored end time. A future end time shows the row, starts
     * the per-second countdown and sends the remaining time once through RecMode[3]. A past end
     * time hides the row and cancels the Timer. An end time of 0 leaves the view as it is.
     */
    private void refreshTimerState() {
        // Resetting the shared counter means the first periodic resync comes 11 ticks after this
        // call.
        tickCount = 0;
        final long finalEndTime = DeviceStore.getTimerEndTime(deviceIndex);
        if (finalEndTime != 0) {
            if (finalEndTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startCountdown(deviceIndex);

                // The end time is read again after startCountdown, and the frame is built from
                // this fresh read.
                long endTimeAgain = DeviceStore.getTimerEndTime(deviceIndex);
                // Remaining milliseconds become tenths of a second, with 100 added before the
                // division. For example, 90,000 ms left gives (90000+100)/100 = 901.
                long units = (endTimeAgain - System.currentTimeMillis() + 100) / 100;
                // The 24-bit count is split low byte first. For example, 901 is 0x385, which gives
                // the bytes 0x85, 0x03, 0x00. Anything above 16,777,215 units loses its higher
                // bits.
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                cancelTimer();
            }
        }
        // This listener is installed on every call, whether or not a timer exists.
        // refreshReservationState installs its own version, so whichever ran last decides what the
        // cancel dialog does.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The confirmation dialog opens on touch down through LayoutTouchHelper, not on
                // release.
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, motionEvent, new LayoutTouchHelper.OnTouchDownListener() {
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
                                        // Confirming acts on long press only. It sends an all-zero
                                        // frame through RecMode[5], clears both time and
                                        // yuyuetime, cancels the Timer and hides the row. Power
                                        // state and icons are left as they are.
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                        DeviceStore.save();
                                        cancelTimer();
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
     * Reservation twin of refreshTimerState. It uses the appointment end time, starts the
     * reservation countdown and sends the first frame through RecMode[7].
     */
    private void refreshReservationState() {
        tickCount = 0;
        final long finalEndTime2 = DeviceStore.getAppointmentEndTime(deviceIndex);
        if (finalEndTime2 != 0) {
            if (finalEndTime2 > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startReservationCountdown(deviceIndex);

                long endTimeAgain = DeviceStore.getAppointmentEndTime(deviceIndex);
                // Same tenths-of-a-second count and 24-bit little-endian packing as the timer
                // path. For example, 5,050 ms left gives 51 units.
                long units = (endTimeAgain - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[7], OperationBaseBean.PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                cancelTimer();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, motionEvent, new LayoutTouchHelper.OnTouchDownListener() {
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
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        // Cancelling a reservation sends zeros through RecMode[9]
                                        // and clears both stored countdown fields.
                                        sendCommand(OperationBaseBean.RecMode[9], OperationBaseBean.PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                        DeviceStore.save();
                                        cancelTimer();
                                        timerLin.setVisibility(View.GONE);

                                        // Besides clearing, cancelling forces coolDu to 16 and
                                        // draws the dashed, non-turning arc. It also dims the
                                        // controls that need power. openOff and the reservation
                                        // icon are left unchanged.
                                        DeviceStore.getItem(deviceIndex).coolDu = 16;
                                        arcProgress.setNowDuNow(16);
                                        arcProgress.showDash();
                                        arcProgress.setHaveTurn(false);
                                        DeviceStore.save();
                                        hotImg.setAlpha(0.5f);
                                        dingshiImg.setAlpha(0.5f);
                                        fengxiangImg.setAlpha(0.5f);
                                        qingjinImg.setAlpha(0.5f);
                                        pingxianImg.setAlpha(0.5f);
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
     * Counts seconds between resyncs and is shared by both countdowns. Each tick updates it on the
     * UI thread; refreshTimerState, refreshReservationState and onTimerFinished reset it to 0.
     */
    private int tickCount = 0;

    /**
     * 定时器显示开始
     */
    private void startCountdown(final int index) {
        // 取消之前的定时器
        if (countdownTimer != null) {
            // A running countdown, of either kind, is stopped before the new one starts.
            countdownTimer.cancel();
        }
        // 创建新的定时器
        countdownTimer = new Timer();
        // The cancel row is relabelled for the timer, since the same row serves reservations.
        quxiaoText.setText(getString(R.string.ck_quxiaodingshi));
        // The end time is captured once for the display; the periodic resync below reads the store
        // again.
        final long finalEndTime = DeviceStore.getTimerEndTime(index);
        // schedule with delay 0 and period 1000 runs the first tick at once and then roughly every
        // second on the Timer's own thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 计算剩余时间
                final long remainingTime = finalEndTime - System.currentTimeMillis();

                if (remainingTime > 0) {
                    // 更新UI
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            // Ten ticks raise the count from 0 to 10, and the 11th tick resets it
                            // and resends. With a one-second period, the remaining time reaches
                            // the device about every 11 seconds through RecMode[4].
                            if (tickCount < 10) { // 每计满10次后向设备同步一次剩余时间
                                tickCount++;
                            } else {
                                tickCount = 0;
                                final long finalEndTime = DeviceStore.getTimerEndTime(index);
                                long units = (finalEndTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // 定时结束
                    resetDeviceState();
                    // 把定时器改成0
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                    // The expiry branch clears both countdown fields and saves, still on the Timer
                    // thread.
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).yuyuetime = 0;
                    DeviceStore.save();
                    // Cancelling from inside a running task makes this run the last one, so the
                    // expiry branch executes once.
                    cancelTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                        }
                    });
                    // The counter reset happens now, and the row hide is posted, before the final
                    // UI block below.
                    onTimerFinished();
                    // The final UI block sends zeros through RecMode[6], then turns the unit off:
                    // openOff false, coolDu 16, dashed non-turning arc. It re-enables only the
                    // reservation icon, matching the manual power-off pattern.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(index).openOff = false;
                            DeviceStore.getItem(index).coolDu = 16;
                            DeviceStore.save();
                            arcProgress.setNowDuNow(16);
                            arcProgress.showDash();
                            arcProgress.setHaveTurn(false);
                            hotImg.setAlpha(0.5f);
                            dingshiImg.setAlpha(0.5f);
                            fengxiangImg.setAlpha(0.5f);
                            qingjinImg.setAlpha(0.5f);
                            pingxianImg.setAlpha(0.5f);
                            yuyueImg.setAlpha(1f);
                        }
                    });
                }
            }
        }, 0, 1000); // 0表示立即开始，1000表示每隔1000ms执行一次
    }

    /**
     * 预约定时器显示开始
     */
    private void startReservationCountdown(final int index) {
        // 取消之前的定时器
        if (countdownTimer != null) {
            // Starting a reservation countdown stops any timer countdown, because the two share
            // countdownTimer.
            countdownTimer.cancel();
        }
        // 创建新的定时器
        final long finalEndTime2 = DeviceStore.getAppointmentEndTime(index);
        // Same row as the timer, now labelled for cancelling a reservation.
        quxiaoText.setText(getString(R.string.ck_quxiaoyuyue));
        countdownTimer = new Timer();
        // Same fixed one-second schedule as startCountdown, with the reservation end time captured
        // before scheduling.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 计算剩余时间
                final long remainingTime = finalEndTime2 - System.currentTimeMillis();

                if (remainingTime > 0) {
                    // 更新UI
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            if (tickCount < 10) { // 每计满10次后向设备同步一次剩余时间
                                tickCount++;
                            } else {
                                tickCount = 0;
                                final long finalEndTime2 = DeviceStore.getAppointmentEndTime(index);
                                long units = (finalEndTime2 - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                // The reservation resync uses RecMode[8], on the same 11-tick
                                // rhythm as the timer.
                                sendCommand(OperationBaseBean.RecMode[8], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });

                } else {
                    // 预约时间到
                    resetDeviceState();

                    // 把定时器改成0
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                    // On expiry, both countdown fields are cleared and saved before the UI work is
                    // posted.
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).yuyuetime = 0;
                    DeviceStore.save();
                    cancelTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reservation ends by switching on, so the controls that need power
                            // come back to full alpha and reservation is dimmed. The
                            // screen-display icon follows the stored pingxian flag rather than
                            // always becoming bright.
                            timerLin.setVisibility(View.GONE);
                            hotImg.setAlpha(1f);
                            dingshiImg.setAlpha(1f);
                            fengxiangImg.setAlpha(1f);
                            qingjinImg.setAlpha(1f);
                            yuyueImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(index).pingxian) {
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
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            // The expiry is reported through RecMode[10] with zero data bytes.
                            // Then openOff becomes true and the arc shows the stored coolDu.
                            sendCommandAsync(OperationBaseBean.RecMode[10], OperationBaseBean.PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(index).openOff = true;
                            DeviceStore.save();
                            // Both setters receive the stored value. One uses setNowDu and the
                            // other setNowDuNow, so both arc methods are given coolDu when the
                            // unit switches on.
                            arcProgress.setNowDu(DeviceStore.getItem(index).coolDu);
                            arcProgress.setNowDuNow(DeviceStore.getItem(index).coolDu);
                            arcProgress.setHaveTurn(true);
                        }
                    });
                }
            }
        }, 0, 1000); // 0表示立即开始，1000表示每隔1000ms执行一次
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // Safe to call when no countdown was ever started; the null check skips it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Timer-end hook, called from the countdown's Timer thread when it expires. The sync count
     * starts over and the countdown row is hidden on the UI thread.
     */
    private void onTimerFinished() {
        // Runs on the Timer thread, so the counter is written there and the view change is posted
        // to the UI thread.
        tickCount = 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重置状态 定时结束时调用
     */
    private void resetDeviceState() {
        // Everything runs on the UI thread and writes to the item at
        // HomeListPresenter.lastClickedPosition, not deviceIndex. It zeroes the countdown fields
        // and resets the listed settings, with speedNum set to 1 and every other field set to 0 or
        // false. It then saves and runs refreshTimerState.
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
                // refreshTimerState runs with the timer fields already cleared. It also reinstalls
                // the timer-style cancel listener on timerNoTouch, even after a reservation has
                // expired.
                refreshTimerState();
            }
        });
    }

    @Override
    protected void applySyncData(Byte[] data) {
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no later tick posts to this fragment's views after it is
        // destroyed.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        // On this event, the timer countdown is reloaded first and the base class's checkStartTime
        // runs after it.
        refreshTimerState();
        checkStartTime(deviceIndex);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder event) {
        // After a reservation is reloaded, the arc is forced to 26 and turning is enabled. The
        // stored coolDu becomes 26 whatever the power state.
        refreshReservationState();
        checkReservation(deviceIndex);
        DeviceStore.getItem(deviceIndex).coolDu = 26;
        DeviceStore.save();
        arcProgress.setNowDu(26);
        arcProgress.setHaveTurn(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet event) {
        // A Handler built here binds to the main looper, because EventBus delivers on MAIN. The
        // dialog opens 200 ms later, and the inner runOnUiThread then runs at once on that same
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event's item and list are passed straight to the dialog.
                        ShangDianDialogFragment.newInstance(event.item, event.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200); // 200毫秒延迟
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListHolder event) {
        // The 200 ms delay comes before the pairing dialog opens with the list carried by the
        // event. The pairing button opens the same dialog at once, but with an empty list.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeConnectDialogFragment.newInstance(event.items, false).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200); // 200毫秒延迟
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft event) {
        // This is the only dialog-opening subscriber without the 200 ms delay; the switch-name
        // dialog opens during the event delivery itself.
        SwitchClassNameDialogFragment.newInstance(event.item, event.items)
                .showDialog(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair event) {
        // Delays the single-item connect dialog by 200 ms, like the other dialog subscribers.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200); // 200毫秒延迟
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairAllRequestedEvent event) {
        // Posted by the pairing button when ext.get(0).i is 2.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the flag is 2, the NoMi variant of the connect-all dialog opens;
                        // otherwise the standard one opens.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                            ConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            ConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200); // 200毫秒延迟
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairAllRequestedEvent event) {
        // Posted by the clear-pairing button when ext.get(0).i is 2. After the same 200 ms delay,
        // it picks between two disconnect-all dialogs.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the flag is 2, DisConnectAllLoadingNoMiDialogFragment opens;
                        // otherwise DisConnectAllLoadingDialogFragment opens.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                            DisConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            DisConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200); // 200毫秒延迟
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListWrapper event) {
        // This is the clear-pairing dialog opened with the event's list. The button path opens the
        // same dialog immediately with an empty list.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
    public void onMessageEvent(ListItemCollection event) {
        // Like the ListItemSet handler, this delays 200 ms and then passes the event's item and
        // list to SwitchYiClassNameDialogFragment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(event.item, event.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200); // 200毫秒延迟
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        // Only the title is refreshed from the store; mode, speed and temperature views aren't
        // repainted on this event.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }
}
