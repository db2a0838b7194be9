/*
 * Drives a combined fan and light device from one screen. initViews reads the selected item from
 * DeviceStore, paints icons, labels, the colour dial and the speed slider, and wires every touch
 * handler. Each handler edits the stored item, calls DeviceStore.save, fills the shared static
 * PWMData array and passes it with a RecMode entry to sendCommand, mostly followed by stopSend.
 * The same item is reached both through deviceIndex and through
 * HomeListPresenter.lastClickedPosition. Voice phrases, a once-a-second java.util.Timer countdown
 * and EventBus events reuse the same private helpers, so views and store change the same way
 * whatever triggers them.
 */
package com.fenvomex.ruixin.view.operation;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.github.florent37.viewanimator.AnimationListener;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.RemoveDeviceEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.DeleteCurrentDeviceEvent;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.util.ButtonTouchHelper;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.TouchFeedback6;
import com.fenvomex.ruixin.util.VoiceTouchFeedback;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.ShangDianDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchYiClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerSettingDialogFragment;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.LightFanUtilView;
import com.fenvomex.ruixin.weight.LinSeekBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.fenvomex.ruixin.base.OperationBaseBean.FanLedCommand;
import static com.fenvomex.ruixin.base.OperationBaseBean.PWMData;
import static com.fenvomex.ruixin.base.OperationBaseBean.RecMode;

/**
 * Subclass of BaseOperationFragment, from which it inherits sendCommand, sendCommandAsync,
 * sendCommandDelayed, stopSend, showDisconnectDialog, startSync, refreshState, checkStartTime,
 * goBack and the activity field used throughout. It overrides getLayoutId, initViews,
 * handleRecognizedText, applySyncData and the IndexTimestamp subscriber; every other EventBus
 * method here is declared in this class and runs on the main thread.
 */
