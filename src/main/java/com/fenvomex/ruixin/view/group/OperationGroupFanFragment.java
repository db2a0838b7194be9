/*
 * Runs the control screen for one fan entry in DeviceStore. initViews copies the stored state into
 * the views and wires the buttons and the speed slider. Each action changes the stored item, saves
 * it, redraws the icons, fills the static OperationBaseBean.PWMData buffer and then calls
 * sendCommand or sendCommandAsync, usually followed by stopSend; the voice phrases in
 * handleRecognizedText reuse the same setters. A java.util.Timer counts down a stored end time,
 * resends the remaining time now and then, and switches the fan state off when the time runs out.
 * EventBus handlers on the main thread open pairing and naming dialogs after a 200 ms delay and
 * refresh the timer row and title; state is read both at deviceIndex and at
 * HomeListPresenter.lastClickedPosition, so the screen shows one entry only while the two indices
 * match.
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

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.RemoveDeviceEvent;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.event.DeleteCurrentDeviceEvent;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.TouchFeedback6;
import com.fenvomex.ruixin.util.TouchFeedback7;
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
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.DpSingleListDialogFragment;
import com.fenvomex.ruixin.weight.LinSeekBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hooks for BaseOperationFragment: getLayoutId names the layout, initViews does the setup,
 * handleRecognizedText takes voice phrases and applySyncData has an empty body. sendCommand,
 * sendCommandAsync, stopSend, checkStartTime, goBack and the activity field are used here but not
 * declared here, so they come from the base class.
 */
public class OperationGroupFanFragment extends BaseOperationFragment {
    // =========================================================================
    // 成员变量
    // =========================================================================

    // --- 风扇动画 ---
    private ViewAnimator fanAnimator;
    /**
     * Angle in degrees where the next spin starts. The animator's onStop listener stores imgFan's
     * rotation modulo 360 here, so a restarted spin continues from where the blades stopped
     * instead of jumping back to 0.
     */
    private float fanRotation = 0;

    // --- 倒计时相关 ---
    private Timer countdownTimer;
    /**
     * Counts countdown ticks between resends of the remaining time. It is changed only inside
     * runnables posted to the UI thread. It climbs from 0 to 10, and the next tick resends and
     * resets it, so with a 1000 ms period the time goes out about every 11 s. updateTimerState and
     * onCountdownFinished set it back to 0.
     */
    private int countdownTimerTick = 0;

    // --- 按钮/触摸防抖相关 ---
    private long lastTouchTime = 0;   // 上次自定义触摸时间戳

    // --- 速度/挡位控制相关 ---
    private int speedNum = 1;        // 当前风扇挡位
    /**
     * While true, the next slider change that gets past the 300 ms gate in onPositionChanged only
     * clears this flag and sends nothing. initViews, power-on, speed-button taps, resetFanState
     * and most branches of the applySpeedLevel methods set it after they move the slider
     * themselves.
     */
    private boolean skipSpeedUpdate = true;
    /**
     * Set true after the speed button's long press opens the mode list while the fan is on. The
     * next accepted release on that button clears it and does not step the speed level.
     */
    private boolean spare = false;

    /**
     * Time in ms of the last slider change that got past the 300 ms gate. It is 0 until the first
     * change, which only records its time.
     */
    private long lastSpeedChangeTime;

    /**
     * Index of this screen's device in DeviceStore, stored by setDeviceIndex.
     */
    private int deviceIndex;

    /**
     * 设置设备序号，由外部调用
     *
     * @param position 设备序号
     */
    public void setDeviceIndex(int position) {
        deviceIndex = position;
        // The index is also stored in the arguments Bundle. Android keeps the arguments when it
        // recreates a fragment, so initViews can read the index back even if the field was lost.
        if (getArguments() != null) getArguments().putInt("deviceIndex", position);
    }

