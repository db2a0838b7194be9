/*
 * Operation screen for one multi-way switch device. It shows one of four key layouts chosen by the
 * stored switchType, mirrors switch1 to switch4 and openOff from DeviceStore, and turns taps,
 * recognized voice phrases and bus events into device commands. Every command follows one pattern:
 * the static OperationBaseBean.PWMData is filled with three bytes and handed, with one RecMode
 * entry, to sendCommand, sendCommandAsync or sendCommandDelayed, often followed by stopSend. A
 * countdown runs on a java.util.Timer that ticks once a second on a background thread, posts the
 * remaining time to the UI thread, resends it in 100 ms units and, at zero, clears the stored time
 * and openOff and shows every key off. Each path that turns the device fully off calls
 * resetSwitches, which clears the stored item and re-runs refreshTimerState.
 */
package com.fenvomex.ruixin.view.operation;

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
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.event.AllSwitchesOffEvent;
import com.fenvomex.ruixin.event.AllSwitchesOnEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.util.TouchFeedback6;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills the base-class hooks: getLayoutId supplies the layout, initViews wires every control,
 * handleRecognizedText answers voice input and applySyncData receives sync bytes; the
 * onMessageEvent methods react to bus events.
 */
public class OperationSwitchFragment extends BaseOperationFragment {