public class OperationFanLightFragment extends BaseOperationFragment {

    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.daoXiangExtTouch)
    LinearLayout daoXiangExtTouch;
    @BindView(R.id.daoXiangExtImg)
    ImageView daoXiangExtImg;
    @BindView(R.id.centerView)
    View centerView;
    @BindView(R.id.lightFanUtilView)
    LightFanUtilView lightFanUtilView;
    @BindView(R.id.zhengBaiTouch)
    LinearLayout zhengBaiTouch;
    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;
    @BindView(R.id.fengshanText)
    TextView fengshanText;
    @BindView(R.id.zhengfanTouch)
    LinearLayout zhengfanTouch;
    @BindView(R.id.imgFan)
    ImageView imgFan;
    @BindView(R.id.textFengsu)
    TextView textFengsu;
    @BindView(R.id.fengSuImg)
    ImageView fengSuImg;
    @BindView(R.id.zhongxingImg)
    ImageView zhongxingImg;
    @BindView(R.id.zhongxingTouch)
    LinearLayout zhongxingTouch;
    @BindView(R.id.nuanguangImg)
    ImageView nuanguangImg;
    @BindView(R.id.nuanguangTouch)
    LinearLayout nuanguangTouch;
    @BindView(R.id.colorPosition)
    TextView colorPosition;
    @BindView(R.id.lightPosition)
    TextView lightPosition;
    @BindView(R.id.zhengBaiImg)
    ImageView zhengBaiImg;
    @BindView(R.id.zhengBaiText)
    TextView zhengBaiText;
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.zhengfanText)
    TextView zhengfanText;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.zhengfanImg)
    ImageView zhengfanImg;
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.topMoshiImg)
    ImageView topMoshiImg;
    @BindView(R.id.topFulizi)
    ImageView topFulizi;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;

    /**
     * Spacer whose height initViews sets to the status bar height, so the layout reserves room for
     * the status bar.
     */
    @BindView(R.id.barHeight)
    View barHeight;

    /**
     * This is set through setDeviceIndex, which also keeps it in the arguments Bundle, and
     * initViews restores it from there when the system re-creates the fragment. Many reads and
     * writes go through HomeListPresenter.lastClickedPosition instead. The icons and the stored
     * flags agree only while the two indexes name the same item.
     */
    private int deviceIndex;

    /**
     * Shows the stored device name. initViews fills it and adds the long-press rename dialog; the
     * DeviceUpdatedEvent subscriber re-reads the name.
     */
    @BindView(R.id.softwareText)
    TextView softwareText;

    /**
     * At most one Timer is held here. Both countdown starters cancel the previous Timer before
     * making a new one, and stopCountdown cancels without nulling the field; a second cancel on a
     * java.util.Timer has no effect, so repeated stops do nothing more.
     */
    private Timer countdownTimer;
    /**
     * Current endless rotation of imgFan, or null while the fan is shown stopped. startFanRotation
     * and stopFanRotation, the two methods that assign it, both cancel it before replacing or
     * clearing it, so two animators never drive the icon at once.
     */
    private ViewAnimator rotateAnimator;
    /**
     * Fan speed slider. Its position mirrors the stored speedPosition, where 0 means fan off;
     * initViews sets a minimum position of 10, and both fan-on paths start at 10.
     */
    @BindView(R.id.extSeekBar)
    LinSeekBar extSeekBar;
    @BindView(R.id.fengSuTouch)
    LinearLayout fengSuTouch;

    /**
     * When true, the next callback that passes the 300 ms throttle is consumed without sending. It
     * is shared by the colour-temperature callback and the speed slider's onPositionChanged, so
     * whichever of the two passes first clears it. initViews and resetLightColor set it back to
     * true.
     */
    private boolean skipFirstColorUpdate = true;
    /**
     * Same rule as skipFirstColorUpdate, but read only by onBrightnessChanged.
     */
    private boolean skipFirstBrightnessUpdate = true;
    @BindView(R.id.fuliziExtTouch)
    LinearLayout fuliziExtTouch;
    @BindView(R.id.fuLiZiExtImg)
    ImageView fuLiZiExtImg;

    /**
     * Copied from the stored item's speedNum in initViews and set to 1 in resetAll. The parameter
     * of startFanRotation has the same name and hides this field inside that method.
     */
    private int speedNum = 0;
    // 滑动回调共用的上次发送时间
    private long lastUpdateTime;
    /**
     * Time of the last accepted ACTION_UP, shared by the pairing, disconnect and timer buttons. An
     * ACTION_UP within 220 ms of it on any of the three that reaches the debounce is swallowed;
     * zero means none yet, which lets the first release through.
     */
    private long lastTouchTime = 0L;
    /**
     * Angle where the next animation starts. The onStop listener stores the icon's rotation
     * reduced modulo 360, so a new animation continues from where the last one halted instead of
     * snapping back to zero.
     */
    private float fanRotation = 0.0F;

    /**
     * Gives the fragment an empty arguments Bundle. setDeviceIndex writes into that Bundle only
     * when it exists, so a fragment built without this factory keeps deviceIndex only in the field
     * and loses it when re-created.
     */
    public static OperationFanLightFragment newInstance() {
        Bundle args = new Bundle();
        OperationFanLightFragment fragment = new OperationFanLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For the views to match the index, call this before initViews runs; a later call changes only
     * the reads made afterwards and repaints nothing.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_fan_light_fragment;
    }

    /**
     * Replaces any running animation with an endless 360 degree turn starting at fanRotation. Each
     * turn lasts (140 - speedNum) * 10 ms, so the icon spins faster as speed rises: speed 10 gives
     * 1300 ms, speed 100 gives 400 ms, and 140 would give 0. The anonymous DegreeInterpolator
     * leaves setDegrees empty, so whatever angle it reports is dropped.
     */
    public void startFanRotation(int speedNum) {
        if (rotateAnimator != null) {
            rotateAnimator.cancel(); // 停止动画
            rotateAnimator = null;
        }
        rotateAnimator = ViewAnimator.animate(new View[]{imgFan})
                .rotation(fanRotation, fanRotation + 360f)
                .duration((long) ((140 - speedNum) * 10)) // 动画持续时间
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    // Runs when the animation stops. A rotation of 725 degrees becomes 5, and
                    // writing it back keeps the icon where it stood, so the next startFanRotation
                    // turns it from 5 to 365.
                    @Override
                    public void onStop() {
                        // 更新当前旋转角度
                        fanRotation = imgFan.getRotation() % 360f; // 规范化角度
                        imgFan.setRotation(fanRotation); // 同步最终角度
                    }
                })
                .start();
    }
    /**
     * Cancels and drops the current animation and does nothing when none runs. The angle it
     * stopped at is kept by the onStop listener.
     */
    public void stopFanRotation() {
        if (rotateAnimator!= null) {
            rotateAnimator.cancel(); // 停止动画
            rotateAnimator = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // The arguments value wins when present; if the key is absent the current field value is
        // kept. It comes first because every store read below that uses deviceIndex depends on it.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();

        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();

        // Entry 6 of ext decides whether the two extra toggles appear: only the value 2 shows
        // them, and entries 7 and 8 then choose the selected or plain icon for each. Otherwise
        // both toggles are removed from the layout with GONE.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(6).i == 2) {
            daoXiangExtTouch.setVisibility(View.VISIBLE);
            fuliziExtTouch.setVisibility(View.VISIBLE);
            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(7).b) {
                daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx_s);
            } else {
                daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx);
            }
            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(8).b) {
                fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz_s);
            } else {
                fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz);
            }
        } else {
            daoXiangExtTouch.setVisibility(View.GONE);
            fuliziExtTouch.setVisibility(View.GONE);
        }
        // Unlike refreshTimerAndSync, refreshTimer starts the local countdown without sending the
        // remaining time to the device.
        refreshTimer();

        speedNum = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum;

        updateFanIcon();
        // A speedPosition of 0 means the fan is off: the icon stops and the slider is locked. Any
        // other value spins the icon at that speed and unlocks the slider.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
            stopFanRotation();
            extSeekBar.setHaveTouch(false);
        } else {
            startFanRotation(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
            extSeekBar.setHaveTouch(true);
        }
        extSeekBar.setRange(0xffffff, 0x99ffffff);
        setWindType(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType);
        // The dial and its labels read the deviceIndex item, while the checks around them read the
        // lastClickedPosition item.
        lightFanUtilView.setSeWenAndLiangDu(DeviceStore.getItem(deviceIndex).colorTemperature, DeviceStore.getItem(deviceIndex).brightness);
        extSeekBar.setPositionInit(DeviceStore.getItem(deviceIndex).speedPosition);
        extSeekBar.setMinPosition(10);

        lightFanUtilView.setRightArcSmallDu(10);
        lightFanUtilView.setLeftArcSmallDu(0);
        colorPosition.setText("" + DeviceStore.getItem(deviceIndex).colorTemperature);
        lightPosition.setText("" + DeviceStore.getItem(deviceIndex).brightness);

        // openOff true means the light is on, as the power handlers show: true sends
        // FanLedCommand[4] and unlocks the dial. With the light off the mode icon and the three
        // preset buttons are dimmed; the timer icon is dimmed only if the fan is also stopped,
        // matching the dingshiTouch guard that blocks the timer only in that case.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            topMoshiImg.setAlpha(0.5f);
            zhengBaiImg.setAlpha(0.5f);
            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
                dingshiImg.setAlpha(0.5f);
            }
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        params.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(params);

        // Both flags are re-armed so the first throttled dial or slider callback after the screen
        // is built is swallowed instead of sent.
        skipFirstColorUpdate = true;
        skipFirstBrightnessUpdate = true;

        // fanLightZhengFan true selects the fanlight_zhengfan icon and f_zhengzhuan text; false
        // selects the _1 icon and f_fanzhuan text, the same pairs that zhengfanTouch and resetAll
        // use.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan) {
            zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan);
            zhengfanText.setText(getString(R.string.f_zhengzhuan));
        } else {
            zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan_1);
            zhengfanText.setText(getString(R.string.f_fanzhuan));
        }

        softwareText.setText(DeviceStore.getItem(deviceIndex).name);

        // A long press opens ClassNameDialogFragment for the lastClickedPosition item and returns
        // true so the long press is consumed.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });

        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Pairing button. While the device is connected every event is consumed and nothing
        // happens. Otherwise an ACTION_UP closer than 220 ms to the last accepted one is
        // swallowed: ups at 1000 and 1150 give a gap of 150, so the second is dropped and
        // lastTouchTime stays 1000. deltaTime is taken before lastTouchTime moves, so the release
        // callback sees the gap of this event; on the very first release lastTouchTime is 0 and
        // the gap is the whole clock value.
        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (DeviceStore.isConnected(deviceIndex)) {
                    return true;
                }

                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - lastTouchTime;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0) {
                        if (deltaTime <= 220) {
                            return true;
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                }

                return TouchFeedback.create().onTouch(duiCodeTouch, motionEvent, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // A release that gets here sends the command through sendCommandAsync and
                        // opens the pairing dialog with an empty item list. For an ACTION_UP, a
                        // gap of 220 ms or less was already dropped above, so this check passes.
                        if (deltaTime >= 220) {
                            PWMData[0] = -18;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[0], PWMData);
                            CodeConnectSingleDialogFragment.newInstance(new ArrayList<>(), false).showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });

        // Disconnect button. Here the debounce runs before the connection check, so an ACTION_UP
        // updates lastTouchTime even while disconnected. When not connected every event is
        // consumed with no effect; when connected, a release with a gap of at least 220 ms opens
        // the inherited disconnect dialog.
        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - lastTouchTime;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0) {
                        if (deltaTime <= 220) {
                            return true;
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                if (DeviceStore.isConnected(deviceIndex)) {
                    return TouchFeedback.create().onTouch(cleanCodeTouch, motionEvent, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {

                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (deltaTime >= 220) {
                                showDisconnectDialog();
                            }
                        }
                    });
                }

                return true;
            }
        });

        // Toggles ext entry 7 on the deviceIndex item, then reads it back from the
        // lastClickedPosition item to choose the icon and command: FanLedCommand[12] when set,
        // [13] when cleared. Neither the light nor the fan state is checked. The press sends and
        // the release calls stopSend, the pairing used by every button here that sends on press.
        daoXiangExtTouch.setLongClickable(true);
        daoXiangExtTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return VoiceTouchFeedback.create().onTouch(daoXiangExtTouch, event, new VoiceTouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        DeviceStore.getItem(deviceIndex).ext.get(7).b = !DeviceStore.getItem(deviceIndex).ext.get(7).b;
                        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(7).b) {
                            daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx_s);
                            PWMData[0] = FanLedCommand[12];

                        } else {
                            daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx);
                            PWMData[0] = FanLedCommand[13];
                        }
                        DeviceStore.save();
                        PWMData[1] = 0;
                        PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);
                    }
                }, new VoiceTouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });

        // Same pattern as daoXiangExtTouch for ext entry 8, with FanLedCommand[14] when set and
        // [15] when cleared.
        fuliziExtTouch.setLongClickable(true);
        fuliziExtTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return VoiceTouchFeedback.create().onTouch(fuliziExtTouch, event, new VoiceTouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        DeviceStore.getItem(deviceIndex).ext.get(8).b = !DeviceStore.getItem(deviceIndex).ext.get(8).b;
                        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(8).b) {
                            fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz_s);
                            PWMData[0] = FanLedCommand[14];

                        } else {
                            fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz);
                            PWMData[0] = FanLedCommand[15];
                        }
                        DeviceStore.save();
                        PWMData[1] = 0;
                        PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);
                    }
                }, new VoiceTouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });

        // Preset button, ignored while the light is off. On press it stores colour temperature 0
        // and brightness 100, sets mode 0 through setWindType, writes the labels from literals
        // rather than from the store, moves the dial and sends FanLedCommand[7]. The store is
        // saved before the command goes out.
        zhengBaiTouch.setLongClickable(true);
        zhengBaiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(zhengBaiTouch, motionEvent, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        DeviceStore.getItem(deviceIndex).colorTemperature = 0;
                        DeviceStore.getItem(deviceIndex).brightness = 100;
                        DeviceStore.save();
                        setWindType(0);
                        colorPosition.setText("0");
                        lightPosition.setText("100");
                        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                        PWMData[0] = FanLedCommand[7];
                        PWMData[1] = 0;
                        PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // Same as zhengBaiTouch, but with colour temperature 50, brightness 50, mode 1 and
        // FanLedCommand[8].
        zhongxingTouch.setLongClickable(true);
        zhongxingTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(zhongxingTouch, motionEvent, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
                        DeviceStore.getItem(deviceIndex).brightness = 50;
                        DeviceStore.save();
                        setWindType(1);
                        colorPosition.setText("50");
                        lightPosition.setText("50");
                        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                        PWMData[0] = FanLedCommand[8];
                        PWMData[1] = 0;
                        PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // Same as zhengBaiTouch, but with colour temperature 100, brightness 100, mode 2 and
        // FanLedCommand[9].
        nuanguangTouch.setLongClickable(true);
        nuanguangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(nuanguangTouch, motionEvent, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        DeviceStore.getItem(deviceIndex).colorTemperature = 100;
                        DeviceStore.getItem(deviceIndex).brightness = 100;
                        DeviceStore.save();
                        setWindType(2);
                        colorPosition.setText("100");
                        lightPosition.setText("100");
                        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                        PWMData[0] = FanLedCommand[9];
                        PWMData[1] = 0;
                        PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });

        // Direction toggle, with no light, fan or connection check. The icon is switched from the
        // old value before the flag flips, and then the new value picks the command:
        // FanLedCommand[10] for true, [11] for false. A stored false therefore becomes true, shows
        // fanlight_zhengfan and sends [10].
        zhengfanTouch.setLongClickable(true);
        zhengfanTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback.create().onTouch(zhengfanTouch, motionEvent, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan) {
                            zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan_1);
                            zhengfanText.setText(getString(R.string.f_fanzhuan));
                        } else {
                            zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan);
                            zhengfanText.setText(getString(R.string.f_zhengzhuan));
                        }
                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan;
                        DeviceStore.save();
                        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan) {
                            PWMData[0] = FanLedCommand[10];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                        } else {
                            PWMData[0] = FanLedCommand[11];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                        }
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });

        // Light power toggle. Turning on sends FanLedCommand[4], resets colour temperature and
        // brightness to 50, undims the light controls and unlocks the dial. Turning off sends [5],
        // zeroes both values, runs resetAfterLightOff, dims the controls and locks the dial. The
        // timer icon dims only when the fan is also stopped, so the timer stays usable while the
        // fan runs.
        turnTouch.setLongClickable(true);
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback.create().onTouch(turnTouch, motionEvent, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff;
                        DeviceStore.save();
                        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff) {
                            PWMData[0] = FanLedCommand[4];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            DeviceStore.getItem(deviceIndex).colorTemperature = 50;
                            DeviceStore.getItem(deviceIndex).brightness = 50;
                            DeviceStore.save();
                            colorPosition.setText("50");
                            lightPosition.setText("50");
                            lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                            lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                            topMoshiImg.setAlpha(1.0f);
                            zhengBaiImg.setAlpha(1.0f);
                            zhongxingImg.setAlpha(1.0f);
                            nuanguangImg.setAlpha(1.0f);
                            dingshiImg.setAlpha(1.0f);
                            lightFanUtilView.setHaveTouch(true);
                        } else {
                            PWMData[0] = FanLedCommand[5];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            DeviceStore.getItem(deviceIndex).colorTemperature = 0;
                            DeviceStore.getItem(deviceIndex).brightness = 0;
                            DeviceStore.save();
                            resetAfterLightOff();
                            colorPosition.setText("0");
                            lightPosition.setText("0");
                            lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                            lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                            topMoshiImg.setAlpha(0.5f);
                            zhengBaiImg.setAlpha(0.5f);
                            zhongxingImg.setAlpha(0.5f);
                            nuanguangImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
                                dingshiImg.setAlpha(0.5f);
                            }
                            lightFanUtilView.setHaveTouch(false);
                        }
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });
        // Timer button. It is blocked only when the light is off and the fan is stopped, so either
        // one running enables it. It shares lastTouchTime and the 220 ms debounce with the pairing
        // and disconnect buttons, and on release it opens TimerSettingDialogFragment for
        // deviceIndex with preset 1.
        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
                        return true;
                    }
                }

                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - lastTouchTime;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0) {
                        if (deltaTime <= 220) {
                            return true;
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                return TouchFeedback.create().onTouch(dingshiTouch, motionEvent, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        if (deltaTime >= 220) {
                            TimerSettingDialogFragment.newInstance()
                                    .setPosition(deviceIndex)
                                    .setPreset(1)
                                    .showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });

        // Each dial call stores and saves its value and updates the label, but sends only when
        // more than 300 ms have passed since lastUpdateTime, one timestamp shared with the speed
        // slider. Calls at 0, 100, 250 and 350 ms: the first only records 0, the next two are
        // stored but not sent, and 350 sends, unless a skip flag consumes it, and becomes the new
        // reference. A value that lands inside the gap reaches the device only with a later call.
        lightFanUtilView.setDuListener(new LightFanUtilView.OnDuChangeListener() {
            @Override
            public void onColorTempChanged(int value) {
                long currentTime = System.currentTimeMillis();
                // 首次调用初始化时间戳
                if (lastUpdateTime == 0) {
                    lastUpdateTime = currentTime;
                } else {
                    // 计算时间差（毫秒）
                    long timeDiff = currentTime - lastUpdateTime;

                    // 如果时间差大于300毫秒，则执行方法
                    if (timeDiff > 300) {

                        if (skipFirstColorUpdate) {
                            skipFirstColorUpdate = false;
                        } else {
                            // The RecMode[1] frame carries the colour value in entries 0 and 1 and
                            // the stored brightness in entries 2 and 3. The (byte) cast keeps the
                            // low 8 bits, so values up to 127 pass unchanged and 200 would become
                            // -56. The other commands here fill only entries 0 to 2, so entry 3
                            // keeps what the last dial send wrote.
                            PWMData[0] = (byte) value;
                            PWMData[1] = (byte) value;
                            PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                            PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).brightness;

                            sendCommand(RecMode[1], PWMData);
                            stopSend();
                        }
                        // 更新上次执行时间
                        lastUpdateTime = currentTime;
                    }
                }
                DeviceStore.getItem(deviceIndex).colorTemperature = value;
                DeviceStore.save();
                colorPosition.setText("" + value);
            }

            @Override
            public void onBrightnessChanged(int value) {
                long currentTime = System.currentTimeMillis();
                // 首次调用初始化时间戳
                if (lastUpdateTime == 0) {
                    lastUpdateTime = currentTime;
                } else {
                    // 计算时间差（毫秒）
                    long timeDiff = currentTime - lastUpdateTime;

                    // 如果时间差大于300毫秒，则执行方法
                    if (timeDiff > 300) {

                        if (skipFirstBrightnessUpdate) {
                            skipFirstBrightnessUpdate = false;
                        } else {
                            // The RecMode[2] frame swaps the roles: brightness in entries 0 and 1,
                            // the stored colour temperature in entries 2 and 3.
                            PWMData[0] = (byte) value;
                            PWMData[1] = (byte) value;
                            PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                            PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;

                            sendCommand(RecMode[2], PWMData);
                            stopSend();
                        }
                        // 更新上次执行时间
                        lastUpdateTime = currentTime;
                    }
                }
                DeviceStore.getItem(deviceIndex).brightness = value;
                DeviceStore.save();
                lightPosition.setText("" + value);
            }

            // Tints the centre panel with whatever colour the dial reports; nothing is stored or
            // sent.
            @Override
            public void onColorChanged(@ColorInt int sumColor) {
                centerView.setBackgroundColor(sumColor);
            }
        });

        // onPositionChanged uses the same 300 ms throttle as the dial, shares lastUpdateTime with
        // it and consumes skipFirstColorUpdate rather than a flag of its own, so a dial send also
        // holds back a slider send. On each pass the icon restarts at the new speed even when the
        // send was skipped; the stored position and label follow every call.
        extSeekBar.setTouchListener(new LinSeekBar.OnPositionChangeListener() {
            @Override
            public void onTouchDown(int position) {

            }
            @Override
            public void onPositionChanged(int position) {
                long currentTime = System.currentTimeMillis();
                // 首次调用初始化时间戳
                if (lastUpdateTime == 0) {
                    lastUpdateTime = currentTime;
                } else {
                    // 计算时间差（毫秒）
                    long timeDiff = currentTime - lastUpdateTime;

                    // 如果时间差大于300毫秒，则执行方法
                    if (timeDiff > 300) {
                        if (skipFirstColorUpdate) {
                            skipFirstColorUpdate = false;
                        } else {
                            // The RecMode[12] frame carries the position in entries 0 and 1 and 0
                            // in entry 2, the same layout the fan-on paths send with position 10.
                            PWMData[0] = (byte) position;
                            PWMData[1] = (byte) position;
                            PWMData[2] = 0;
                            sendCommand(RecMode[12], PWMData);
                            stopSend();
                        }
                        startFanRotation(position);
                        // 更新上次执行时间
                        lastUpdateTime = currentTime;
                    }
                }
                DeviceStore.getItem(deviceIndex).speedPosition = position;
                DeviceStore.save();
                textFengsu.setText("" + position);
            }

            // Release always sends the final position with no throttle or skip check, so the
            // device ends on the value where the finger lifted even if the last moves fell inside
            // the 300 ms gap. It leaves lastUpdateTime unchanged.
            @Override
            public void onTouchUp(int position) {
                PWMData[0] = (byte) position;
                PWMData[1] = (byte) position;
                PWMData[2] = 0;
                sendCommand(RecMode[12], PWMData);
                stopSend();
                startFanRotation(position);
                DeviceStore.getItem(deviceIndex).speedPosition = position;
                DeviceStore.save();
                textFengsu.setText("" + position);
            }
        });

        // Fan power toggle, keyed on the lastClickedPosition item. From stopped it sets speed 10,
        // spins the icon at 1300 ms per turn, moves the slider with setPositionSilently, unlocks
        // it, sends RecMode[12] with 10, 10, 0 and undims the timer icon. From running it sets 0,
        // stops the icon, locks the slider, clears both ext toggles and sends FanLedCommand[16].
        fengSuTouch.setLongClickable(true);
        fengSuTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback.create().onTouch(fengSuTouch, motionEvent, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 10;
                            startFanRotation(10);
                            textFengsu.setText("10");
                            extSeekBar.setPositionSilently(10);
                            fengshanText.setText(getString(R.string.f_fengshankai));
                            extSeekBar.setHaveTouch(true);
                            DeviceStore.save();
                            updateFanIcon();
                            // resetLightColor runs in both branches. While the light is off it
                            // zeroes the stored color temperature and brightness and re-arms both
                            // skip flags, but the labels and dial keep their old values.
                            resetLightColor();
                            PWMData[0] = (byte) 10;
                            PWMData[1] = (byte) 10;
                            PWMData[2] = 0;
                            sendCommand(RecMode[12], PWMData);
                            dingshiImg.setAlpha(1.0f);
                        } else {
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                            stopFanRotation();
                            textFengsu.setText("0");
                            extSeekBar.setPositionSilently(0);
                            fengshanText.setText(getString(R.string.f_fengshanguan));
                            extSeekBar.setHaveTouch(false);

                            // Both ext toggles are cleared when the fan stops, so the two checks
                            // that follow always pick the plain icons.
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(7).b = false;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(8).b = false;

                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(7).b) {
                                daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx_s);
                            } else {
                                daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx);
                            }

                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(8).b) {
                                fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz_s);
                            } else {
                                fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz);
                            }

                            DeviceStore.save();
                            updateFanIcon();
                            resetLightColor();
                            // This dimming follows the dingshiTouch guard, so the timer stays
                            // usable while the light is on.
                            if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff) {
                                dingshiImg.setAlpha(0.5f);
                            }
                            PWMData[0] = FanLedCommand[16];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                        }
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });
        // startSync is inherited and runs last, after every listener is in place.
        startSync();
    }

    // 调用语音接口
    @Override
    protected boolean handleRecognizedText(String s, TextView textView) {
        // Matches the recognised text exactly against fixed phrases and returns true when one
        // matched, false for any other text. Each matched case writes a reply into textView and
        // speaks it by reading the text back from that view. The power phrases only answer when
        // the state already matches; the three mode groups act only while the light is on; the fan
        // groups test speedPosition on the deviceIndex item. The last two groups reply and change
        // nothing.
        switch (s) {
            case "把灯打开":
            case "将灯打开":
            case "打开灯":
            case "开灯":
                // This check reads openOff from the deviceIndex item, while setLightPower writes
                // the lastClickedPosition item.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯,已经打开");
                } else {
                    textView.setText("好的，这就打开灯");
                    setLightPower(true);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "把灯关闭":
            case "将灯关闭":
            case "关闭灯":
            case "关灯":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯,已经关闭");
                } else {
                    textView.setText("好的，这就关闭灯");
                    setLightPower(false);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换正白":
            case "正白":
            case "正白光":
            case "切换正白光":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就切换到正白光");
                    setWhiteLight();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换中性":
            case "中性":
            case "中性光":
            case "切换中性光":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就切换到中性光");
                    setNeutralLight();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换暖光":
            case "暖光":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就切换到暖光");
                    setWarmLight();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "打开风扇":
            case "开风扇":
            case "风扇打开":
            case "将风扇打开":
            case "把风扇打开":
            case "把风扇开了":
            case "将风扇开了":
                // Any non-zero speedPosition counts as running, so the fan-on phrases leave the
                // current speed alone.
                if (DeviceStore.getItem(deviceIndex).speedPosition != 0) {
                    textView.setText("风扇,已经打开");
                } else {
                    textView.setText("好的，这就把风扇打开");
                    setFanPower(true);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "关闭风扇":
            case "关风扇":
            case "风扇关闭":
            case "将风扇关闭":
            case "将风扇关了":
            case "把风扇关闭":
            case "把风扇关了":
                if (DeviceStore.getItem(deviceIndex).speedPosition == 0) {
                    textView.setText("风扇还没打开呢");
                } else {
                    textView.setText("好的，这就把风扇关闭");
                    setFanPower(false);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "不关你事":
            case "滚":
                textView.setText("好吧，小睿这就溜");
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                textView.setText("好的，小睿先退下了");
                SpeechManager.speak(textView.getText().toString());
                return true;
            default:
                return false;
        }
    }

    // 风扇开关
    private void setFanPower(boolean isOn) {
        // Voice counterpart of the fengSuTouch press. It sets speed 10 or 0 on the
        // lastClickedPosition item with the same icon, slider, label and command steps, but it
        // does not clear the ext toggles or change the timer icon's alpha. With no release event
        // to follow, stopSend is called at the end.
        if (isOn) {
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 10;
            startFanRotation(10);
            textFengsu.setText("10");
            extSeekBar.setPositionSilently(10);
            fengshanText.setText(getString(R.string.f_fengshankai));
            extSeekBar.setHaveTouch(true);
            DeviceStore.save();
            updateFanIcon();
            resetLightColor();
            PWMData[0] = (byte) 10;
            PWMData[1] = (byte) 10;
            PWMData[2] = 0;
            sendCommand(RecMode[12], PWMData);
        } else {
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
            stopFanRotation();
            textFengsu.setText("0");
            extSeekBar.setPositionSilently(0);
            fengshanText.setText(getString(R.string.f_fengshanguan));
            extSeekBar.setHaveTouch(false);
            DeviceStore.save();
            updateFanIcon();
            resetLightColor();
            PWMData[0] = FanLedCommand[16];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
        }
        stopSend();
    }

    // 正白光
    private void setWhiteLight() {
        // This uses the same values and command as a zhengBaiTouch press, followed by
        // stopSend.
        DeviceStore.getItem(deviceIndex).colorTemperature = 0;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save();
        setWindType(0);
        colorPosition.setText("0");
        lightPosition.setText("100");
        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
        PWMData[0] = FanLedCommand[7];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }
    // 中性光
    private void setNeutralLight() {
        // Voice path matching the zhongxingTouch press: colour temperature 50, brightness 50, mode
        // 1 and FanLedCommand[8], then stopSend.
        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
        DeviceStore.getItem(deviceIndex).brightness = 50;
        DeviceStore.save();
        setWindType(1);
        colorPosition.setText("50");
        lightPosition.setText("50");
        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
        PWMData[0] = FanLedCommand[8];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }
    // 暖光
    private void setWarmLight() {
        // Voice path matching the nuanguangTouch press: colour temperature 100, brightness 100,
        // mode 2 and FanLedCommand[9], then stopSend.
        DeviceStore.getItem(deviceIndex).colorTemperature = 100;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save();
        setWindType(2);
        colorPosition.setText("100");
        lightPosition.setText("100");
        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
        PWMData[0] = FanLedCommand[9];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }
    // 灯开关
    private void setLightPower(boolean isOn) {
        // Sets the light on or off instead of toggling it, then takes the same steps as the
        // turnTouch press. In the off branch the timer icon is dimmed whatever the fan state,
        // while the touch path keeps it bright when the fan runs. stopSend follows because no
        // release event comes.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = isOn;
        DeviceStore.save();
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff) {
            PWMData[0] = FanLedCommand[4];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            DeviceStore.getItem(deviceIndex).colorTemperature = 50;
            DeviceStore.getItem(deviceIndex).brightness = 50;
            DeviceStore.save();
            colorPosition.setText("50");
            lightPosition.setText("50");
            lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
            lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
            topMoshiImg.setAlpha(1.0f);
            zhengBaiImg.setAlpha(1.0f);
            zhongxingImg.setAlpha(1.0f);
            nuanguangImg.setAlpha(1.0f);
            dingshiImg.setAlpha(1.0f);
            lightFanUtilView.setHaveTouch(true);
        } else {
            PWMData[0] = FanLedCommand[5];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            DeviceStore.getItem(deviceIndex).colorTemperature = 0;
            DeviceStore.getItem(deviceIndex).brightness = 0;
            DeviceStore.save();
            resetAfterLightOff();
            colorPosition.setText("0");
            lightPosition.setText("0");
            lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
            lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
            topMoshiImg.setAlpha(0.5f);
            zhengBaiImg.setAlpha(0.5f);
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            lightFanUtilView.setHaveTouch(false);
        }
        stopSend();
    }
    /**
     * Sync results from the device arrive here and are ignored; the screen shows only the stored
     * state.
     */
    @Override
    protected void applySyncData(Byte[] ResultPwm) {

    }



    /**
     * After power-off this resets the stored timer, mode, speedNum, direction, colour values and
     * lightRgb, then saves. speedPosition and openOff are untouched, so the fan keeps its speed.
     * Because time is now 0, refreshTimerAndSync skips its countdown branch and only resets
     * refreshTicks and reinstalls the cancel listener; a countdown Timer already running keeps
     * ticking.
     */
    private void resetAfterLightOff() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = 1;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.save();
                zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan_1);
                zhengfanText.setText(getString(R.string.f_fanzhuan));
                refreshTimerAndSync();
            }
        });
    }

    /**
     * Only the stored values and the skip flags change; no view is touched. While the light is on
     * its stored colour and brightness stay as they are.
     */
    private void resetLightColor() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff) {
                    return;
                }
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.save();
                // Re-arming the skip flags here drops the first throttled dial or slider send
                // after a fan toggle made while the light is off.
                skipFirstColorUpdate = true;
                skipFirstBrightnessUpdate = true;
            }
        });
    }

    /**
     * This is the full reset used when the countdown ends and on an UnpairedEvent: light off,
     * fan stopped, timer cleared, controls dimmed and locked. speedNum here is the fragment field,
     * not the stored value.
     */
    private void resetAll() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(7).b = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(8).b = false;
                DeviceStore.save();
                speedNum = 1;
                lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                colorPosition.setText("" + DeviceStore.getItem(deviceIndex).colorTemperature);
                lightPosition.setText("" + DeviceStore.getItem(deviceIndex).brightness);
                textFengsu.setText("0");
                fengshanText.setText(getString(R.string.f_fengshanguan));
                daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx);
                fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz);
                extSeekBar.setPosition(0);
                stopFanRotation();
                zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan_1);
                zhengfanText.setText(getString(R.string.f_fanzhuan));
                zhengBaiImg.setAlpha(0.5f);
                zhongxingImg.setAlpha(0.5f);
                nuanguangImg.setAlpha(0.5f);
                dingshiImg.setAlpha(0.5f);
                lightFanUtilView.setHaveTouch(false);
                extSeekBar.setHaveTouch(false);
                // speedPosition was zeroed above, so updateFanIcon shows the stopped icon. Time
                // was cleared too, so refreshTimerAndSync skips its countdown branch and only
                // reinstalls the cancel listener.
                updateFanIcon();
                refreshTimerAndSync();
            }
        });
    }

    /**
     * Two icons only: 0 shows ic_fan_icon_3_0 and every other speed shows ic_fan_icon_3_3, on both
     * the speed button and the header.
     */
    private void updateFanIcon() {
        switch (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition) {
            case 0:
                fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_0);
                topFulizi.setImageResource(R.mipmap.ic_fan_icon_3_0);
                break;
            default:
                fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_3);
                topFulizi.setImageResource(R.mipmap.ic_fan_icon_3_3);
                break;
        }
    }

    /**
     * Shows and restarts the countdown, and at once tells the device the remaining time with
     * RecMode[3]. The stored time is compared with currentTimeMillis, so it is an absolute end
     * moment in milliseconds. A past value hides the row and stops the countdown, and 0 leaves
     * both alone. The remaining time shown and sent is read from DeviceStore.getTimerEndTime
     * rather than from the stored field.
     */
    private void refreshTimerAndSync() {
        refreshTicks = 0;
        long time = DeviceStore.getItem(deviceIndex).time;
        if (time != 0) {
            if (time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                long currentTime = DeviceStore.getTimerEndTime(deviceIndex);
                long timerTime = currentTime - System.currentTimeMillis();
                timerText.setText(TimeFormatter.formatDuration(timerTime));
                startCountdownSync(deviceIndex);

                // The remaining time is counted in units of 100 ms, with 100 added before the
                // division so a partial unit counts as whole: 65432 ms gives 65532 / 100 = 655. It
                // goes out low byte first in three bytes; 655 = 2 * 256 + 143 gives 143 (held as
                // -113), 2 and 0. Three bytes carry at most 16777215 units, about 19 days, and
                // higher bits are dropped.
                long units = (currentTime - System.currentTimeMillis() + 100) / 100;
                PWMData[0] = (byte) units;
                PWMData[1] = (byte) (units >> 8);
                PWMData[2] = (byte) (units >> 16);
                sendCommand(RecMode[3], PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                stopCountdown();
            }
        }
        // Replaces the timer row's touch listener on every call. A press opens a confirm dialog;
        // only a long press on the confirm button cancels, and a plain tap on either button does
        // nothing. Cancelling sends RecMode[5] with zeros, clears the stored time through
        // homeLeftBeen at getCurrentIndex, saves, stops the countdown and hides the row.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, motionEvent, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {
                        DpDialogFragment.newInstance()
                                .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                .addButton(activity,getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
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
                                        DeviceStore.save();
                                        stopCountdown();
                                        timerLin.setVisibility(View.GONE);
                                    }
                                })
                                .addButton(activity,getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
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
     * Same display and cancel listener as refreshTimerAndSync, but it starts the countdown through
     * startCountdown and sends nothing to the device up front; initViews calls this one.
     */
    private void refreshTimer() {
        refreshTicks = 0;
        long time = DeviceStore.getItem(deviceIndex).time;
        if (time != 0) {
            if (time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                long currentTime = DeviceStore.getTimerEndTime(deviceIndex);
                long timerTime = currentTime - System.currentTimeMillis();
                timerText.setText(TimeFormatter.formatDuration(timerTime));
                startCountdown(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                stopCountdown();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, motionEvent, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {
                        DpDialogFragment.newInstance()
                                .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                .addButton(activity,getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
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
                                        DeviceStore.save();
                                        stopCountdown();
                                        timerLin.setVisibility(View.GONE);
                                    }
                                })
                                .addButton(activity,getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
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
     * Stores and saves the mode before changing the header icon. Values 0, 1 and 2 map to the
     * three mode icons; any other value is stored but leaves the icon as it was.
     */
    public void setWindType(int windType) {
        DeviceStore.getItem(deviceIndex).windType = windType;
        DeviceStore.save();
        switch (windType) {
            case 0:
                topMoshiImg.setImageResource(R.mipmap.ic_light_zhengbai);
                break;
            case 1:
                topMoshiImg.setImageResource(R.mipmap.ic_light_zhongxing);
                break;
            case 2:
                topMoshiImg.setImageResource(R.mipmap.ic_light_nuanguang);
                break;
        }
    }



    /**
     * Ticks counted since the last time sync, shared by both countdown starters and reset to 0 by
     * both refresh methods. Each tick increments it up to 10, and the tick that finds 10 sends and
     * resets it: with ticks at 0, 1, 2 s and on, the first sync is at 10 s and then every 11 s, at
     * 21 s and 32 s.
     */
    private int refreshTicks = 0;

    /**
     * Schedules a tick at once and then every 1000 ms. Each tick updates the label from the end
     * time and sends a RecMode[4] resync on the schedule kept by refreshTicks. Once the end time
     * has passed, the tick runs the full reset and sends RecMode[6] asynchronously.
     */
    private void startCountdownSync(int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The TimerTask runs on the Timer's own thread. View changes, the store writes on expiry
        // and refreshState are posted to the UI thread; only the end-time read runs on the
        // timer thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // remainingTime is computed once per tick and captured by the posted Runnable, so
                // the label shows the value from when the tick ran, not from when the UI thread
                // reached it.
                long remainingTime = DeviceStore.getTimerEndTime(deviceIndex)- System.currentTimeMillis();
                if (remainingTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            if (refreshTicks < 10) {
                                refreshTicks++;
                            } else {
                                // 定期同步剩余时间
                                refreshTicks = 0;
                                long currentTime = DeviceStore.getTimerEndTime(deviceIndex);
                                // Same units and byte layout as the RecMode[3] send in
                                // refreshTimerAndSync.
                                long units = (currentTime - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);

                                sendCommand(RecMode[4], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // 倒计时结束后更新UI
                    // Cancelling this task from inside its run is allowed, and this run becomes
                    // the last one. A countdown started meanwhile keeps its own Timer. The UI
                    // reset runs before the row is hidden and RecMode[6] is sent.
                    cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetAll();
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[6], PWMData);
                            refreshState();
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * The task body matches startCountdownSync tick for tick; the two differ only in which refresh
     * method calls them.
     */
    private void startCountdown(int deviceIndex) {
        timerLin.setVisibility(View.VISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long remainingTime = DeviceStore.getTimerEndTime(deviceIndex) - System.currentTimeMillis();
                if (remainingTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));

                            if (refreshTicks < 10) {
                                refreshTicks++;
                            } else {
                                // 定期同步剩余时间
                                refreshTicks = 0;
                                long currentTime = DeviceStore.getTimerEndTime(deviceIndex);
                                long units = (currentTime - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);

                                sendCommand(RecMode[4], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // 倒计时结束后更新UI
                    cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetAll();
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[6], PWMData);
                            refreshState();
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Hides the row through runOnUiThread and cancels the Timer, which stops further ticks; a tick
     * already posted to the UI thread still runs.
     */
    private void stopCountdown() {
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
     * The countdown is stopped first so the Timer's thread posts no more ticks for this fragment's
     * views.
     */
    @Override
    public void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    /**
     * Overrides the inherited subscriber. It resends the remaining time through
     * refreshTimerAndSync, then passes deviceIndex to the inherited checkStartTime.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp s) {
        refreshTimerAndSync();
        checkStartTime(deviceIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteCurrentDeviceEvent event) {
        // This posts a RemoveDeviceEvent carrying deviceIndex, then leaves the screen.
        EventBus.getDefault().post(new RemoveDeviceEvent(deviceIndex));
        goBack();
    }

    /**
     * Shows the connect dialog 200 ms later through a Handler made on the main thread, where
     * ThreadMode.MAIN delivers the event. isAdded is checked when the delay ends, so nothing opens
     * if the fragment has left meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair pair) {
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

    /**
     * Opens ShangDianDialogFragment with the event's item and items, after the same 200 ms delay
     * and isAdded check as ListItemPair.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet set) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShangDianDialogFragment.newInstance(set.item, set.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Same delayed and isAdded-checked shape as the ListItemPair subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListHolder holder) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This sends the same first byte as the pairing touch, but through
                        // sendCommandDelayed with 5000, and then opens the pairing dialog with
                        // the event's items.
                        PWMData[0] = -18;
                        PWMData[1] = 0;
                        PWMData[2] = 0;
                        sendCommandDelayed(RecMode[0],PWMData,5000);
                        stopSend();
                        CodeConnectSingleDialogFragment.newInstance(holder.items, false).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Unlike the other dialog events, this one opens at once with no delay and no isAdded check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft draft) {
        SwitchClassNameDialogFragment.newInstance(draft.item, draft.items).showDialog(getChildFragmentManager());
    }

    /**
     * Opens CodeDisConnectDialogFragment with the event's items after the 200 ms delay and isAdded
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListWrapper wrapper) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(wrapper.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Opens SwitchYiClassNameDialogFragment with the event's item and items after the same delay
     * and isAdded check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemCollection collection) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(collection.item, collection.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Re-reads only the name from the deviceIndex item; no other view is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }

    /**
     * Brightens the disconnect image and the power button, dims the pairing button and unlocks the
     * dial. The speed slider's lock is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairedEvent item) {
        disconnectImg.setAlpha(1.0f);
        turnTouch.setAlpha(1.0f);
        duiCodeTouch.setAlpha(0.5f);
        lightFanUtilView.setHaveTouch(true);
    }

    /**
     * The stored time is cleared here through the homeLeftBeen path for deviceIndex, in addition
     * to resetAll's clearing on the lastClickedPosition item, and the inherited refreshState runs
     * last, after the store has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairedEvent item) {
        // This reverses the PairedEvent handler and adds a full reset. resetAll is queued, while
        // the stored time is cleared and saved right away.
        resetAll();
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
        DeviceStore.save();
        stopCountdown();
        timerLin.setVisibility(View.GONE);
        disconnectImg.setAlpha(0.5f);
        turnTouch.setAlpha(0.5f);
        duiCodeTouch.setAlpha(1.0f);
        lightFanUtilView.setHaveTouch(false);
        refreshState();
    }
}