    /**
     * ButterKnife fills these fields when the fragment binds its layout. They hold no views before
     * that, so nothing here may touch them earlier. barHeight is a spacer whose height initViews
     * sets to the status bar height.
     */
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.softwareText)
    TextView softwareText;
    /**
     * Power toggle. Its listener turns the stored entry on or off and does not use the shared
     * lastTouchTime gate.
     */
    @BindView(R.id.openCloseTouch)
    LinearLayout openCloseTouch;
    @BindView(R.id.topFenglei)
    ImageView topFenglei;
    @BindView(R.id.topFulizi)
    ImageView topFulizi;
    @BindView(R.id.topCaiDeng)
    ImageView topCaiDeng;
    @BindView(R.id.timerText)
    TextView timerText;
    /**
     * Tapping this row opens the cancel-timer confirmation. updateTimerState installs its listener
     * and replaces the old one on every call.
     */
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    /**
     * Row with the remaining timer time. It is shown while the stored end time lies in the future
     * and hidden on cancel, on expiry or when the stored end has already passed.
     */
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.fanViewText)
    TextView fanViewText;
    /**
     * Speed slider, positions up to 100. initViews sets its minimum position to 10, and it takes
     * touch only while the fan is on (setHaveTouch).
     */
    @BindView(R.id.extSeekBar)
    LinSeekBar extSeekBar;
    /**
     * Image that startFanAnimation spins. A faster speed gives a shorter turn.
     */
    @BindView(R.id.imgFan)
    ImageView imgFan;
    @BindView(R.id.fengSuImg)
    ImageView fengSuImg;
    @BindView(R.id.shakeHeadImg)
    ImageView shakeHeadImg;
    @BindView(R.id.shakeHeadText)
    TextView shakeHeadText;
    @BindView(R.id.fengLeiImg)
    ImageView fengLeiImg;
    @BindView(R.id.fengLeiText)
    TextView fengLeiText;
    @BindView(R.id.fuliziImg)
    ImageView fuliziImg;
    @BindView(R.id.rgbImg)
    ImageView rgbImg;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    /**
     * Pairing and clearing buttons. They share the 220 ms release gate with the timer, speed,
     * wind-type and swing buttons.
     */
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.fengSuTouch)
    LinearLayout fengSuTouch;
    @BindView(R.id.fengLeiTouch)
    LinearLayout fengLeiTouch;
    @BindView(R.id.shakeHeadTouch)
    LinearLayout shakeHeadTouch;
    @BindView(R.id.rgbTouch)
    LinearLayout rgbTouch;
    @BindView(R.id.fuliziTouch)
    LinearLayout fuliziTouch;
    @BindView(R.id.backTouch)
    ImageView backTouch;

    /**
     * 实例化群组风扇控制Fragment。
     */
    public static OperationGroupFanFragment newInstance() {
        // The arguments bundle starts empty. The device index comes from setDeviceIndex, which
        // stores it in the Bundle.
        Bundle args = new Bundle();
        OperationGroupFanFragment fragment = new OperationGroupFanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_fan_group_fragment;
    }

    @Override
    protected void initViews() {
        // Prefers the index stored in the arguments. If the key is missing, the value already in
        // deviceIndex stays, so an index passed to setDeviceIndex works either way.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        // checkStartTime is also called again on every IndexTimestamp event, with the same index.
        super.checkStartTime(deviceIndex);
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();


        // Must come after deviceIndex is set, because it reads that entry's stored end time and
        // may start the countdown and send the remaining time right away.
        updateTimerState();


        // speedNum comes from the entry at lastClickedPosition, while the power branch below reads
        // openOff and speedPosition at deviceIndex.
        speedNum = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum;
        updateSpeedIcon();
        // Marks the first slider change that gets past the 300 ms gate after opening as one to
        // swallow; see onPositionChanged. Setting it twice does the same as setting it once.
        skipSpeedUpdate = true;
        skipSpeedUpdate = true;


        extSeekBar.setRange(0x00FFFFFF, 0x99FFFFFF);
        // When the entry is on, the slider, the spin and the number all follow the stored
        // speedPosition and the slider takes touch. When it is off, the number reads 0, the spin
        // stops, every control icon and top indicator is dimmed to alpha 0.5 and the slider is
        // locked.
        if (DeviceStore.getItem(deviceIndex).openOff) {
            extSeekBar.setPositionInit(DeviceStore.getItem(deviceIndex).speedPosition);
            extSeekBar.setHaveTouch(true);
            // The spin speed follows speedPosition. For example 50 gives one turn every (140 - 50)
            // * 10 = 900 ms.
            startFanAnimation(DeviceStore.getItem(deviceIndex).speedPosition);
            fanViewText.setText(DeviceStore.getItem(deviceIndex).speedPosition + "");
        } else {
            fanViewText.setText("0");
            stopFanAnimation();
            topFenglei.setAlpha(0.5f);
            topFulizi.setAlpha(0.5f);
            topCaiDeng.setAlpha(0.5f);
            fengSuImg.setAlpha(0.5f);
            shakeHeadImg.setAlpha(0.5f);
            fengLeiImg.setAlpha(0.5f);
            fuliziImg.setAlpha(0.5f);
            rgbImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            extSeekBar.setHaveTouch(false);
        }
        // The minimum position is 10, the same value power-on stores as speedPosition.
        extSeekBar.setMinPosition(10);


        // typeFanPosition picks the swing icon and label: 0, 1 and 2 each have their own pair. Any
        // other value, including the 3 that resetFanState stores, shows the stopped icon with
        // ck_guanbibaidong.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 0) {
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
            shakeHeadText.setText(getString(R.string.ck_zuoyouabaidong));
        } else if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 1) {
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_shangxiafeng);
            shakeHeadText.setText(getString(R.string.ck_shangxiabaidong));
        } else if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 2) {
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_xuanhuan);
            shakeHeadText.setText(getString(R.string.ck_xunhuanbaidong));
        } else {
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_tingzhi);
            shakeHeadText.setText(getString(R.string.ck_guanbibaidong));
        }


        // The fulizi image is the same in both branches. Only its alpha and the alpha of topFulizi
        // show the state: 1 for true, 0.5 for false.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi) {
            fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
            fuliziImg.setAlpha(1f);
            topFulizi.setAlpha(1f);
        } else {
            fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
            fuliziImg.setAlpha(0.5f);
            topFulizi.setAlpha(0.5f);
        }


        // lightRgb follows the same pattern, with rgbImg and topCaiDeng.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb) {
            rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
            rgbImg.setAlpha(1f);
            topCaiDeng.setAlpha(1f);
        } else {
            rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
            rgbImg.setAlpha(0.5f);
            topCaiDeng.setAlpha(0.5f);
        }


        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        // Returning true marks the long click as handled. The title text is redrawn from
        // DeviceStore whenever a DeviceUpdatedEvent arrives.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClassNameDialogFragment.newInstance(0x01, 0x01, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });


        // The cast requires barHeight's layout params to be LinearLayout.LayoutParams, which holds
        // only when its parent is a LinearLayout; any other parent throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);


        // windType 0, 1 or 2 selects the icon and label. Any other value leaves the views as the
        // layout set them.
        updateWindTypeIcon(DeviceStore.getItem(deviceIndex).windType);


        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });


        // --- 开关控制 ---
        openCloseTouch.setLongClickable(true);
        // The whole power action runs in onRelease of TouchFeedback7; the press callback is empty.
        // Because this listener skips the lastTouchTime gate, fast repeated taps each toggle the
        // power.
        openCloseTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                return TouchFeedback7.create().onTouch(openCloseTouch, event, new TouchFeedback7.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback7.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        if (!DeviceStore.getItem(deviceIndex).openOff) {
                            // 开机操作
                            DeviceStore.getItem(deviceIndex).speedNum = 1;
                            // Power-on writes level 1, openOff, lightRgb on and speedPosition 10
                            // to the entry and saves before any view changes.
                            DeviceStore.getItem(deviceIndex).openOff = true;
                            DeviceStore.getItem(deviceIndex).lightRgb = true;
                            DeviceStore.getItem(deviceIndex).speedPosition = 10;
                            // The field copy of speedNum must match the stored level, because
                            // updateSpeedIcon and the speed button read the field and not the
                            // store.
                            speedNum = 1;
                            updateSpeedIcon();
                            DeviceStore.save();
                            skipSpeedUpdate = true;
                            fanViewText.setText(DeviceStore.getItem(deviceIndex).speedPosition + "");
                            // The slider and spin use speedNum times the step: 1 * 33 = 33 in
                            // three-speed mode (typeFan 0x03), 1 * 25 = 25 otherwise. fanViewText
                            // still shows the stored 10.
                            if (DeviceStore.getItem(deviceIndex).typeFan == 0x03) {
                                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 33);
                                startFanAnimation(DeviceStore.getItem(deviceIndex).speedNum * 33);
                            } else {
                                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 25);
                                startFanAnimation(DeviceStore.getItem(deviceIndex).speedNum * 25);
                            }
                            // PWMData is a static array shared by every send. All three bytes are
                            // written before each call so no byte from an earlier command stays in
                            // it. Power-on sends FanCommand[0] with RecMode[0].
                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[0];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            // The fulizi indicators go to 0.5 whatever fulizi holds, because
                            // power-on does not change fulizi.
                            topFenglei.setAlpha(1f);
                            topFulizi.setAlpha(0.5f);
                            topCaiDeng.setAlpha(1f);
                            fengSuImg.setAlpha(1f);
                            shakeHeadImg.setAlpha(1f);
                            fengLeiImg.setAlpha(1f);
                            fuliziImg.setAlpha(0.5f);
                            rgbImg.setAlpha(1f);
                            dingshiImg.setAlpha(1f);
                            extSeekBar.setHaveTouch(true);
                        } else {
                            // 关机操作
                            DeviceStore.getItem(deviceIndex).openOff = false;
                            // The value is saved before resetFanState. Activity.runOnUiThread runs
                            // its argument at once when already on the UI thread, so here the full
                            // reset, including updateTimerState, is done before FanCommand[1] is
                            // sent.
                            DeviceStore.getItem(deviceIndex).speedPosition = 0;
                            DeviceStore.save();
                            fanViewText.setText(DeviceStore.getItem(deviceIndex).speedPosition + "");
                            resetFanState();
                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[1];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            topFenglei.setAlpha(0.5f);
                            topFulizi.setAlpha(0.5f);
                            topCaiDeng.setAlpha(0.5f);
                            fengSuImg.setAlpha(0.5f);
                            shakeHeadImg.setAlpha(0.5f);
                            fengLeiImg.setAlpha(0.5f);
                            fuliziImg.setAlpha(0.5f);
                            rgbImg.setAlpha(0.5f);
                            dingshiImg.setAlpha(0.5f);
                            // The spin is stopped last. stopFanAnimation does not reset the
                            // rotation, so the blades stay at their last angle.
                            stopFanAnimation();
                            extSeekBar.setHaveTouch(false);
                        }
                    }
                });
            }
        });
        // --- 速度条拖动 ---
        extSeekBar.setTouchListener(new LinSeekBar.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(int position) {
                // Every change is shown and saved at once, even when the throttle below keeps it
                // from being sent.
                fanViewText.setText(position + "");
                DeviceStore.getItem(deviceIndex).speedPosition = position;
                DeviceStore.save();

                // Position to level in three-speed mode (typeFan 0x03): 0 gives 0, 1–33 give 1,
                // 34–66 give 2 and 67–100 give 3. For example, 50 gives level 2.
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
                    if (position == 0) {
                        DeviceStore.getItem(deviceIndex).speedNum = 0;
                    } else if (position <= 33) {
                        DeviceStore.getItem(deviceIndex).speedNum = 1;
                    } else if (position <= 66) {
                        DeviceStore.getItem(deviceIndex).speedNum = 2;
                    } else {
                        DeviceStore.getItem(deviceIndex).speedNum = 3;
                    }
                    DeviceStore.save();
                    speedNum = DeviceStore.getItem(deviceIndex).speedNum;
                    updateSpeedIcon();
                } else {
                    // Four-speed mapping: 0 gives 0, 1 to 25 give 1, 26 to 50 give 2, 51 to 75
                    // give 3, and 76 to 100 give 4. For example 60 gives level 3.
                    if (position == 0) {
                        DeviceStore.getItem(deviceIndex).speedNum = 0;
                    } else if (position <= 25) {
                        DeviceStore.getItem(deviceIndex).speedNum = 1;
                    } else if (position <= 50) {
                        DeviceStore.getItem(deviceIndex).speedNum = 2;
                    } else if (position <= 75) {
                        DeviceStore.getItem(deviceIndex).speedNum = 3;
                    } else {
                        DeviceStore.getItem(deviceIndex).speedNum = 4;
                    }
                    DeviceStore.save();
                    speedNum = DeviceStore.getItem(deviceIndex).speedNum;
                    updateSpeedIcon();
                }
                // Throttle. The very first change only records its time. A later change is acted
                // on only if more than 300 ms passed since the last one acted on. Example with the
                // skip flag set, changes at 0, 200, 450 and 800 ms: 0 records, 200 is only stored
                // locally, 450 clears the flag, 800 (350 ms later) is sent.
                long now = System.currentTimeMillis();
                if (lastSpeedChangeTime == 0) {
                    lastSpeedChangeTime = now;
                } else {
                    if (now - lastSpeedChangeTime > 300) {
                        // Swallows one acted-on change after the code moved the slider itself,
                        // then lets later ones through.
                        if (skipSpeedUpdate) {
                            skipSpeedUpdate = false;
                        } else {
                            // The spin restarts at the new position, and the level is worked out
                            // again with the same mapping as above before the send.
                            startFanAnimation(position);
                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
                                if (position == 0) {
                                    DeviceStore.getItem(deviceIndex).speedNum = 0;
                                } else if (position <= 33) {
                                    DeviceStore.getItem(deviceIndex).speedNum = 1;
                                } else if (position <= 66) {
                                    DeviceStore.getItem(deviceIndex).speedNum = 2;
                                } else {
                                    DeviceStore.getItem(deviceIndex).speedNum = 3;
                                }
                                DeviceStore.save();
                                speedNum = DeviceStore.getItem(deviceIndex).speedNum;
                                updateSpeedIcon();
                                // The position goes out with RecMode[1]. PWMData[0] is the
                                // position as a byte. PWMData[1] shifts the byte-cast position
                                // right by 8, which gives 0 for positions 0 to 100; position 50
                                // gives bytes 0x32 and 0x00. PWMData[2] is 0.
                                OperationBaseBean.PWMData[0] = (byte) position;
                                OperationBaseBean.PWMData[1] = (byte) ((byte) position >> 8);
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                            } else {
                                if (position == 0) {
                                    DeviceStore.getItem(deviceIndex).speedNum = 0;
                                } else if (position <= 25) {
                                    DeviceStore.getItem(deviceIndex).speedNum = 1;
                                } else if (position <= 50) {
                                    DeviceStore.getItem(deviceIndex).speedNum = 2;
                                } else if (position <= 75) {
                                    DeviceStore.getItem(deviceIndex).speedNum = 3;
                                } else {
                                    DeviceStore.getItem(deviceIndex).speedNum = 4;
                                }
                                DeviceStore.save();
                                speedNum = DeviceStore.getItem(deviceIndex).speedNum;
                                updateSpeedIcon();
                                OperationBaseBean.PWMData[0] = (byte) position;
                                OperationBaseBean.PWMData[1] = (byte) ((byte) position >> 8);
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                            }
                            stopSend();
                        }
                        // The time is recorded only for changes that got past the gate, including
                        // swallowed ones, so the next 300 ms window counts from here.
                        lastSpeedChangeTime = now;
                    }
                }
            }

            @Override
            public void onTouchDown(int position) {
                // Pressing and releasing the slider restart the spin at the touched position,
                // outside the 300 ms gate and the skip flag.
                startFanAnimation(position);
            }

            @Override
            public void onTouchUp(int position) {
                startFanAnimation(position);
            }
        });
        // --- 对码 ---
        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // lastTouchTime is shared by the pairing, clear, timer, speed, wind-type and swing
                // buttons. A release on any of them within 220 ms of an accepted release on
                // another is swallowed. Only ACTION_UP is checked, so down and move events always
                // reach TouchFeedback. When lastTouchTime is 0 the first release is always
                // accepted. elapsed is measured before lastTouchTime is refreshed, so onRelease still
                // sees the gap to the previous accepted release.
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime == 0 || elapsed > 220) {
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                return TouchFeedback.create().onTouch(duiCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // elapsed was measured before the gate refreshed lastTouchTime, so an
                        // ACTION_UP that the gate let through passes this check too.
                        if (elapsed < 220) {
                            return;
                        }
                        // ext must hold at least one entry, since get(0) throws on an empty list.
                        // When its i is 2, the fragment posts PairAllRequestedEvent and its own PairAllRequestedEvent
                        // handler opens the dialog. Otherwise it sends 0xEE directly and opens
                        // CodeConnectDialogFragment with an empty list.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                            EventBus.getDefault().post(new PairAllRequestedEvent());
                        } else {
                            // This path sends 0xEE in PWMData[0] with RecMode[0] through
                            // sendCommandAsync, and no stopSend follows.
                            OperationBaseBean.PWMData[0] = (byte) 0xEE;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                            // The dialog gets an empty list and false. An ItemListHolder event
                            // later opens the same dialog type with its own list after a 200 ms
                            // delay.
                            CodeConnectDialogFragment.newInstance(new ArrayList<>(), false).showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });
        // --- 消码 ---
        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime == 0 || elapsed > 220) {
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                return TouchFeedback.create().onTouch(cleanCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        if (elapsed < 220) {
                            return;
                        }
                        // Same precondition on ext. When i is 2 it posts UnpairAllRequestedEvent, which the
                        // handler below turns into a disconnect-all dialog. Otherwise it does the
                        // direct send and opens CodeDisConnectDialogFragment.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                            // The disconnect-all dialog for this event is opened 200 ms later by
                            // the UnpairAllRequestedEvent handler, which checks i again.
                            EventBus.getDefault().post(new UnpairAllRequestedEvent());
                        } else {
                            OperationBaseBean.PWMData[0] = (byte) 0xEE;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                            // The clear dialog gets an empty list. ItemListWrapper events open it
                            // with a list.
                            CodeDisConnectDialogFragment.newInstance(new ArrayList<>()).showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });
        // --- 定时 ---
        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime == 0 || elapsed > 220) {
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }
                // When the fan is off, every event is consumed with true and TouchFeedback is
                // never called. The gate above runs first, though, so a release on this off button
                // still refreshes lastTouchTime and can swallow a release on another gated button
                // within 220 ms.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(dingshiTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (elapsed < 220) {
                                return;
                            }
                            // The timer dialog gets this screen's deviceIndex and preset 0x02.
                            // Timer changes come back through IndexTimestamp, whose handler
                            // re-runs updateTimerState.
                            TimerSettingDialogFragment.newInstance().setPosition(deviceIndex).setPreset(0x02).showDialog(getChildFragmentManager());
                        }
                    });
                } else {
                    return true;
                }
            }
        });
        // --- 风速长按 ---
        fengSuTouch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The list opens only while the fan is on, but the method returns true either way,
                // so the long click is consumed even when the fan is off.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    DpSingleListDialogFragment.newInstance()
                            .setTitle(getString(R.string.f_fengsu))
                            .addButton(activity, R.mipmap.ic_fan_icon_3_3_m, getString(R.string.ck_sandang), new DpSingleListDialogFragment.ListButtonCallback() {
                                @Override
                                public void onTap() {
                                }

                                @Override
                                public void onLongPress() {
                                    // Switching to three-speed keeps speedNum and moves the slider
                                    // to 0, 33, 66 or 100. A speedNum of 4 left over from
                                    // four-speed mode falls into the last branch and shows 100.
                                    // speedPosition is not rewritten here, while applySandangMode
                                    // stores it.
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 0x03;
                                    DeviceStore.save();
                                    if (speedNum == 0) {
                                        extSeekBar.setPositionSilently(0);
                                        fanViewText.setText("0");
                                    } else if (speedNum == 1) {
                                        extSeekBar.setPositionSilently(33);
                                        fanViewText.setText("33");
                                    } else if (speedNum == 2) {
                                        extSeekBar.setPositionSilently(66);
                                        fanViewText.setText("66");
                                    } else {
                                        extSeekBar.setPositionSilently(100);
                                        fanViewText.setText("100");
                                    }
                                    // With typeFan now 0x03, updateSpeedIcon draws a three-speed
                                    // icon. A speedNum of 4 lands in its default case,
                                    // ic_fan_icon_3_3.
                                    updateSpeedIcon();
                                    // Three-speed mode sends FanCommand[18] with RecMode[0]. The
                                    // four-speed entry below sends FanCommand[19].
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[18];
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    stopSend();
                                }
                            })
                            .addButton(activity, R.mipmap.ic_fan_icon_4_4_m, getString(R.string.ck_sidang), new DpSingleListDialogFragment.ListButtonCallback() {
                                @Override
                                public void onTap() {
                                }

                                @Override
                                public void onLongPress() {
                                    // Four-speed mode maps speedNum 0 to 3 onto 0, 25, 50 and 75,
                                    // and anything higher onto 100, again without changing
                                    // speedNum or speedPosition.
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 0x04;
                                    DeviceStore.save();
                                    if (speedNum == 0) {
                                        extSeekBar.setPositionSilently(0);
                                        fanViewText.setText("0");
                                    } else if (speedNum == 1) {
                                        extSeekBar.setPositionSilently(25);
                                        fanViewText.setText("25");
                                    } else if (speedNum == 2) {
                                        extSeekBar.setPositionSilently(50);
                                        fanViewText.setText("50");
                                    } else if (speedNum == 3) {
                                        extSeekBar.setPositionSilently(75);
                                        fanViewText.setText("75");
                                    } else {
                                        extSeekBar.setPositionSilently(100);
                                        fanViewText.setText("100");
                                    }
                                    updateSpeedIcon();
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[19];
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    stopSend();
                                }
                            })
                            .showSingleListDialog(getChildFragmentManager());
                    // spare is set right after the dialog is shown, so the next accepted release
                    // of the speed button only clears it.
                    spare = true;
                }
                return true;
            }
        });
        // --- 风速单击 ---
        fengSuTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {    // 抬起时才做防抖判断
                    if (lastTouchTime == 0 || elapsed > 220) {  // 防抖快速点击
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }

                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(fengSuTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (elapsed < 220) {   // 防抖快速点击
                                return;
                            }
                            // A release after the mode list was opened only resets spare. Every
                            // other accepted release steps the level.
                            if (!spare) {
                                // Three-speed cycle: 1 goes to 2, 2 to 3, and 3 back to 1, while 0
                                // steps to 1. The new level is stored and saved before the slider
                                // moves to 33, 66 or 100.
                                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
                                    if (speedNum < 3) {
                                        speedNum++;
                                    } else {
                                        speedNum = 1;
                                    }
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
                                    DeviceStore.save();
                                    // Set before the slider is moved, so a throttled slider change
                                    // caused by this step is not sent a second time.
                                    skipSpeedUpdate = true;
                                    if (speedNum == 0) {
                                        extSeekBar.setPositionSilently(0);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                                        DeviceStore.save();
                                        stopFanAnimation();
                                    } else if (speedNum == 1) {
                                        extSeekBar.setPositionSilently(33);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 33;
                                        DeviceStore.save();
                                        startFanAnimation(33);
                                    } else if (speedNum == 2) {
                                        extSeekBar.setPositionSilently(66);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 66;
                                        DeviceStore.save();
                                        startFanAnimation(66);
                                    } else {
                                        extSeekBar.setPositionSilently(100);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
                                        DeviceStore.save();
                                        startFanAnimation(100);
                                    }
                                    fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
                                    updateSpeedIcon();
                                    // Levels 1, 2 and 3 send FanCommand[3], [4] and [5]. For
                                    // example, a tap at level 2 steps to 3, moves the slider to
                                    // 100, spins at 400 ms per turn and sends FanCommand[5].
                                    switch (speedNum) {
                                        case 1:
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[3];
                                            break;
                                        case 2:
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[4];
                                            break;
                                        case 3:
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[5];
                                            break;
                                    }
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    stopSend();
                                } else {
                                    // Four-speed cycle 1, 2, 3, 4, then back to 1, with slider
                                    // positions 25, 50, 75 and 100.
                                    if (speedNum < 4) {
                                        speedNum++;
                                    } else {
                                        speedNum = 1;
                                    }
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
                                    DeviceStore.save();
                                    skipSpeedUpdate = true;
                                    if (speedNum == 0) {
                                        extSeekBar.setPositionSilently(0);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                                        DeviceStore.save();
                                        stopFanAnimation();
                                    } else if (speedNum == 1) {
                                        extSeekBar.setPositionSilently(25);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 25;
                                        DeviceStore.save();
                                        startFanAnimation(25);
                                    } else if (speedNum == 2) {
                                        extSeekBar.setPositionSilently(50);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 50;
                                        DeviceStore.save();
                                        startFanAnimation(50);
                                    } else if (speedNum == 3) {
                                        extSeekBar.setPositionSilently(75);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 75;
                                        DeviceStore.save();
                                        startFanAnimation(75);
                                    } else {
                                        extSeekBar.setPositionSilently(100);
                                        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
                                        DeviceStore.save();
                                        startFanAnimation(100);
                                    }
                                    fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
                                    updateSpeedIcon();
                                    // Levels 1 to 4 send FanCommand[2] through [5]. So level 2 in
                                    // four-speed mode sends FanCommand[3], the same index as level
                                    // 1 in three-speed mode.
                                    switch (speedNum) {
                                        case 1:
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[2];
                                            break;
                                        case 2:
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[3];
                                            break;
                                        case 3:
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[4];
                                            break;
                                        case 4:
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[5];
                                            break;
                                    }
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    stopSend();
                                }
                            } else {
                                // Clearing spare here means only one release is skipped after each
                                // long press that opened the list.
                                spare = false;
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });
        // --- 风类 ---
        fengLeiTouch.setLongClickable(true);
        fengLeiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {    // 抬起时才做防抖判断
                    if (lastTouchTime == 0 || elapsed > 220) {  // 防抖快速点击
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }

                // This button uses the same shared 220 ms gate, and while the fan is off it
                // consumes events without feedback. An accepted release opens the wind-type list.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(fengLeiTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (elapsed < 220) {   // 防抖快速点击
                                return;
                            }

                            // In each list entry the action sits in onLongPress and onTap is
                            // empty. Each entry sets the icons, stores windType, saves and sends
                            // one FanCommand with RecMode[0].
                            DpSingleListDialogFragment.newInstance()
                                    .setTitle(getString(R.string.ck_fengxiang))
                                    .addButton(activity, R.mipmap.kongtiao_zhengchang_menu, getString(R.string.ck_zhengchangfeng), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            updateWindTypeIcon(0);
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                                            DeviceStore.save();
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[7];
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            stopSend();
                                        }
                                    })
                                    .addButton(activity, R.mipmap.ic_light_xiaoyedeng_m, getString(R.string.ck_shuiminfeng), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            // The list order differs from the windType numbers:
                                            // the second entry stores 2 and sends FanCommand[8],
                                            // and the third stores 1 and sends FanCommand[9].
                                            updateWindTypeIcon(2);
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 2;
                                            DeviceStore.save();
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[8];
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            stopSend();
                                        }
                                    })
                                    .addButton(activity, R.mipmap.kongtiao_jiankang_menu, getString(R.string.ck_ziranfeng), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            updateWindTypeIcon(1);
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 1;
                                            DeviceStore.save();
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[9];
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            stopSend();
                                        }
                                    })
                                    .showSingleListDialog(getChildFragmentManager());
                        }
                    });
                } else {
                    return true;
                }
            }
        });
        // --- 摇头 ---
        shakeHeadTouch.setLongClickable(true);
        shakeHeadTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {    // 抬起时才做防抖判断
                    if (lastTouchTime == 0 || elapsed > 220) {  // 防抖快速点击
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return true;
                    }
                }

                // Same gate and off-state handling as the wind-type button. An accepted release
                // opens the swing list.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(shakeHeadTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (elapsed < 220) {   // 防抖快速点击
                                return;
                            }

                            DpSingleListDialogFragment.newInstance()
                                    .setTitle(getString(R.string.f_fengsu))
                                    .addButton(activity, R.mipmap.kongtiao_zuoyoufeng_menu, getString(R.string.ck_zuoyouabaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            // Swing entries: typeFanPosition 0 sends
                                            // FanCommand[14], 1 sends [16], 2 sends [15] and 3
                                            // sends [17]. Each entry saves before redrawing the
                                            // icon and label.
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 0;
                                            DeviceStore.save();
                                            shakeHeadImg.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
                                            shakeHeadText.setText(getString(R.string.ck_zuoyouabaidong));
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[14];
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
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 1;
                                            DeviceStore.save();
                                            shakeHeadImg.setImageResource(R.mipmap.kongtiao_shangxiafeng);
                                            shakeHeadText.setText(getString(R.string.ck_shangxiabaidong));
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[16];
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            stopSend();
                                        }
                                    })
                                    .addButton(activity, R.mipmap.kongtiao_xuanhuan_menu, getString(R.string.ck_xunhuanbaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 2;
                                            DeviceStore.save();
                                            shakeHeadImg.setImageResource(R.mipmap.kongtiao_xuanhuan);
                                            shakeHeadText.setText(getString(R.string.ck_xunhuanbaidong));
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[15];
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            stopSend();
                                        }
                                    })
                                    .addButton(activity, R.mipmap.kongtiao_tingzhi_menu, getString(R.string.f_tingzhifengshan), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            // For value 3 this list shows f_tingzhifengshan, while
                                            // initViews and resetFanState show ck_guanbibaidong
                                            // for the same stored value.
                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 3;
                                            DeviceStore.save();
                                            shakeHeadImg.setImageResource(R.mipmap.kongtiao_tingzhi);
                                            shakeHeadText.setText(getString(R.string.f_tingzhifengshan));
                                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[17];
                                            OperationBaseBean.PWMData[1] = 0;
                                            OperationBaseBean.PWMData[2] = 0;
                                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                            stopSend();
                                        }
                                    })
                                    .showSingleListDialog(getChildFragmentManager());
                        }
                    });
                } else {
                    return true;
                }
            }
        });
        // --- 彩灯 ---
        rgbTouch.setLongClickable(true);
        rgbTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // While off, every event is consumed and nothing toggles. This button has no
                // lastTouchTime gate.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                } else {
                    return TouchFeedback.create().onTouch(rgbTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                            // The toggle runs in onPress, so each press flips lightRgb, redraws
                            // the icon, saves and sends. onRelease only calls stopSend.
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb;
                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb) {
                                rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
                                rgbImg.setAlpha(1f);
                                topCaiDeng.setAlpha(1f);
                            } else {
                                rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
                                rgbImg.setAlpha(0.5f);
                                topCaiDeng.setAlpha(0.5f);
                            }
                            DeviceStore.save();
                            // The send follows the value after the flip: FanCommand[12] when it
                            // became true, [13] when it became false.
                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb) {
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[12];
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            } else {
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[13];
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            stopSend();
                        }
                    });
                }
            }
        });
        // --- 负离子 ---
        fuliziTouch.setLongClickable(true);
        fuliziTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Same structure as the light toggle, acting on fulizi: FanCommand[10] when it
                // becomes true, [11] when false.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                } else {
                    return TouchFeedback.create().onTouch(fuliziTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi;
                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi) {
                                fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
                                fuliziImg.setAlpha(1f);
                                topFulizi.setAlpha(1f);
                            } else {
                                fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
                                fuliziImg.setAlpha(0.5f);
                                topFulizi.setAlpha(0.5f);
                            }
                            DeviceStore.save();
                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi) {
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[10];
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            } else {
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[11];
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            stopSend();
                        }
                    });
                }
            }
        });
    }



    @Override
    public void onResume() {
        // The timer is checked on every resume, not only on first display.
        super.onResume();


        // If the stored end is still ahead, the remaining time is sent in 100 ms units with
        // RecMode[0x04]. For example, 65,000 ms left gives (65000 + 100) / 100 = 651, sent low
        // byte first as 0x8B, 0x02, 0x00. Three bytes hold up to 16,777,215 units, about 19.4
        // days; higher bits are dropped.
        long timerEndTime = DeviceStore.getTimerEndTime(deviceIndex);
        if (timerEndTime > System.currentTimeMillis()) {
            long units = (timerEndTime - System.currentTimeMillis() + 100) / 100;
            OperationBaseBean.PWMData[0] = (byte) units;
            OperationBaseBean.PWMData[1] = (byte) (units >> 8);
            OperationBaseBean.PWMData[2] = (byte) (units >> 16);
            sendCommand(OperationBaseBean.RecMode[0x04], OperationBaseBean.PWMData);
            stopSend();
        }
    }

    // =========================================================================
    // 定时相关
    // =========================================================================

    private void updateTimerState() {


        // Restarts the resend counter, so the next periodic resend is about 11 ticks away.
        countdownTimerTick = 0;
        // A time of 0 means no timer. In that case the row's visibility and the countdown are left
        // as they are, and only the cancel listener below is set again.
        long timerEnd = DeviceStore.getItem(deviceIndex).time;
        if (timerEnd != 0) {
            // A future end shows the row, starts or restarts the countdown and sends the remaining
            // units with RecMode[0x03]. An end in the past hides the row and cancels the
            // countdown.
            if (timerEnd > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                // The test above uses the entry's time field, while the text and the units use
                // DeviceStore.getTimerEndTime.
                long timerEndTime = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(timerEndTime - System.currentTimeMillis()));
                startCountdown(deviceIndex);

                // Same unit math as onResume: remaining ms plus 100, divided by 100, split into
                // three bytes, low byte first.
                long units = (timerEndTime - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[0x03], OperationBaseBean.PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                cancelCountdown();
            }
        }


        // The listener is set on every call, and each new one replaces the last, so repeated calls
        // do not stack handlers.
        timerNoTouch.setLongClickable(true);
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // The confirmation dialog opens from onPress of TouchFeedback6.onTouchLayout, not
                // from a release.
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {

                        DpDialogFragment.newInstance()
                                .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                                    @Override
                                    public void onTap() {

                                    }

                                    @Override
                                    public void onLongPress() {
                                        // Confirming sends RecMode[0x05] with three zero bytes and
                                        // then stopSend. After that the time is cleared in the
                                        // store, saved, the countdown cancelled and the row
                                        // hidden.
                                        OperationBaseBean.PWMData[0] = (byte) 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(OperationBaseBean.RecMode[0x05], OperationBaseBean.PWMData);
                                        stopSend();
                                        // This clears time through homeLeftBeen at
                                        // DeviceStore.getCurrentIndex(), then itemList at
                                        // deviceIndex, not through getItem.
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.save();
                                        cancelCountdown();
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
     * 启动倒计时定时器。
     */
    private void startCountdown(final int deviceNumber) {
        // Any earlier Timer is cancelled first, so at most one countdown runs per fragment. A
        // cancelled java.util.Timer cannot take new tasks, which is why a new one is created.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The first run is after 1000 ms and then every 1000 ms, on the Timer's own background
        // thread. All view work is passed to the UI thread through activity.runOnUiThread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The remaining time is worked out again from the stored end on every tick, so
                // late or skipped ticks do not make the display drift.
                long millisRemaining = DeviceStore.getTimerEndTime(deviceNumber) - System.currentTimeMillis();
                if (millisRemaining > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(millisRemaining));
                            // Tick example: starting from 0, ticks 1 to 10 only raise the counter
                            // to 10. Tick 11 resends the remaining units with RecMode[0x04] and
                            // sets the counter back to 0.
                            if (countdownTimerTick < 10) {
                                countdownTimerTick++;
                            } else {
                                countdownTimerTick = 0;
                                long timerEndTime = DeviceStore.getTimerEndTime(deviceNumber);
                                long units = (timerEndTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[0x04], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {

                    // At expiry, resetFanState is called from the Timer thread, so its body is
                    // posted to the UI thread. The dimming runnable and onCountdownFinished's
                    // runnable are posted after it and run after it, in that order.
                    resetFanState();
                    DeviceStore.save();
                    // Cancelling the Timer from inside its own task lets this run finish but stops
                    // later runs.
                    cancelCountdown();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopFanAnimation();
                            timerLin.setVisibility(View.GONE);
                            topFenglei.setAlpha(0.5f);
                            topFulizi.setAlpha(0.5f);
                            topCaiDeng.setAlpha(0.5f);
                            fengSuImg.setAlpha(0.5f);
                            shakeHeadImg.setAlpha(0.5f);
                            fengLeiImg.setAlpha(0.5f);
                            fuliziImg.setAlpha(0.5f);
                            rgbImg.setAlpha(0.5f);
                            dingshiImg.setAlpha(0.5f);
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            // At expiry RecMode[0x06] goes out through sendCommandAsync with an
                            // all-zero payload, after the icons are dimmed.
                            sendCommandAsync(OperationBaseBean.RecMode[0x06], OperationBaseBean.PWMData);
                        }
                    });
                    // The slider is locked and the row hidden after the reset and the send posted
                    // above.
                    onCountdownFinished();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Called on the Timer thread when the countdown has run out. It resets the timer views the way
     * the cancel dialog does (row hidden, tick counter back to 0) and locks the slider, as the
     * power-off path does, because the device is off now.
     */
    private void onCountdownFinished() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownTimerTick = 0;
                timerLin.setVisibility(View.GONE);
                extSeekBar.setHaveTouch(false);
            }
        });
    }

    /**
     * 取消倒计时定时器。
     */
    private void cancelCountdown() {
        // java.util.Timer.cancel may be called more than once, and later calls do nothing. The
        // field keeps the cancelled Timer until startCountdown replaces it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    // =========================================================================
    // 风扇动画相关
    // =========================================================================

    /**
     * 根据风速启动风扇旋转动画。
     *
     * @param speed 当前风速。
     */
    public void startFanAnimation(int speed) {
        // The running animator is cancelled before a new one is built, so only one spin drives
        // imgFan at a time.
        if (fanAnimator != null) {
            fanAnimator.cancel();
            fanAnimator = null;
        }
        // One turn from fanRotation to fanRotation + 360 lasts (140 - speed) * 10 ms. Speed 10
        // gives 1300 ms, 33 gives 1070 ms and 100 gives 400 ms, so the speed must stay below 140
        // for a positive duration. A repeat count of -1 is the animator's infinite value, so the
        // turn repeats until cancelled.
        fanAnimator = ViewAnimator.animate(imgFan)
                .rotation(fanRotation, 360 + fanRotation)
                .duration((long) ((140 - speed) * 10))
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // The angle is kept between 0 and 360 so it does not grow across restarts.
                        // A stop at 725 degrees stores 5.
                        fanRotation = imgFan.getRotation() % 360;
                        imgFan.setRotation(fanRotation);
                    }
                })
                .start();
    }

    /**
     * 停止风扇动画。
     */
    public void stopFanAnimation() {
        // The rotation is not reset, so the blades keep their last angle until the next
        // startFanAnimation.
        if (fanAnimator != null) {
            fanAnimator.cancel();
            fanAnimator = null;
        }
    }

    // =========================================================================
    // UI更新与挡位控制方法
    // =========================================================================

    /**
     * 应用风速等级1并更新相关 UI。
     */
    private void applySpeedLevelOne() {
        // Voice path for level 1, with the same values as the speed button. Three-speed stores
        // position 33 and sends FanCommand[3]; otherwise it stores position 25 and sends
        // FanCommand[2].
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
            speedNum = 1;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
            DeviceStore.save();
            skipSpeedUpdate = true;
            extSeekBar.setPositionSilently(33);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 33;
            fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
            DeviceStore.save();
            startFanAnimation(33);
            updateSpeedIcon();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[3];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        } else {
            speedNum = 1;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
            DeviceStore.save();
            extSeekBar.setPositionSilently(25);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 25;
            fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
            DeviceStore.save();
            startFanAnimation(25);
            updateSpeedIcon();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[2];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        }
    }

    /**
     * 应用风速等级2并更新相关 UI。
     */
    private void applySpeedLevelTwo() {
        // Level 2: position 66 and FanCommand[4] in three-speed mode, otherwise position 50 and
        // FanCommand[3].
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
            speedNum = 2;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
            DeviceStore.save();
            extSeekBar.setPositionSilently(66);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 66;
            fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
            DeviceStore.save();
            startFanAnimation(66);
            updateSpeedIcon();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[4];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        } else {
            speedNum = 2;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
            DeviceStore.save();
            skipSpeedUpdate = true;
            extSeekBar.setPositionSilently(50);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 50;
            fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
            DeviceStore.save();
            startFanAnimation(50);
            updateSpeedIcon();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[3];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        }
    }

    /**
     * 应用风速等级3并更新相关 UI。
     */
    private void applySpeedLevelThree() {
        // Level 3: position 100 and FanCommand[5] in three-speed mode, otherwise position 75 and
        // FanCommand[4].
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
            speedNum = 3;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
            DeviceStore.save();
            skipSpeedUpdate = true;
            extSeekBar.setPositionSilently(100);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
            fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
            DeviceStore.save();
            startFanAnimation(100);
            updateSpeedIcon();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[5];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        } else {
            speedNum = 3;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
            DeviceStore.save();
            skipSpeedUpdate = true;
            extSeekBar.setPositionSilently(75);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 75;
            fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
            DeviceStore.save();
            startFanAnimation(75);
            updateSpeedIcon();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[4];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
        }
    }

    /**
     * 应用风速等级4并更新相关 UI。
     */
    private void applySpeedLevelFour() {
        // Always uses the four-speed values, 100 and FanCommand[5]. The only caller refuses level
        // four when typeFan is 0x03.
        speedNum = 4;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedNum;
        DeviceStore.save();
        skipSpeedUpdate = true;
        extSeekBar.setPositionSilently(100);
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
        fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
        DeviceStore.save();
        startFanAnimation(100);
        updateSpeedIcon();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[5];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 切换风扇模式为三挡模式。
     */
    private void applySandangMode() {
        // Like the dialog's three-speed entry, but it also stores the slider's new position as
        // speedPosition and shows it. speedNum is kept, so a level-4 speedNum stays 4 with the
        // slider at 100.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 0x03;
        DeviceStore.save();
        if (speedNum == 0) {
            extSeekBar.setPositionSilently(0);
        } else if (speedNum == 1) {
            extSeekBar.setPositionSilently(33);
        } else if (speedNum == 2) {
            extSeekBar.setPositionSilently(66);
        } else {
            extSeekBar.setPositionSilently(100);
        }
        // Reading the position back from the slider stores whatever the slider ended up with after
        // setPositionSilently.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = extSeekBar.getPosition();
        fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
        DeviceStore.save();
        updateSpeedIcon();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[18];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 切换风扇模式为四挡模式。
     */
    private void applySidangMode() {
        // Four-speed counterpart: maps speedNum onto 0, 25, 50, 75 or 100, stores that position
        // and sends FanCommand[19].
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 0x04;
        DeviceStore.save();
        if (speedNum == 0) {
            extSeekBar.setPositionSilently(0);
        } else if (speedNum == 1) {
            extSeekBar.setPositionSilently(25);
        } else if (speedNum == 2) {
            extSeekBar.setPositionSilently(50);
        } else if (speedNum == 3) {
            extSeekBar.setPositionSilently(75);
        } else {
            extSeekBar.setPositionSilently(100);
        }
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = extSeekBar.getPosition();
        fanViewText.setText(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition + "");
        DeviceStore.save();
        updateSpeedIcon();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[19];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    @Override
    protected boolean handleRecognizedText(String command, TextView resultText) {
        // Returns false only for phrases not listed here, so the caller can handle them. Every
        // handled phrase sets resultText and speaks it. Speed-level, speed-mode, power and
        // negative-ion phrases check openOff. Swing, wind-type and display phrases act whatever
        // the power state.
        boolean handled = true;
        // A switch on String matches the whole phrase exactly, so a phrase with extra words or
        // punctuation goes to default. A null command throws NullPointerException here.
        switch (command) {
            case "风速一档":
            case "一档":
            case "风速切换到一档":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就切换到风速一档");
                    applySpeedLevelOne();
                }
                // Speaks whatever resultText now holds, either the refusal or the confirmation.
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "风速二档":
            case "二档":
            case "风速切换到二档":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就切换到风速二档");
                    applySpeedLevelTwo();
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "风速三档":
            case "三档":
            case "风速切换到三档":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就切换到风速三档");
                    applySpeedLevelThree();
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "风速四档":
            case "四档":
            case "风速切换到四档":
                // Level 4 is refused while the fan is off or typeFan is 0x03.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
                    resultText.setText("请先切换到风速四档模式");
                } else {
                    resultText.setText("好的，这就切换到风速四档");
                    applySpeedLevelFour();
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            // The mode phrases also require the fan to be on. The matching methods send even when
            // the mode is already set.
            case "风速三档模式":
            case "三档模式":
            case "风速切换到三档模式":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就切换到风速三档模式");
                    applySandangMode();
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "风速四档模式":
            case "四档模式":
            case "风速切换到四档模式":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就切换到风速四档模式");
                    applySidangMode();
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            // Swing, wind and display phrases set the reply and speak it before acting, and they
            // act even when the fan is off.
            case "上下摆动":
            case "上下摇头":
                resultText.setText("好的，这就切换到上下摇头");
                SpeechManager.speak(resultText.getText().toString());
                setSwingUpDown();
                break;
            case "左右摆动":
            case "左右摇头":
                resultText.setText("好的，这就切换到左右摇头");
                SpeechManager.speak(resultText.getText().toString());
                setSwingLeftRight();
                break;
            case "无穷摆动":
            case "循环摆动":
            case "无穷摇头":
            case "循环摇头":
                resultText.setText("好的，这就切换到无穷摇头");
                SpeechManager.speak(resultText.getText().toString());
                setSwingLoop();
                break;
            case "关闭摆动":
            case "关闭摇头":
                resultText.setText("好的，这就切换到关闭摇头");
                SpeechManager.speak(resultText.getText().toString());
                setSwingOff();
                break;
            case "正常风":
            case "切换正常风":
                resultText.setText("好的，这就切换到正常风");
                SpeechManager.speak(resultText.getText().toString());
                setNormalWind();
                break;
            case "睡眠风":
            case "切换睡眠风":
                resultText.setText("好的，这就切换到睡眠风");
                SpeechManager.speak(resultText.getText().toString());
                setSleepWind();
                break;
            case "自然风":
            case "切换自然风":
                resultText.setText("好的，这就切换到自然风");
                SpeechManager.speak(resultText.getText().toString());
                setNaturalWind();
                break;
            case "打开负离子":
            case "开负离子":
            case "负离子开":
            case "负离子打开":
            case "将负离子打开":
            case "把负离子打开":
            case "把负离子开了":
            case "将负离子开了":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就把负离子打开");
                    setFulizi(true);
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "关闭负离子":
            case "关负离子":
            case "负离子关":
            case "负离子关闭":
            case "将负离子关闭":
            case "把负离子关闭":
            case "把负离子关了":
            case "将负离子关了":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就把负离子关");
                    setFulizi(false);
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "打开风扇":
            case "开风扇":
            case "风扇打开":
            case "将风扇打开":
            case "把风扇打开":
            case "把风扇开了":
            case "将风扇开了":
                // Power-on refuses when the fan is already on, and power-off refuses when it is
                // already off, so setPowerOn runs only on a real change.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇,已经打开");
                } else {
                    resultText.setText("好的，这就把风扇打开");
                    setPowerOn(true);
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "关闭风扇":
            case "关风扇":
            case "风扇关闭":
            case "将风扇关闭":
            case "将风扇关了":
            case "把风扇关闭":
            case "把风扇关了":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    resultText.setText("风扇还没打开呢");
                } else {
                    resultText.setText("好的，这就把风扇关闭");
                    setPowerOn(false);
                }
                SpeechManager.speak(resultText.getText().toString());
                break;
            // Display phrases map to setLightRgb, which sets the value rather than flipping it and
            // then calls stopSend.
            case "打开屏显":
            case "开屏显":
            case "屏显打开":
            case "将屏显打开":
            case "把屏显打开":
            case "把屏显开了":
            case "将屏显开了":
                resultText.setText("好的，这就打开屏显");
                SpeechManager.speak(resultText.getText().toString());
                setLightRgb(true);
                break;
            case "关闭屏显":
            case "关屏显":
            case "屏显关闭":
            case "将屏显关闭":
            case "将屏显关了":
            case "把屏显关闭":
            case "把屏显关了":
                resultText.setText("好的，这就关闭屏显");
                SpeechManager.speak(resultText.getText().toString());
                setLightRgb(false);
                break;
            // Reply-only phrases: they set and speak a text but change no device state.
            case "不关你事":
            case "滚":
                resultText.setText("好吧，小睿这就溜");
                SpeechManager.speak(resultText.getText().toString());
                break;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                resultText.setText("好的，小睿先退下了");
                SpeechManager.speak(resultText.getText().toString());
                break;
            // Unknown phrases return false so the caller can handle them.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * 设置左右摇头模式。
     */
    private void setSwingLeftRight() {
        // Shares its values with the swing list's first entry: typeFanPosition 0 and
        // FanCommand[14], then stopSend.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 0;
        DeviceStore.save();
        shakeHeadImg.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
        shakeHeadText.setText(getString(R.string.ck_zuoyouabaidong));
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[14];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 设置上下摇头模式。
     */
    private void setSwingUpDown() {
        // typeFanPosition 1 with FanCommand[16], as in the swing list.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 1;
        DeviceStore.save();
        shakeHeadImg.setImageResource(R.mipmap.kongtiao_shangxiafeng);
        shakeHeadText.setText(getString(R.string.ck_shangxiabaidong));
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[16];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 设置无穷摇头模式。
     */
    private void setSwingLoop() {
        // typeFanPosition 2 with FanCommand[15].
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 2;
        DeviceStore.save();
        shakeHeadImg.setImageResource(R.mipmap.kongtiao_xuanhuan);
        shakeHeadText.setText(getString(R.string.ck_xunhuanbaidong));
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[15];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 关闭摇头模式。
     */
    private void setSwingOff() {
        // typeFanPosition 3 with FanCommand[17]. The label is f_tingzhifengshan, as in the swing
        // list.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 3;
        DeviceStore.save();
        shakeHeadImg.setImageResource(R.mipmap.kongtiao_tingzhi);
        shakeHeadText.setText(getString(R.string.f_tingzhifengshan));
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[17];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 设置风扇为正常风模式。
     */
    private void setNormalWind() {
        // The icon is redrawn before the value is stored. Normal wind is windType 0 with
        // FanCommand[7]; sleep is 2 with [8]; natural is 1 with [9].
        updateWindTypeIcon(0);
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
        DeviceStore.save();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[7];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 设置风扇为睡眠风模式。
     */
    private void setSleepWind() {
        updateWindTypeIcon(2);
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 2;
        DeviceStore.save();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[8];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 设置风扇为自然风模式。
     */
    private void setNaturalWind() {
        updateWindTypeIcon(1);
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 1;
        DeviceStore.save();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[9];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * 根据参数设置负离子状态。
     *
     * @param enable true 打开负离子；false 关闭负离子。
     */
    private void setFulizi(boolean enable) {
        // Sets rather than flips the value, so repeating a phrase sends the same command again.
        // The top indicator follows the value here as well.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi = enable;
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi) {
            fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
            fuliziImg.setAlpha(1f);
            topFulizi.setAlpha(1f);
        } else {
            fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
            fuliziImg.setAlpha(0.5f);
            topFulizi.setAlpha(0.5f);
        }
        DeviceStore.save();
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi) {
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[10];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[11];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
    }

    /**
     * 根据参数设置彩灯状态。
     *
     * @param enable true 打开彩灯；false 关闭彩灯。
     */
    private void setLightRgb(boolean enable) {
        // Same as setFulizi for lightRgb, with FanCommand[12] or [13], and it ends with stopSend.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = enable;
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb) {
            rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
            rgbImg.setAlpha(1f);
            topCaiDeng.setAlpha(1f);
        } else {
            rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
            rgbImg.setAlpha(0.5f);
            topCaiDeng.setAlpha(0.5f);
        }
        DeviceStore.save();
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb) {
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[12];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[13];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        stopSend();
    }

    /**
     * 根据参数设置风扇电源状态。
     *
     * @param power true 表示开机；false 表示关机。
     */
    private void setPowerOn(boolean power) {
        // openOff is written at lastClickedPosition and saved, then read back at deviceIndex to
        // choose the branch.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = power;
        DeviceStore.save();
        // Follows the power button's on path, except that speedPosition and fanViewText are left
        // as they were.
        if (DeviceStore.getItem(deviceIndex).openOff) {
            DeviceStore.getItem(deviceIndex).speedNum = 1;
            DeviceStore.getItem(deviceIndex).openOff = true;
            DeviceStore.getItem(deviceIndex).lightRgb = true;
            speedNum = 1;
            updateSpeedIcon();
            DeviceStore.save();
            skipSpeedUpdate = true;
            if (DeviceStore.getItem(deviceIndex).typeFan == 0x03) {
                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 33);
                startFanAnimation(DeviceStore.getItem(deviceIndex).speedNum * 33);
            } else {
                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 25);
                startFanAnimation(DeviceStore.getItem(deviceIndex).speedNum * 25);
            }
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[0];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            topFenglei.setAlpha(1f);
            topFulizi.setAlpha(0.5f);
            topCaiDeng.setAlpha(1f);
            fengSuImg.setAlpha(1f);
            shakeHeadImg.setAlpha(1f);
            fengLeiImg.setAlpha(1f);
            fuliziImg.setAlpha(0.5f);
            rgbImg.setAlpha(1f);
            dingshiImg.setAlpha(1f);
            extSeekBar.setHaveTouch(true);
        } else {
            // Follows the power button's off path. resetFanState runs at once if this is on the UI
            // thread and is posted otherwise.
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.save();
            resetFanState();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[1];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            topFenglei.setAlpha(0.5f);
            topFulizi.setAlpha(0.5f);
            topCaiDeng.setAlpha(0.5f);
            fengSuImg.setAlpha(0.5f);
            shakeHeadImg.setAlpha(0.5f);
            fengLeiImg.setAlpha(0.5f);
            fuliziImg.setAlpha(0.5f);
            rgbImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            stopFanAnimation();
            extSeekBar.setHaveTouch(false);
        }
        // One stopSend covers either branch, after its send.
        stopSend();
    }

    /**
     * 重置风扇状态到默认值，并更新 UI 显示。
     */
    private void resetFanState() {
        // Activity.runOnUiThread runs the body at once on the UI thread and posts it from other
        // threads, so a reset started by the countdown's Timer happens later on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 重置设备相关参数
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                // Every listed field goes back to its off value. typeFanPosition becomes 3, so the
                // swing icon below always ends as the stopped one.
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 3;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                DeviceStore.save();
                // 更新界面速度相关成员
                speedNum = 0;
                // Set after the field speedNum is 0 and before the slider moves to 0, so the next
                // throttled slider change is swallowed.
                skipSpeedUpdate = true;
                extSeekBar.setPositionSilently(0);
                updateSpeedIcon();
                // When deviceIndex names the same entry, windType is now 0 and the normal-wind
                // icon shows.
                updateWindTypeIcon(DeviceStore.getItem(deviceIndex).windType);
                // time is now 0, so updateTimerState leaves the row and countdown alone. It still
                // resets the tick counter and installs the cancel listener again.
                updateTimerState();
                // 根据重置后的状态更新摇头图标及文本
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 0) {
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
                    shakeHeadText.setText(getString(R.string.ck_zuoyouabaidong));
                } else if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 1) {
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_shangxiafeng);
                    shakeHeadText.setText(getString(R.string.ck_shangxiabaidong));
                } else if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 2) {
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_xuanhuan);
                    shakeHeadText.setText(getString(R.string.ck_xunhuanbaidong));
                } else {
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_tingzhi);
                    shakeHeadText.setText(getString(R.string.ck_guanbibaidong));
                }
                // 更新负离子及彩灯图标与透明度
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi) {
                    // Only fuliziImg and rgbImg are redrawn here. The top indicators keep whatever
                    // alpha the callers set, and both callers set them to 0.5.
                    fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
                    fuliziImg.setAlpha(1f);
                } else {
                    fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
                    fuliziImg.setAlpha(0.5f);
                }
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb) {
                    rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
                    rgbImg.setAlpha(1f);
                } else {
                    rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
                    rgbImg.setAlpha(0.5f);
                }
            }
        });
    }

    /**
     * 根据当前风扇档位更新对应图标。
     */
    private void updateSpeedIcon() {
        // Reads typeFan at lastClickedPosition and the field speedNum. Each switch's default
        // covers its top level and any larger or negative value.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 0x03) {
            switch (speedNum) {
                case 0:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_0);
                    break;
                case 1:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_1);
                    break;
                case 2:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_2);
                    break;
                default:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_3);
                    break;
            }
        } else {
            // Four-speed icons: 0 to 3 have their own icons, and anything else shows
            // ic_fan_icon_4_4.
            switch (speedNum) {
                case 0:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_4_0);
                    break;
                case 1:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_4_1);
                    break;
                case 2:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_4_2);
                    break;
                case 3:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_4_3);
                    break;
                default:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_4_4);
                    break;
            }
        }
    }

    /**
     * 根据风类型更新风类图标与文字显示。
     *
     * @param windType 风类型（0: 正常风；1: 自然风；2: 睡眠风）。
     */
    private void updateWindTypeIcon(int windType) {
        // Values other than 0, 1 and 2 change nothing, so the old icons and label stay.
        switch (windType) {
            case 0:
                fengLeiImg.setImageResource(R.mipmap.kongtiao_zhengchang);
                topFenglei.setImageResource(R.mipmap.kongtiao_zhengchang);
                fengLeiText.setText(getString(R.string.ck_zhengchangfeng));
                break;
            case 1:
                fengLeiImg.setImageResource(R.mipmap.kongtiao_jiankang);
                topFenglei.setImageResource(R.mipmap.kongtiao_jiankang);
                fengLeiText.setText(getString(R.string.ck_ziranfeng));
                break;
            case 2:
                fengLeiImg.setImageResource(R.mipmap.ic_light_xiaoyedeng);
                topFenglei.setImageResource(R.mipmap.ic_light_xiaoyedeng);
                fengLeiText.setText(getString(R.string.ck_shuiminfeng));
                break;
        }
    }

    @Override
    protected void applySyncData(Byte[] datas) {
    }

    /**
     * 销毁时取消倒计时定时器。
     */
    @Override
    public void onDestroy() {
        // The Timer is cancelled before the fragment goes away, so its task stops posting work to
        // these views.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        // Re-reads the stored end time, which may start or stop the countdown and send the
        // remaining time, then calls checkStartTime for this index.
        updateTimerState();
        checkStartTime(deviceIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteCurrentDeviceEvent event) {
        // Posts RemoveDeviceEvent for this device, then leaves the screen.
        EventBus.getDefault().post(new RemoveDeviceEvent(deviceIndex));
        // deviceIndex is read for the event before goBack leaves the screen.
        goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair event) {
        // The handler runs on the main thread (ThreadMode.MAIN), so new Handler() posts to the
        // main looper. After the 200 ms delay the fragment may be detached, and isAdded() guards
        // getChildFragmentManager, which throws when the fragment is not attached.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // This already runs on the UI thread, so runOnUiThread executes the dialog code at
                // once.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(event.item,event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemSet event) {
        // Same delay and isAdded() pattern, opening ShangDianDialogFragment with the event's item
        // and items.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ShangDianDialogFragment.newInstance(event.item,event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListHolder event) {
        // Same pattern. CodeConnectDialogFragment gets the event's list and false, the same
        // arguments the pairing button passes with an empty list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        CodeConnectDialogFragment.newInstance(event.items,false).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemDraft event) {
        // Shown at once, with no delay and no isAdded() check.
        SwitchClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListWrapper event) {
        // Same pattern, opening CodeDisConnectDialogFragment with the event's list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PairAllRequestedEvent event) {
        // The pairing button posts this event only when the first ext entry's i is 2. Unless ext
        // changes during the 200 ms delay, the check below then picks
        // ConnectAllLoadingNoMiDialogFragment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 0x02) {
                            ConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            ConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final UnpairAllRequestedEvent event) {
        // Counterpart for UnpairAllRequestedEvent: i of 0x02 picks
        // DisConnectAllLoadingNoMiDialogFragment, otherwise DisConnectAllLoadingDialogFragment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 0x02) {
                            DisConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            DisConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemCollection event) {
        // Same delayed, isAdded()-guarded pattern, opening SwitchYiClassNameDialogFragment with
        // the event's item and items.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        // Only the title is refreshed. The other views keep their state until the next initViews.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }
}