    /**
     * Views injected by ButterKnife from operation_switch_fragment. There is one group per key
     * count (switchOperationId1 to switchOperationId4), and each key in a group has an on frame,
     * an off frame and an image that showSwitchOn and showSwitchOff rotate between 180 and 0
     * degrees.
     */
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.switchOperationId1)
    RoundAngleFrameLayout switchOperationId1;
    @BindView(R.id.switchOperationId2)
    RoundAngleFrameLayout switchOperationId2;
    @BindView(R.id.switchOperationId3)
    RoundAngleFrameLayout switchOperationId3;
    @BindView(R.id.switchOperationId4)
    RoundAngleFrameLayout switchOperationId4;
    @BindView(R.id.switch_1_button1_touch)
    RelativeLayout switch_1_button1_touch;
    @BindView(R.id.switch_1_button1_view)
    ImageView switch_1_button1_view;
    @BindView(R.id.switch_1_off_button1)
    RoundAngleFrameLayout switch_1_off_button1;
    @BindView(R.id.switch_1_on_button1)
    RoundAngleFrameLayout switch_1_on_button1;
    @BindView(R.id.switch_2_button1_touch)
    RelativeLayout switch_2_button1_touch;
    @BindView(R.id.switch_2_button1_view)
    ImageView switch_2_button1_view;
    @BindView(R.id.switch_2_button2_touch)
    RelativeLayout switch_2_button2_touch;
    @BindView(R.id.switch_2_button2_view)
    ImageView switch_2_button2_view;
    @BindView(R.id.switch_2_off_button1)
    RoundAngleFrameLayout switch_2_off_button1;
    @BindView(R.id.switch_2_off_button2)
    RoundAngleFrameLayout switch_2_off_button2;
    @BindView(R.id.switch_2_on_button1)
    RoundAngleFrameLayout switch_2_on_button1;
    @BindView(R.id.switch_2_on_button2)
    RoundAngleFrameLayout switch_2_on_button2;
    @BindView(R.id.switch_3_button1_touch)
    RelativeLayout switch_3_button1_touch;
    @BindView(R.id.switch_3_button1_view)
    ImageView switch_3_button1_view;
    @BindView(R.id.switch_3_button2_touch)
    RelativeLayout switch_3_button2_touch;
    @BindView(R.id.switch_3_button2_view)
    ImageView switch_3_button2_view;
    @BindView(R.id.switch_3_button3_touch)
    RelativeLayout switch_3_button3_touch;
    @BindView(R.id.switch_3_button3_view)
    ImageView switch_3_button3_view;
    @BindView(R.id.switch_3_off_button1)
    RoundAngleFrameLayout switch_3_off_button1;
    @BindView(R.id.switch_3_off_button2)
    RoundAngleFrameLayout switch_3_off_button2;
    @BindView(R.id.switch_3_off_button3)
    RoundAngleFrameLayout switch_3_off_button3;
    @BindView(R.id.switch_3_on_button1)
    RoundAngleFrameLayout switch_3_on_button1;
    @BindView(R.id.switch_3_on_button2)
    RoundAngleFrameLayout switch_3_on_button2;
    @BindView(R.id.switch_3_on_button3)
    RoundAngleFrameLayout switch_3_on_button3;
    @BindView(R.id.switch_4_button1_touch)
    RelativeLayout switch_4_button1_touch;
    @BindView(R.id.switch_4_button1_view)
    ImageView switch_4_button1_view;
    @BindView(R.id.switch_4_button2_touch)
    RelativeLayout switch_4_button2_touch;
    @BindView(R.id.switch_4_button2_view)
    ImageView switch_4_button2_view;
    @BindView(R.id.switch_4_button3_touch)
    RelativeLayout switch_4_button3_touch;
    @BindView(R.id.switch_4_button3_view)
    ImageView switch_4_button3_view;
    @BindView(R.id.switch_4_button4_touch)
    RelativeLayout switch_4_button4_touch;
    @BindView(R.id.switch_4_button4_view)
    ImageView switch_4_button4_view;
    @BindView(R.id.switch_4_off_button1)
    RoundAngleFrameLayout switch_4_off_button1;
    @BindView(R.id.switch_4_off_button2)
    RoundAngleFrameLayout switch_4_off_button2;
    @BindView(R.id.switch_4_off_button3)
    RoundAngleFrameLayout switch_4_off_button3;
    @BindView(R.id.switch_4_off_button4)
    RoundAngleFrameLayout switch_4_off_button4;
    @BindView(R.id.switch_4_on_button1)
    RoundAngleFrameLayout switch_4_on_button1;
    @BindView(R.id.switch_4_on_button2)
    RoundAngleFrameLayout switch_4_on_button2;
    @BindView(R.id.switch_4_on_button3)
    RoundAngleFrameLayout switch_4_on_button3;
    @BindView(R.id.switch_4_on_button4)
    RoundAngleFrameLayout switch_4_on_button4;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;

    /**
     * At most one live countdown. startCountdown and startPollingCountdown cancel the old one
     * before storing a new one, and cancelTimer cancels it without clearing the field; calling
     * cancel again on a cancelled Timer has no effect.
     */
    private Timer timer;
    /**
     * Index of the device whose name, openOff flag and timer are read; set through setDeviceIndex
     * and restored from the arguments in initViews.
     */
    private int switchIndex;
    /**
     * Shared by the pairing, clear-code and timer buttons: an accepted ACTION_UP on any of them
     * blocks an ACTION_UP on the others within the next 220 ms. Zero means no release has been
     * accepted yet, and the first one always passes.
     */
    private long lastClickTime = 0;
    // 轮询计数器
    private int tickCount = 0;

    /**
     * Always attaches an empty Bundle, so getArguments is non-null and setDeviceIndex can store
     * the index in it.
     */
    public static OperationSwitchFragment newInstance() {
        Bundle args = new Bundle();
        OperationSwitchFragment fragment = new OperationSwitchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the view is built: initViews reads switchIndex. It is also kept in the
     * arguments, so a re-created fragment keeps it.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.switchIndex = deviceIndex;
        // A fragment created without arguments keeps the index only in the field, so it is lost if
        // the fragment is re-created.
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_switch_fragment;
    }

    @Override
    protected void initViews() {
        // The argument value wins. The field is only the fallback, used when the key was never
        // stored.
        if (getArguments() != null) switchIndex = getArguments().getInt("deviceIndex", switchIndex);
        super.initViews();
        // 状态栏设置
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        // Runs before the rest of the setup and may already start the polling Timer when a stored
        // timer is still running. It also installs the cancel listener on timerNoTouch.
        initTimerState();
        // 状态栏占位高度
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) this.barHeight.getLayoutParams();
        // The placeholder view is given the status bar height so content starts below the
        // immersive status bar.
        barParams.height = DisplayUtil.getStatusBarHeight(getContext());
        this.barHeight.setLayoutParams(barParams);

        // 显示当前设备名称
        this.softwareText.setText(DeviceStore.getItem(switchIndex).name);
        // 长按名称编辑
        this.softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog is given HomeListPresenter.lastClickedPosition, not switchIndex. A
                // renamed device reaches this screen again through DeviceUpdatedEvent.
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });
        // dingshiImg alpha mirrors openOff: 1.0 when on and 0.5 when off. Every handler below that
        // changes openOff, except the timer-expiry path in startPollingCountdown, sets the same
        // pair.
        if (DeviceStore.getItem(switchIndex).openOff) {
            this.dingshiImg.setAlpha(1.0f);
        } else {
            this.dingshiImg.setAlpha(0.5f);
        }

        // 返回键
        this.backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationSwitchFragment.this.goBack();
            }
        });

        /**
         * 总开关：切换 openOff，并把四路开关全开或全关。
         */
        this.turnTouch.setLongClickable(true);
        // Whatever TouchFeedback returns is passed back as the touch result. The work happens only
        // in the release callback; the press callback is empty.
        this.turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback.create()
                        .onTouch(turnTouch, motionEvent,
                                new TouchFeedback.PressCallback() {
                                    @Override
                                    public void onPress() {
                                    }
                                },
                                new TouchFeedback.ReleaseCallback() {
                                    @Override
                                    public void onRelease() {
                                        // openOff is flipped on the item at switchIndex, while the
                                        // four switch flags below are written on the item at
                                        // HomeListPresenter.lastClickedPosition.
                                        DeviceStore.getItem(switchIndex).openOff = !DeviceStore.getItem(switchIndex).openOff;
                                        if (DeviceStore.getItem(switchIndex).openOff) {
                                            dingshiImg.setAlpha(1.0f);
                                            // 四路全开
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = true;
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = true;
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = true;
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = true;
                                            DeviceStore.save();
                                            // PWMData is a static array shared by every send in
                                            // this class, so all three bytes are written right
                                            // before each sendCommand. Byte 0 carries the command
                                            // and bytes 1 and 2 are zero.
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            showAllOn();
                                        } else {
                                            dingshiImg.setAlpha(0.5f);
                                            // 四路全关
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
                                            DeviceStore.save();
                                            // 重置设备状态并刷新定时显示
                                            resetSwitches();
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            showAllOff();
                                        }
                                    }
                                });
            }
        });

        /**
         * 对码按钮：点击后弹出“对码/匹配”选择框。
         */
        this.duiCodeTouch.setLongClickable(true);
        // Example of the 220 ms guard, used only while unpaired: an accepted release at 10,000 ms
        // clock, then an ACTION_UP at 10,150 gives elapsed 150, which is swallowed with true and
        // never reaches TouchFeedback. An ACTION_UP at 10,300 gives 300, which updates
        // lastClickTime and lets the release act.
        this.duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 仅在未对码时响应
                if (!DeviceStore.isConnected(switchIndex)) {
                    // Measured before lastClickTime is updated, so it is the gap to the previous
                    // accepted release. The callbacks below capture this value from the event
                    // passed in the same call.
                    final long elapsed = System.currentTimeMillis() - lastClickTime;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (lastClickTime == 0 || elapsed > 220) {
                            lastClickTime = System.currentTimeMillis();
                        } else {
                            return true;
                        }
                    }
                    return TouchFeedback.create()
                            .onTouch(duiCodeTouch, motionEvent, new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {

                                }
                            }, new TouchFeedback.ReleaseCallback() {
                                @Override
                                public void onRelease() {
                                    // Checked again inside the callback because the captured
                                    // elapsed belongs to whichever event TouchFeedback ends on. An
                                    // ACTION_UP reaches this point only with elapsed above 220.
                                    if (elapsed >= 220) {
                                        // The pairing code is sent without waiting, and then the
                                        // pairing dialog opens with an empty list and false.
                                        OperationBaseBean.PWMData[0] = (byte) -18;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                        CodeConnectSingleDialogFragment.newInstance(new ArrayList<>(), false).showDialog(getChildFragmentManager());
                                    }
                                }
                            });
                }
                // While paired, every event is consumed here without touch feedback or any action.
                return true;
            }
        });

        /**
         * 清码按钮。
         */
        this.cleanCodeTouch.setLongClickable(true);
        // Unlike the pairing and timer buttons, the 220 ms guard runs before the paired check. An
        // ACTION_UP here updates the shared lastClickTime even when the device is unpaired and
        // nothing else happens.
        this.cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final long elapsed = System.currentTimeMillis() - lastClickTime;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastClickTime == 0 || elapsed > 220) {
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // 仅在已对码时响应
                if (DeviceStore.isConnected(switchIndex)) {
                    return TouchFeedback.create()
                            .onTouch(cleanCodeTouch, motionEvent, new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {

                                }
                            }, new TouchFeedback.ReleaseCallback() {
                                @Override
                                public void onRelease() {
                                    if (elapsed >= 220) {
                                        // The disconnect confirmation comes from the base class;
                                        // this fragment only decides when it may appear.
                                        showDisconnectDialog();
                                    }
                                }
                            });
                }
                return true;
            }
        });

        /**
         * 定时设置（仅 openOff 为开时响应）。
         */
        this.dingshiTouch.setLongClickable(true);
        // The guard and feedback apply only while openOff is true on the item at switchIndex;
        // otherwise every event is consumed silently.
        this.dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (DeviceStore.getItem(switchIndex).openOff) {
                    final long elapsed = System.currentTimeMillis() - lastClickTime;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (lastClickTime == 0 || elapsed > 220) {
                            lastClickTime = System.currentTimeMillis();
                        } else {
                            return true;
                        }
                    }
                    return TouchFeedback.create()
                            .onTouch(dingshiTouch, motionEvent, new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {

                                }
                            }, new TouchFeedback.ReleaseCallback() {
                                @Override
                                public void onRelease() {
                                    if (elapsed >= 220) {
                                        // The dialog gets switchIndex as its position and preset
                                        // 0. A timer set there comes back through the
                                        // IndexTimestamp event, which calls refreshTimerState.
                                        TimerSettingDialogFragment.newInstance().setPosition(switchIndex).setPreset(0).showDialog(getChildFragmentManager());
                                    }
                                }
                            });
                }
                return true;
            }
        });

        // The initial key images come from the item at HomeListPresenter.lastClickedPosition.
        // showSwitchOn and showSwitchOff update every layout, so the hidden ones are kept in step
        // as well.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {
            showSwitchOn(1);
        } else {
            showSwitchOff(1);
        }

        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2) {
            showSwitchOn(2);
        } else {
            showSwitchOff(2);
        }

        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3) {
            showSwitchOn(3);
        } else {
            showSwitchOff(3);
        }

        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4) {
            showSwitchOn(4);
        } else {
            showSwitchOff(4);
        }

        // 按开关路数显示对应的布局
        switch (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switchType) {
            // Only switchType 1 to 4 reveals a group. Any other value leaves all four groups as
            // the layout declares them.
            case 1:
                this.switchOperationId1.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.switchOperationId2.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.switchOperationId3.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.switchOperationId4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        /**
         * 下面为各组/单个开关按钮的 OnClick 回调。
         * 规则：点击会立即 toggle 本地状态 UI，并根据开关类型下发单路指令。
         */
        this.switch_1_button1_touch.setOnClickListener(new View.OnClickListener() {
            // The single key is toggled without an immediate save; the save in whichever branch
            // runs below persists the toggle. openOff follows switch1 alone, and turning it off
            // also runs resetSwitches.
            @Override
            public void onClick(View view) {
                // toggle switch1
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1;
                // 根据 switch1 下发指令并更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }
                // switch1 关闭时关闭 openOff 并重置
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 ) {
                    // Turning the only key off clears the whole item in resetSwitches, including
                    // any running timer's stored time.
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Example: switch1 on and switch2 off, then a tap here. switch1 becomes false,
        // setSwitch1(false) sends SWITCH1_OFF_CMD, both keys are now off, so openOff becomes
        // false, dingshiImg dims and resetSwitches clears the item.
        this.switch_2_button1_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1;
                DeviceStore.save();
                // 根据 switch1 下发指令并更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }
                // 如果switch1不开，switch2也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    // At least one of the two keys is on, so openOff is forced true and saved.
                    // setSwitch1 has already set it in memory on the on path.
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Mirror of the first key for switch2. The openOff rule still reads both switch1 and
        // switch2.
        this.switch_2_button2_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2;
                DeviceStore.save();
                // 根据 switch2 下发指令并更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2) {
                    setSwitch2(true);
                } else {
                    setSwitch2(false);
                }
                // 如果switch1不开，switch2也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        /* ====================== 3 键控制（switch1/switch2/switch3） ====================== */
        this.switch_3_button1_touch.setOnClickListener(new View.OnClickListener() {
            // The three-key rule: openOff drops only when switch1, switch2 and switch3 are all
            // off. switch4 is not part of this test.
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1;
                DeviceStore.save();
                // 根据 switch1 更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }
                // 如果switch1不开，switch2也不开了，且switch3也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Same rule as the first three-key button, toggling switch2 and sending through
        // setSwitch2.
        this.switch_3_button2_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2;
                DeviceStore.save();
                // 根据 switch2 更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2) {
                    setSwitch2(true);
                } else {
                    setSwitch2(false);
                }
                // 如果switch1不开，switch2也不开了，且switch3也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Same rule, toggling switch3 and sending through setSwitch3. switch3 is shown only in the
        // three-key and four-key groups.
        this.switch_3_button3_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3;
                DeviceStore.save();
                // 根据 switch3 更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3) {
                    setSwitch3(true);
                } else {
                    setSwitch3(false);
                }
                // 如果switch1不开，switch2也不开了，且switch3也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        /* ====================== 4 键控制（switch1/switch2/switch3/switch4） ====================== */
        this.switch_4_button1_touch.setOnClickListener(new View.OnClickListener() {
            // The four-key rule: openOff drops only when all four flags are off. Example: only
            // switch3 on and this key turned off leaves switch3, so openOff stays true.
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1;
                DeviceStore.save();
                // 根据 switch1 更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {
                    setSwitch1(true);
                } else {
                    setSwitch1(false);
                }
                // 如果switch1不开，switch2也不开了，且switch3也不开了，且switch4也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Same four-key rule, toggling switch2 and sending through setSwitch2.
        this.switch_4_button2_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2;
                DeviceStore.save();
                // 根据 switch2 更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2) {
                    setSwitch2(true);
                } else {
                    setSwitch2(false);
                }
                // 如果switch1不开，switch2也不开了，且switch3也不开了，且switch4也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Same four-key rule, toggling switch3 and sending through setSwitch3.
        this.switch_4_button3_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3;
                DeviceStore.save();
                // 根据 switch3 更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3) {
                    setSwitch3(true);
                } else {
                    setSwitch3(false);
                }
                // 如果switch1不开，switch2也不开了，且switch3也不开了，且switch4也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Same four-key rule, toggling switch4. Only the four-key group draws this key.
        this.switch_4_button4_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4;
                DeviceStore.save();
                // 根据 switch4 更新 UI
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4) {
                    setSwitch4(true);
                } else {
                    setSwitch4(false);
                }
                // 如果switch1不开，switch2也不开了，且switch3也不开了，且switch4也不开了，就关闭 openOff
                if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 && !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4) {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                } else {
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                }
            }
        });

        // Called last, after every listener and the timer state are in place; what it starts is
        // defined in the base class.
        startSync();
    }

    /**
     * Returns true when the text matched one of the phrase groups, and false otherwise. Open and
     * close phrases check openOff first: when the device is already in that state, only a reply is
     * shown and nothing is sent.
     */
    @Override
    protected boolean handleRecognizedText(String text, TextView tv) {
        boolean handled = true;
        switch (text) {
            case "把开关打开":
            case "将开关打开":
            case "打开开关":
            case "开开关":
                if (DeviceStore.getItem(switchIndex).openOff) {
                    tv.setText("开关,已经打开");
                } else {
                    tv.setText("好的，这就打开开关");
                    // This path changes state only here, through applyOpenState, which also
                    // persists the switch flags and sends the master command.
                    applyOpenState(true);
                }
                // Speaks whatever text the TextView now holds, so the spoken reply always matches
                // the shown one.
                SpeechManager.speak(tv.getText().toString());
                break;
            case "把开关关闭":
            case "将开关关闭":
            case "关闭开关":
            case "关开关":
                if (!DeviceStore.getItem(switchIndex).openOff) {
                    tv.setText("开关,已经关闭");
                } else {
                    tv.setText("好的，这就关闭开关");
                    applyOpenState(false);
                }
                SpeechManager.speak(tv.getText().toString());
                break;
            // These groups only reply; no stored state or device command changes.
            case "不关你事":
            case "滚":
                tv.setText("好吧，小睿这就溜");
                SpeechManager.speak(tv.getText().toString());
                break;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                tv.setText("好的，小睿先退下了");
                SpeechManager.speak(tv.getText().toString());
                break;
            default:
                // Unmatched text returns false, leaving the caller to treat it as not handled.
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Same steps as the master switch's release, except that dingshiImg's alpha is not changed,
     * and stopSend runs at the end.
     */
    private void applyOpenState(boolean openOffState) {
        DeviceStore.getItem(switchIndex).openOff = openOffState;
        if (DeviceStore.getItem(switchIndex).openOff) {
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = true;
            DeviceStore.save();
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            showAllOn();
        } else {
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
            DeviceStore.save();
            resetSwitches();
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            showAllOff();
        }
        // Runs after either branch's command, ending the send started by sendCommand.
        stopSend();
    }

    @Override
    protected void applySyncData(Byte[] bytes) {

    }

    /**
     * The on path sets openOff to true in memory only; the click handlers save it afterwards. Both
     * paths end with stopSend after one sendCommand.
     */
    private void setSwitch1(boolean on) {
        if (on) {
            showSwitchOn(1);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_ON_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            showSwitchOff(1);
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        stopSend();
    }

    /**
     * Same shape as setSwitch1, using SWITCH2_ON_CMD and SWITCH2_OFF_CMD.
     */
    private void setSwitch2(boolean on) {
        if (on) {
            showSwitchOn(2);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH2_ON_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            showSwitchOff(2);
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH2_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        stopSend();
    }

    /* ====================== 第 3 路 ====================== */
    private void setSwitch3(boolean on) {
        // Same shape as setSwitch1, using the third-key commands.
        if (on) {
            showSwitchOn(3);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH3_ON_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            showSwitchOff(3);
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH3_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        stopSend();
    }

    /* ====================== 第 4 路 ====================== */
    private void setSwitch4(boolean on) {
        // Same shape as setSwitch1, using the fourth-key commands.
        if (on) {
            showSwitchOn(4);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH4_ON_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            showSwitchOff(4);
            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH4_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        stopSend();
    }

    /**
     * Updates key i in every group that has it: key 1 appears in all four groups, key 2 in three,
     * key 3 in two and key 4 only in the four-key group. Values other than 1 to 4 change nothing.
     */
    private void showSwitchOn(int i) {
        if (i == 1) {
            this.switch_1_off_button1.setVisibility(View.INVISIBLE);
            this.switch_1_on_button1.setVisibility(View.VISIBLE);
            this.switch_1_button1_view.setRotation(180.0f);
            // ====================== 2 键控制（switch1/switch2） ======================

            this.switch_2_off_button1.setVisibility(View.INVISIBLE);
            this.switch_2_on_button1.setVisibility(View.VISIBLE);
            this.switch_2_button1_view.setRotation(180.0f);
            // ====================== 3 键控制（switch1/switch2/switch3） ======================

            this.switch_3_off_button1.setVisibility(View.INVISIBLE);
            this.switch_3_on_button1.setVisibility(View.VISIBLE);
            this.switch_3_button1_view.setRotation(180.0f);
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_off_button1.setVisibility(View.INVISIBLE);
            this.switch_4_on_button1.setVisibility(View.VISIBLE);
            this.switch_4_button1_view.setRotation(180.0f);
        } else if (i == 2) {
            // ====================== 2 键控制（switch1/switch2） ======================

            this.switch_2_off_button2.setVisibility(View.INVISIBLE);
            this.switch_2_on_button2.setVisibility(View.VISIBLE);
            this.switch_2_button2_view.setRotation(180.0f);
            // ====================== 3 键控制（switch1/switch2/switch3） ======================

            this.switch_3_off_button2.setVisibility(View.INVISIBLE);
            this.switch_3_on_button2.setVisibility(View.VISIBLE);
            this.switch_3_button2_view.setRotation(180.0f);
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_off_button2.setVisibility(View.INVISIBLE);
            this.switch_4_on_button2.setVisibility(View.VISIBLE);
            this.switch_4_button2_view.setRotation(180.0f);
        } else if (i == 3) {
            // ====================== 3 键控制（switch1/switch2/switch3） ======================

            this.switch_3_off_button3.setVisibility(View.INVISIBLE);
            this.switch_3_on_button3.setVisibility(View.VISIBLE);
            this.switch_3_button3_view.setRotation(180.0f);
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_off_button3.setVisibility(View.INVISIBLE);
            this.switch_4_on_button3.setVisibility(View.VISIBLE);
            this.switch_4_button3_view.setRotation(180.0f);
        } else if (i == 4) {
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_off_button4.setVisibility(View.INVISIBLE);
            this.switch_4_on_button4.setVisibility(View.VISIBLE);
            this.switch_4_button4_view.setRotation(180.0f);
        }
    }

    /**
     * The inverse of showSwitchOn: the off frame becomes visible and the image rotates back to 0
     * degrees. It is purely visual and sends nothing.
     */
    private void showSwitchOff(int i) {
        if (i == 1) {
            this.switch_1_on_button1.setVisibility(View.INVISIBLE);
            this.switch_1_off_button1.setVisibility(View.VISIBLE);
            this.switch_1_button1_view.setRotation(0.0f);
            // ====================== 2 键控制（switch1/switch2） ======================

            this.switch_2_on_button1.setVisibility(View.INVISIBLE);
            this.switch_2_off_button1.setVisibility(View.VISIBLE);
            this.switch_2_button1_view.setRotation(0.0f);
            // ====================== 3 键控制（switch1/switch2/switch3） ======================

            this.switch_3_on_button1.setVisibility(View.INVISIBLE);
            this.switch_3_off_button1.setVisibility(View.VISIBLE);
            this.switch_3_button1_view.setRotation(0.0f);
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_on_button1.setVisibility(View.INVISIBLE);
            this.switch_4_off_button1.setVisibility(View.VISIBLE);
            this.switch_4_button1_view.setRotation(0.0f);
        } else if (i == 2) {
            // ====================== 2 键控制（switch1/switch2） ======================

            this.switch_2_on_button2.setVisibility(View.INVISIBLE);
            this.switch_2_off_button2.setVisibility(View.VISIBLE);
            this.switch_2_button2_view.setRotation(0.0f);
            // ====================== 3 键控制（switch1/switch2/switch3） ======================

            this.switch_3_on_button2.setVisibility(View.INVISIBLE);
            this.switch_3_off_button2.setVisibility(View.VISIBLE);
            this.switch_3_button2_view.setRotation(0.0f);
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_on_button2.setVisibility(View.INVISIBLE);
            this.switch_4_off_button2.setVisibility(View.VISIBLE);
            this.switch_4_button2_view.setRotation(0.0f);
        } else if (i == 3) {
            // ====================== 3 键控制（switch1/switch2/switch3） ======================

            this.switch_3_on_button3.setVisibility(View.INVISIBLE);
            this.switch_3_off_button3.setVisibility(View.VISIBLE);
            this.switch_3_button3_view.setRotation(0.0f);
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_on_button3.setVisibility(View.INVISIBLE);
            this.switch_4_off_button3.setVisibility(View.VISIBLE);
            this.switch_4_button3_view.setRotation(0.0f);
        } else if (i == 4) {
            // ====================== 4 键控制（switch1/switch2/switch3/switch4） ======================

            this.switch_4_on_button4.setVisibility(View.INVISIBLE);
            this.switch_4_off_button4.setVisibility(View.VISIBLE);
            this.switch_4_button4_view.setRotation(0.0f);
        }
    }

    /**
     * Covers keys 1 through 4 (i runs 1 to 4), updating only the views, not DeviceStore.
     */
    private void showAllOn() {
        for (int i = 1; i < 5; i++) {
            showSwitchOn(i);
        }
    }

    /**
     * Same loop as showAllOn, using showSwitchOff.
     */
    private void showAllOff() {
        for (int i = 1; i < 5; i++) {
            showSwitchOff(i);
        }
    }

    // 根据当前设备保存的定时时间刷新倒计时显示（不下发剩余时间）
    private void initTimerState() {
        // Resetting to 0 makes the polling Timer started below wait its five counting ticks before
        // the first resend.
        this.tickCount = 0;
        long time = DeviceStore.getItem(switchIndex).time;
        // A stored time of 0 means no timer: neither branch runs, and timerLin keeps its layout
        // visibility.
        if (time != 0) {
            if (time > System.currentTimeMillis()) {
                long endTime = DeviceStore.getTimerEndTime(switchIndex);
                // The text is set once here so the bar shows the remaining time before the first
                // Timer tick arrives.
                this.timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                // 定时还没结束：开启每秒轮询
                startPollingCountdown(switchIndex);
            } else {
                // 已过期：直接隐藏倒计时 UI 并取消可能残留的 Timer
                this.timerLin.setVisibility(View.GONE);
                cancelTimer();
            }
        }
        // 倒计时栏：弹框确认后取消定时
        this.timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The dialog opens from the press callback of TouchFeedback6, so it appears on
                // touch-down rather than on release.
                return TouchFeedback6.create()
                        .onTouchLayout(timerNoTouch, motionEvent, new TouchFeedback6.PressCallback() {
                            @Override
                            public void onPress() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(getString(R.string.ck_quedingquxiaodingshi));
                                builder.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The local Timer is cancelled before RecMode[5] is sent and
                                        // the send ended, so no later tick can run the
                                        // expiry branch for this timer. The stored time is cleared
                                        // last.
                                        cancelTimer();
                                        // UI 隐藏倒计时栏
                                        timerLin.setVisibility(View.GONE);
                                        // The cancel command carries three zero bytes with
                                        // RecMode[5].
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();
                                        // 本地清除定时时间戳，防止再次进入页面误判为未结束
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(switchIndex).time = 0;
                                        // The time was cleared through homeLeftBeen at the current
                                        // home index; this save persists that change.
                                        DeviceStore.save();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                Window window = alertDialog.getWindow();
                                // 10 dp padding on every side of the decor view, converted to
                                // pixels with DisplayUtil.dp2px.
                                window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f));
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                // The window attributes are changed before show so the dialog
                                // opens full width with height fitted to its content.
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(attributes);
                                alertDialog.show();
                            }
                        });
            }
        });
    }

    // 根据当前设备保存的定时时间刷新倒计时，并向设备下发剩余时间
    private void refreshTimerState() {
        // 重置 tickCount
        this.tickCount = 0;
        // Unlike initTimerState, this sends the remaining time to the device once (RecMode[3],
        // 1000 ms later), shows the bar itself and starts startCountdown, which resends every
        // eleventh tick.
        long time = DeviceStore.getItem(switchIndex).time;
        if (time != 0) {
            // 如果还没结束：开始逐秒轮询
            if (time > System.currentTimeMillis()) {
                // 计算结束时间戳
                long endTime = DeviceStore.getTimerEndTime(switchIndex);
                // UI：更新剩余时间文本
                this.timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                // 下发：剩余时间（以 100ms 为单位）
                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                // Remaining time in 100 ms units: floor(ms / 100) + 1. It is split little-endian
                // into three bytes. Example: 65,432 ms gives 655 = 2 × 256 + 143, so byte 0 is
                // (byte) 143 = -113, byte 1 is 2 and byte 2 is 0. Bits above 24 (over 16,777,215
                // units) are dropped.
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                // The delayed variant takes 1000 as its last argument; the Timer started right
                // after is not tied to it.
                sendCommandDelayed(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData, 1000);
                Log.i("ExampleCo", "开始定时");
                // 显示倒计时栏
                this.timerLin.setVisibility(View.VISIBLE);
                // 启动逐秒 Timer
                startCountdown(switchIndex);
            } else {
                // 如果已经过期：隐藏倒计时 UI，并确保 Timer 被取消
                this.timerLin.setVisibility(View.GONE);
                cancelTimer();
            }
        }
        // 倒计时栏：弹框确认后取消定时
        this.timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback6.create()
                        .onTouchLayout(timerNoTouch, motionEvent, new TouchFeedback6.PressCallback() {
                            @Override
                            public void onPress() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(getString(R.string.ck_quedingquxiaodingshi));
                                builder.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same order as in initTimerState: stop the Timer, hide
                                        // the bar, send RecMode[5] with zero bytes, end the
                                        // send, then clear and save the stored time.
                                        cancelTimer();
                                        // UI 隐藏倒计时栏
                                        timerLin.setVisibility(View.GONE);
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();
                                        // 本地清除定时时间戳，防止再次进入页面误判为未结束
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(switchIndex).time = 0;
                                        DeviceStore.save();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                Window window = alertDialog.getWindow();
                                window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f), DisplayUtil.dp2px(getContext(), 10.0f));
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(attributes);
                                alertDialog.show();
                            }
                        });
            }
        });
    }


    /**
     * 启动逐秒 Timer。
     *
     * 每 1000ms 执行一次：
     * - UI：剩余时间走时（setText）
     * - 每隔 10 次计数重发一次剩余时间命令
     * - 到 0：重置开关状态并取消 Timer
     */
    private void startCountdown(int i) {
        // The bar is shown before the Timer starts because the first tick runs at once (delay 0)
        // and only updates the text. schedule with a period uses fixed-delay ticks of 1000 ms.
        this.timerLin.setVisibility(View.VISIBLE);
        // 若已存在计时器则先取消
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's background thread. DeviceStore is read here, and on
                // expiry written and saved here too; views are touched only inside runOnUiThread.
                long endTime = DeviceStore.getTimerEndTime(i);
                final long remainTime = endTime - System.currentTimeMillis();
                if (remainTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // UI：更新显示剩余时间
                            timerText.setText(TimeFormatter.formatDuration(remainTime));
                            // tickCount is changed only on the UI thread. Starting from 0, ticks 1
                            // to 10 raise it to 10, and tick 11, about 10 s after start, resets it
                            // and resends; after that every eleventh tick resends.
                            if (tickCount < 10) {
                                tickCount++;
                            } else {
                                tickCount = 0;
                                long endTime = DeviceStore.getTimerEndTime(i);
                                // Recomputed from a fresh clock reading rather than reusing
                                // remainTime, using the same floor-plus-one 100 ms encoding as
                                // refreshTimerState.
                                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                                Log.i("ExampleCo", "查询定时");
                            }
                        }
                    });
                } else {
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                    // 本地清除定时时间戳，防止再次进入页面时误判为定时仍在运行
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(i).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(i).openOff = false;
                    DeviceStore.save();
                    // Cancelling from inside the task stops future ticks, while this run still
                    // finishes and posts the UI work below.
                    cancelTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // UI 收起倒计时布局
                            timerLin.setVisibility(View.GONE);
                            dingshiImg.setAlpha(0.5f);
                            showAllOff();
                            // 下发 RecMode[6]
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            // The end-of-timer command uses RecMode[6] with zero bytes, sent
                            // without waiting.
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                        }
                    });
                    // Posted from the Timer thread; the existing doc on notifyDeviceOff covers the
                    // thread hop.
                    notifyDeviceOff();
                }
            }
        }, 0, 1000);
    }

    /**
     * 启动轮询定时器。
     *
     * 和 startCountdown 的区别：
     * - 计数到 5 之后才开始下发剩余时间，且不重置计数
     * - 结束时不改动 dingshiImg
     */
    private void startPollingCountdown(int i) {
        // Used by initTimerState when a stored timer is found still running. Like startCountdown,
        // it replaces any existing Timer and ticks every 1000 ms starting immediately.
        this.timerLin.setVisibility(View.VISIBLE);
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same background-thread rules as in startCountdown: view updates go through
                // runOnUiThread, and the store is read here directly.
                long endTime = DeviceStore.getTimerEndTime(i);
                final long remainTime = endTime - System.currentTimeMillis();
                if (remainTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainTime));
                            // Here tickCount stops at 5 and is never reset. After the first five
                            // ticks, every tick sends RecMode[4] and calls stopSend, once a
                            // second, until the timer ends or initTimerState or refreshTimerState
                            // sets tickCount back to 0.
                            if (tickCount < 5) {
                                tickCount++;
                            } else {
                                // 下发剩余时间
                                long endTime = DeviceStore.getTimerEndTime(i);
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
                    // 重置设备状态并刷新定时显示
                    resetSwitches();
                    // 本地清除定时时间戳，防止再次进入页面时误判为定时仍在运行
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(i).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(i).openOff = false;
                    DeviceStore.save();
                    cancelTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the bar and shows every key off. The RecMode[6] command below
                            // matches startCountdown's expiry.
                            timerLin.setVisibility(View.GONE);
                            showAllOff();
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                        }
                    });
                    notifyDeviceOff();
                }
            }
        }, 0, 1000);
    }

    // 隐藏倒计时栏并取消 Timer
    private void cancelTimer() {
        // Hiding is posted, so from a background thread it happens later; from the UI thread
        // runOnUiThread runs it at once. Cancelling does not stop a task that is already running.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Tells the home list that this device is now off, so its tile is redrawn. Callable from the
     * Timer thread: the subscriber runs on the main thread.
     */
    private void notifyDeviceOff() {
        EventBus.getDefault().post(new HomeListChangedEvent());
    }

    private void resetSwitches() {
        // All writes and the save happen on the UI thread; from a Timer thread they run only after
        // the caller returns. The item at HomeListPresenter.lastClickedPosition is cleared: timer,
        // mode values, lights and all four keys.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                // speedNum is reset to 1, while every other numeric field here goes to 0.
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = 1;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fuLight = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
                DeviceStore.save();
                // Runs after the clear, so a zero stored time makes refreshTimerState send nothing
                // and only re-install the timerNoTouch listener.
                refreshTimerState();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The Timer is cancelled before the base teardown so no new tick runs against this
        // fragment's views afterwards; a tick already running still finishes.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        this.refreshTimerState();
        checkStartTime(switchIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet bean) {
        // new Handler() binds to the current thread's Looper, which is the main thread under
        // ThreadMode.MAIN, so the dialog opens 200 ms later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The delay lets the fragment be removed in the meantime; without this check
                // getChildFragmentManager would be used on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                // Already on the UI thread here, so runOnUiThread runs the dialog code at once.
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        ShangDianDialogFragment.newInstance(bean.item, bean.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListHolder bean) {
        // Same 200 ms delay and isAdded check as the other dialog events.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Sends the same pairing code as the pairing button, but through
                        // sendCommandDelayed with 5000. The dialog is opened with the received items
                        // and true instead of an empty list and false.
                        OperationBaseBean.PWMData[0] = (byte) -18;
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        sendCommandDelayed(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 5000);
                        CodeConnectSingleDialogFragment.newInstance(bean.items, true).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSwitchesOnEvent bean) {
        // Only the store and the views change: no command is sent, and openOff and dingshiImg are
        // left as they are.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = true;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = true;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = true;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = true;
        DeviceStore.save();
        showSwitchOn(1);
        showSwitchOn(2);
        showSwitchOn(3);
        showSwitchOn(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSwitchesOffEvent bean) {
        // Counterpart of the all-on event: flags cleared and saved, views set off, nothing sent
        // and openOff untouched.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
        DeviceStore.save();
        showSwitchOff(1);
        showSwitchOff(2);
        showSwitchOff(3);
        showSwitchOff(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair bean) {
        // Delayed like the other dialog events, then opens the connecting dialog with the event's
        // item and list.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(bean.item, bean.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft bean) {
        // Unlike the other dialog events, this one opens at once, with no delay and no isAdded
        // check.
        SwitchClassNameDialogFragment.newInstance(bean.item, bean.items).showDialog(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListWrapper bean) {
        // Opens the disconnect-code dialog with the event's list after the same 200 ms delay and
        // isAdded check.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(bean.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemCollection bean) {
        // Same delayed pattern, opening the class-name dialog with the event's item and list.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(bean.item, bean.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent bean) {
        // Re-reads the name at switchIndex, so a rename done in a dialog shows up here.
        this.softwareText.setText(DeviceStore.getItem(switchIndex).name);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairedEvent e) {
        // Full alpha for disconnect, timer and master switch; half for pairing. The UnpairedEvent
        // handler below sets the reverse.
        this.disconnectImg.setAlpha(1f);
        this.dingshiTouch.setAlpha(1f);
        this.turnTouch.setAlpha(1f);
        this.duiCodeTouch.setAlpha(0.5f);
    }


    /**
     * On unpairing, the item is cleared through resetSwitches and the stored time is cleared at
     * switchIndex and saved, then the Timer is stopped and every key is shown off. The alpha
     * values invert those set by PairedEvent, and the home list is told the device is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairedEvent e) {
        // 重置设备状态并刷新定时显示
        resetSwitches();
        // 本地清除定时时间戳，防止再次进入页面时误判为定时仍在运行
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(switchIndex).time = 0;
        DeviceStore.save();
        cancelTimer();
        timerLin.setVisibility(View.GONE);
        showAllOff();
        this.disconnectImg.setAlpha(0.5f);
        this.dingshiTouch.setAlpha(0.5f);
        this.duiCodeTouch.setAlpha(1f);
        this.turnTouch.setAlpha(0.5f);
        notifyDeviceOff();
    }
}
