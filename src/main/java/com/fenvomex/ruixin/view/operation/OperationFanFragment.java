/*
 * Runs the control screen for one fan. Touches, a speed slider, option dialogs and recognized
 * voice phrases each update the device's stored item in DeviceStore, refresh the matching icons
 * and alphas, and send a command through the inherited sendCommand family, usually followed by
 * stopSend. Speed is held in two forms that are kept in step by fixed tables for three- and
 * four-speed mode: a level (speedLevel and the stored speedNum) and a slider position from 0 to
 * 100 (speedPosition). A countdown runs on a java.util.Timer, switches to the UI thread for every
 * view change, resends the remaining time every eleventh tick and puts the screen in its
 * powered-off look once the end passes. EventBus handlers open the pairing and naming dialogs,
 * refresh the name and the timer, and react to pairing changes.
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

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.event.RemoveDeviceEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.event.DeleteCurrentDeviceEvent;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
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
import com.fenvomex.ruixin.view.dialog.CodeConnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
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
 * Control screen for one fan device. All state lives in the DeviceStore item and is saved after
 * each change. Commands go out by filling the static OperationBaseBean.PWMData buffer (three
 * bytes) and passing it with a RecMode entry to sendCommand or one of its variants. In this class
 * openOff true is the powered-on state: every power-on path sets it true and every power-off path
 * sets it false.
 */
public class OperationFanFragment extends BaseOperationFragment {
    /**
     * ButterKnife fills these fields from the R.id ids of operation_fan_fragment when the view is
     * bound. Until then every view field below holds Java's default null, so all view work starts
     * in initViews or in the handlers that run after it.
     */
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.openCloseTouch)
    LinearLayout openCloseTouch;
    /**
     * Shows the stored device name. A long press on it opens the rename dialog, and
     * DeviceUpdatedEvent refreshes the text afterwards.
     */
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.barHeight)
    View barHeight;
    /**
     * The three top status icons use the same alpha rule as the option buttons: 1 for on or active
     * and 0.5 for off or dimmed. topFenglei also takes the wind-type image chosen in setWindType.
     */
    @BindView(R.id.topFenglei)
    ImageView topFenglei;
    @BindView(R.id.topFulizi)
    ImageView topFulizi;
    @BindView(R.id.topCaiDeng)
    ImageView topCaiDeng;
    /**
     * Shows the slider position as a number from 0 to 100, not the level number. For example,
     * level 2 in three-speed mode shows 66.
     */
    @BindView(R.id.fanViewText)
    TextView fanViewText;
    @BindView(R.id.imgFan)
    ImageView imgFan;
    /**
     * The speed slider. The code here moves it between 0 and 100 with setPositionSilently or
     * setPositionInit. setHaveTouch(false) is applied in every powered-off state, and
     * setHaveTouch(true) in every powered-on state.
     */
    @BindView(R.id.extSeekBar)
    LinSeekBar extSeekBar;
    @BindView(R.id.fengSuImg)
    ImageView fengSuImg;
    @BindView(R.id.fengLeiImg)
    ImageView fengLeiImg;
    @BindView(R.id.fengLeiText)
    TextView fengLeiText;
    @BindView(R.id.fengLeiTouch)
    LinearLayout fengLeiTouch;
    @BindView(R.id.fengSuTouch)
    LinearLayout fengSuTouch;
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.shakeHeadImg)
    ImageView shakeHeadImg;
    @BindView(R.id.shakeHeadText)
    TextView shakeHeadText;
    @BindView(R.id.fuliziImg)
    ImageView fuliziImg;
    @BindView(R.id.rgbImg)
    ImageView rgbImg;
    @BindView(R.id.shakeHeadTouch)
    LinearLayout shakeHeadTouch;
    @BindView(R.id.rgbTouch)
    LinearLayout rgbTouch;
    @BindView(R.id.fuliziTouch)
    LinearLayout fuliziTouch;
    /**
     * Its alpha tracks the connection: 1 while connected or paired, 0.5 while disconnected,
     * unpaired or powered off.
     */
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.timerText)
    TextView timerText;
    /**
     * timerLin holds the countdown text and is shown only while a stored end time lies in the
     * future. A long press on timerNoTouch asks whether to cancel the timer.
     */
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;

    /**
     * 档位控制调整
     */
    private int speedLevel = 1; // 档位：四档模式0-4档，三档模式0-3档
    /**
     * Raised by most code-driven speed changes (level buttons, voice, power-on, reset) just before
     * they move the slider with setPositionSilently. The next slider change that passes the throttle in
     * onPositionChanged consumes it and is then not sent to the device. The initial true value
     * swallows the first such change after the screen opens in the same way.
     */
    private boolean ignoreNextSpeedChange = true; // 是否忽略下一次滑动条档位变化
    /**
     * The single countdown that is running. Each start cancels the previous Timer and creates a
     * new one, because a cancelled java.util.Timer can never be scheduled again. hideTimerView
     * cancels it but leaves the reference in place, which is harmless because cancel on an already
     * cancelled Timer has no effect.
     */
    private Timer countdownTimer =  null;
    /**
     * The running spin animation of imgFan, or null when the fan icon is still. startFanRotation
     * always cancels the old one first, so at most one animator drives the view.
     */
    private ViewAnimator fanAnimator;

    /**
     * Sets level 1 for the current mode. It writes speedNum and speedPosition, moves the slider,
     * restarts the spin at that position, refreshes the icon and sends a fixed level command with
     * RecMode[0]. In three-speed mode, level 1 is position 33 with FanCommand[3]. In four-speed
     * mode it is position 25 with FanCommand[2].
     */
    private void applySpeedLevel1() {
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 3) {
            // 三档模式：变到1档
            speedLevel = 1;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
            DeviceStore.save();
            ignoreNextSpeedChange = true;

                // The position is a fixed table value, not computed from the level. In three-speed
                // mode the levels map to 33, 66 and 100.
                extSeekBar.setPositionSilently(33);
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 33;
                fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                DeviceStore.save();
                // The spin period follows the position: (140 - 33) × 10 = 1070 ms per turn.
                startFanRotation(33);
            updateSpeedIcon();
                // 发送设置档位命令
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[3];
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                stopSend();
        } else {
            // 四档模式：变到1档
            speedLevel = 1;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
            DeviceStore.save();

                extSeekBar.setPositionSilently(25);
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 25;
                fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                DeviceStore.save();
                // A spin at position 25 takes (140 - 25) × 10 = 1150 ms per turn.
                startFanRotation(25);
            updateSpeedIcon();
                // 发送设置档位命令
                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[2];
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                stopSend();
        }
    }

    /**
     * Level 2 is position 66 with FanCommand[4] in three-speed mode, and position 50 with
     * FanCommand[3] in four-speed mode. It otherwise follows the same store, slider, spin, icon
     * and send order as applySpeedLevel1.
     */
    private void applySpeedLevel2() {
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 3) {
            // 三档模式：变到2档
            speedLevel = 2;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
            DeviceStore.save();

                extSeekBar.setPositionSilently(66);
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 66;
                fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                DeviceStore.save();
                startFanRotation(66);
            updateSpeedIcon();
                // 发送设置档位命令
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[4];
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                stopSend();
        } else {
            // 四档模式：变到2档
            speedLevel = 2;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
            DeviceStore.save();
            ignoreNextSpeedChange = true;

                extSeekBar.setPositionSilently(50);
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 50;
                fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                DeviceStore.save();
                startFanRotation(50);
            updateSpeedIcon();
                // 发送设置档位命令
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[3];
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                stopSend();
        }
    }

    /**
     * Level 3 is the top level in three-speed mode (position 100, FanCommand[5]). In four-speed
     * mode it is position 75 with FanCommand[4].
     */
    private void applySpeedLevel3() {
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 3) {
            // 三档模式：变到3档
            speedLevel = 3;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
            DeviceStore.save();
            ignoreNextSpeedChange = true;

                extSeekBar.setPositionSilently(100);
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
                fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                DeviceStore.save();
                // Position 100 gives the fastest spin used here: (140 - 100) × 10 = 400 ms per
                // turn.
                startFanRotation(100);
            updateSpeedIcon();
                // 发送设置档位命令
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[5];
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                stopSend();
        } else {
            // 四档模式：变到3档
            speedLevel = 3;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
            DeviceStore.save();
            ignoreNextSpeedChange = true;

                extSeekBar.setPositionSilently(75);
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 75;
                fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                DeviceStore.save();
                startFanRotation(75);
            updateSpeedIcon();
                // 发送设置档位命令
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[4];
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                stopSend();
        }
    }

    /**
     * Has no typeFan check and always uses the four-speed values: position 100 and FanCommand[5].
     * The voice handler refuses level 4 while typeFan is 3, before this method is ever reached.
     */
    private void applySpeedLevel4() {
        // 四档模式：直接变到4档
        speedLevel = 4;
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
        DeviceStore.save();
        ignoreNextSpeedChange = true;

            extSeekBar.setPositionSilently(100);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
            fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
            DeviceStore.save();
            startFanRotation(100);
        updateSpeedIcon();
            // 发送设置档位命令
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[5];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            stopSend();
    }

    /**
     * Changes only the mode and keeps speedLevel, then remaps the slider to the new table and
     * sends FanCommand[18]. No level command follows. For example, level 4 from four-speed mode
     * falls into the final else and moves to 100. speedLevel stays 4, and updateSpeedIcon draws it
     * with the three-speed default (3_3) icon.
     */
    private void switchToThreeSpeedMode() {
        // 切换到3档模式
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 3;
        DeviceStore.save();

        // 调整档位显示
        if (speedLevel == 0) {
            // Level 0 stays at position 0 in both tables, so a stopped fan stays stopped across a
            // mode change.
            extSeekBar.setPositionSilently(0);
        } else if (speedLevel == 1) {
            extSeekBar.setPositionSilently(33);
        } else if (speedLevel == 2) {
            extSeekBar.setPositionSilently(66);
        } else {
            extSeekBar.setPositionSilently(100);
        }
        // The stored and shown positions are read back from the slider after setPositionSilently, so they
        // follow what the slider holds.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = extSeekBar.getPosition();
        fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
        DeviceStore.save();
        updateSpeedIcon();

        // 发送切换到3档模式命令
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[18];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * The four-speed counterpart of switchToThreeSpeedMode. It keeps speedLevel, remaps the slider
     * with 25 per level and sends FanCommand[19]. For example, level 3 from three-speed mode
     * (position 100) becomes position 75 here.
     */
    private void switchToFourSpeedMode() {
        // 切换到4档模式
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 4;
        DeviceStore.save();

        // 调整档位显示
        if (speedLevel == 0) {
            extSeekBar.setPositionSilently(0);
        } else if (speedLevel == 1) {
            extSeekBar.setPositionSilently(25);
        } else if (speedLevel == 2) {
            extSeekBar.setPositionSilently(50);
        } else if (speedLevel == 3) {
            extSeekBar.setPositionSilently(75);
        } else {
            extSeekBar.setPositionSilently(100);
        }
        // The position is read back from the slider, the same way switchToThreeSpeedMode does it,
        // so the stored and shown values match whatever the slider accepted.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = extSeekBar.getPosition();
        fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
        DeviceStore.save();
        updateSpeedIcon();

        // 发送切换到4档模式命令
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[19];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    // 语音命令处理
    @Override
    protected boolean handleRecognizedText(String command, TextView operFragmentRecognizerText) {
        boolean handled = true;
        switch (command) {
            case "风速一档":
            case "一档":
            case "风速切换到一档":
            // While openOff is false the reply is a refusal and nothing is sent. The same guard is
            // used for levels 2 and 3, the ion phrases, the power-off phrases and the three- and
            // four-speed mode phrases.
            if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就切换到风速一档");
                    applySpeedLevel1();
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            case "风速二档":
            case "二档":
            case "风速切换到二档":
            if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就切换到风速二档");
                    applySpeedLevel2();
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            case "风速三档":
            case "三档":
            case "风速切换到三档":
            if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就切换到风速三档");
                    applySpeedLevel3();
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            case "风速四档":
            case "四档":
            case "风速切换到四档":
                // Level 4 exists only in four-speed mode and only while the fan is on.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 3) {
                    operFragmentRecognizerText.setText("请先切换到风速四档模式");
                } else {
                    operFragmentRecognizerText.setText("好的，这就切换到风速四档");
                    applySpeedLevel4();
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            case "风速三档模式":
            case "三档模式":
            case "风速切换到三档模式":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就切换到风速三档模式");
                    switchToThreeSpeedMode();
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            case "风速四档模式":
            case "四档模式":
            case "风速切换到四档模式":
            if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就切换到风速四档模式");
                    switchToFourSpeedMode();
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            // The swing, wind-type and display phrase groups have no openOff guard. They speak the
            // reply first and then call the setter, which stores the choice and sends its command
            // whatever the power state.
            case "上下摆动":
            case "上下摇头":
                operFragmentRecognizerText.setText("好的，这就切换到上下摇头");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setSwingUpDown();
                    break;
            case "左右摆动":
            case "左右摇头":
                operFragmentRecognizerText.setText("好的，这就切换到左右摇头");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setSwingLeftRight();
                    break;
            case "无穷摆动":
            case "循环摆动":
            case "无穷摇头":
            case "循环摇头":
                operFragmentRecognizerText.setText("好的，这就切换到无穷摇头");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setSwingCycle();
                    break;
            case "关闭摆动":
            case "关闭摇头":
                operFragmentRecognizerText.setText("好的，这就切换到关闭摇头");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setSwingOff();
                    break;
            // Wind phrases map to setNormalWind, setSleepWind and setNaturalWind, which store
            // windType 0, 2 and 1 and send FanCommand[7], [8] and [9].
            case "正常风":
            case "切换正常风":
                operFragmentRecognizerText.setText("好的，这就切换到正常风");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setNormalWind();
                    break;
            case "睡眠风":
            case "切换睡眠风":
                operFragmentRecognizerText.setText("好的，这就切换到睡眠风");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setSleepWind();
                    break;
            case "自然风":
            case "切换自然风":
                operFragmentRecognizerText.setText("好的，这就切换到自然风");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setNaturalWind();
                    break;
            // The ion phrases call setNegativeIon, which sends without stopSend. The ion touch
            // button instead calls stopSend on release.
            case "打开负离子":
            case "开负离子":
            case "负离子开":
            case "负离子打开":
            case "将负离子打开":
            case "把负离子打开":
            case "把负离子开了":
            case "将负离子开了":
            if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就把负离子打开");
                    setNegativeIon(true);
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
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
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就把负离子关");
                    setNegativeIon(false);
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            // The guard here is reversed: the refusal comes when openOff is already true, and
            // setFanPower(true) runs only when the fan is off.
            case "打开风扇":
            case "开风扇":
            case "风扇打开":
            case "将风扇打开":
            case "把风扇打开":
            case "把风扇开了":
            case "将风扇开了":
            if (DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇,已经打开");
                } else {
                    operFragmentRecognizerText.setText("好的，这就把风扇打开");
                    setFanPower(true);
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            case "关闭风扇":
            case "关风扇":
            case "风扇关闭":
            case "将风扇关闭":
            case "将风扇关了":
            case "把风扇关闭":
            case "把风扇关了":
            // Power-off goes through setFanPower(false), which clears the stored state with
            // resetFanState and sends FanCommand[1].
            if (!DeviceStore.getItem(deviceIndex).openOff) {
                    operFragmentRecognizerText.setText("风扇还没打开呢");
                } else {
                    operFragmentRecognizerText.setText("好的，这就把风扇关闭");
                    setFanPower(false);
                }
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            // Display phrases call setLightRgb, which sets lightRgb and sends FanCommand[12] for
            // on or [13] for off.
            case "打开屏显":
            case "开屏显":
            case "屏显打开":
            case "将屏显打开":
            case "把屏显打开":
            case "把屏显开了":
            case "将屏显开了":
                operFragmentRecognizerText.setText("好的，这就打开屏显");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setLightRgb(true);
                    break;
            case "关闭屏显":
            case "关屏显":
            case "屏显关闭":
            case "将屏显关闭":
            case "将屏显关了":
            case "把屏显关闭":
            case "把屏显关了":
                operFragmentRecognizerText.setText("好的，这就关闭屏显");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                setLightRgb(false);
                    break;
            // These two groups only reply and speak. They send no command and change no state.
            case "不关你事":
            case "滚":
                operFragmentRecognizerText.setText("好吧，小炜这就溜");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                operFragmentRecognizerText.setText("好的，小炜先退下了");
                SpeechManager.speak(operFragmentRecognizerText.getText().toString());
                break;
            // Unmatched text leaves the recognizer view untouched and nothing is spoken here.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    // 摇头功能
    private void setSwingLeftRight() {
        // Swing codes stored in typeFanPosition are 0 for left-right, 1 for up-down, 2 for cycling
        // and 3 for off. initViews and resetFanState read these same codes. The commands do not
        // follow the code order: left-right sends FanCommand[14], cycling [15], up-down [16] and
        // off [17].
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
     * Up-down swing stores code 1 and sends FanCommand[16].
     */
    private void setSwingUpDown() {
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
     * Cycling swing stores code 2 and sends FanCommand[15].
     */
    private void setSwingCycle() {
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
     * Swing off stores code 3, the same value resetFanState writes on power-off, and sends
     * FanCommand[17].
     */
    private void setSwingOff() {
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

    // 风类型功能
    private void setNormalWind() {
        // setWindType only swaps images and text. The stored windType and the command are set
        // separately after it. Codes are 0 for normal, 1 for natural and 2 for sleep.
        setWindType(0);
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
        DeviceStore.save();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[7];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Sleep wind is code 2 and sends FanCommand[8]. Code order and command order differ between
     * sleep and natural wind.
     */
    private void setSleepWind() {
        setWindType(2);
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 2;
        DeviceStore.save();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[8];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Natural wind is code 1 and sends FanCommand[9].
     */
    private void setNaturalWind() {
        setWindType(1);
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 1;
        DeviceStore.save();
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[9];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    // 负离子功能
    private void setNegativeIon(boolean enable) {
        // Ion on sends FanCommand[10] and off sends [11]. Both states use the same image; only the
        // alpha (1 or 0.5) differs. This setter sends without calling stopSend.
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
        // The store is saved after the views change and before the command goes out, so the stored
        // value already matches the command being sent.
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

    // 屏显功能
    private void setLightRgb(boolean enable) {
        // Display light on sends FanCommand[12] and off sends [13]. This setter calls stopSend
        // after sending.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = enable;
        // The branch reads the stored flag back rather than the parameter. Both are the same
        // value, because it was written just above.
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

    // 风扇电源控制
    private void setFanPower(boolean enable) {
        // openOff is written at lastClickedPosition, but the branch and the later writes use
        // deviceIndex. The on branch sets level 1 with the display light on, moves the slider to
        // speedNum × 33 or × 25, starts the spin and sends FanCommand[0]. The off branch clears
        // everything through resetFanState, sends FanCommand[1], dims the controls, stops the spin
        // and locks the slider. stopSend runs after either branch.
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = enable;
        DeviceStore.save();

        if (DeviceStore.getItem(deviceIndex).openOff) {
            DeviceStore.getItem(deviceIndex).speedNum = 1;
            DeviceStore.getItem(deviceIndex).openOff = true;
            DeviceStore.getItem(deviceIndex).lightRgb = true;
            speedLevel = 1;
            updateSpeedIcon();
            DeviceStore.save();
            // The flag is raised before setPositionSilently, as in the level setters, so the
            // slider change that follows is not sent again as a raw position.
            ignoreNextSpeedChange = true;
            if (DeviceStore.getItem(deviceIndex).typeFan == 3) {
                // speedNum was just set to 1, so this gives 1 × 33 = 33 in three-speed mode and 1
                // × 25 = 25 in four-speed mode. The spin uses the same number: 1070 ms or 1150 ms
                // per turn.
                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 33);
                startFanRotation(DeviceStore.getItem(deviceIndex).speedNum * 33);
            } else {
                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 25);
                startFanRotation(DeviceStore.getItem(deviceIndex).speedNum * 25);
            }
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[0];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            topFenglei.setAlpha(1f);
            // The ion icons are shown dim on power-on whatever fulizi holds, while both display
            // icons go to full alpha because lightRgb was just set true.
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
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.save();
            // resetFanState writes openOff, speedNum, the slider and the option icons back to
            // their off values. It is called before FanCommand[1] is filled, so its own reads and
            // writes do not touch PWMData.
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
            stopFanRotation();
            // Locking the slider keeps position changes, and with them raw-position commands, from
            // happening while the fan is off. initViews and onDeviceOff lock it the same way.
            extSeekBar.setHaveTouch(false);
        }
        stopSend();
    }

    /**
     * This screen ignores incoming sync data; the override is empty.
     */
    @Override
    protected void applySyncData(Byte[] data) {
    }
    /**
     * Set through setDeviceIndex and read back from the arguments in initViews. Power, connection,
     * timer and name reads use this index. Most mode, swing, ion and display reads and writes go
     * through HomeListPresenter.lastClickedPosition instead.
     */
    private int deviceIndex;


    /**
     * The angle the next spin starts from. The stop listener in startFanRotation keeps it between
     * 0 and 360 for the non-negative rotations used here, so a restart continues from where the
     * icon stopped.
     */
    private float fanRotation = 0.0f;
    /**
     * Writes the index both to the field and to the arguments Bundle, so initViews reads the same
     * value after the fragment is recreated. If the fragment has no arguments, only the field is
     * set.
     */
    public void setDeviceIndex(int index) {
        this.deviceIndex = index;
        if (getArguments() != null) getArguments().putInt("deviceIndex", index);
    }

    /**
     * Arguments start empty; the device is chosen through setDeviceIndex, which stores it there
     * and has to run before the views are built.
     */
    public static OperationFanFragment newInstance() {
        Bundle args = new Bundle();
        OperationFanFragment fragment = new OperationFanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_fan_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * count is a slider position. Each turn takes (140 - count) × 10 ms, so a higher position
     * spins faster: 10 gives 1300 ms, 50 gives 900 ms and 100 gives 400 ms. repeatCount(-1) keeps
     * it turning until cancel, and the running animator is cancelled first so two spins never
     * fight over imgFan.
     */
    public void startFanRotation(int count) {
        // 停止之前的动画
        if (fanAnimator != null) {
            fanAnimator.cancel();
            fanAnimator = null;
        }


        // Rotating from fanRotation to fanRotation + 360 makes every turn a full circle starting
        // at the saved angle, instead of snapping back to 0 on each restart.
        fanAnimator = ViewAnimator.animate(imgFan)
                .rotation(fanRotation, fanRotation + 360f)
                .duration((long) ((140-count)*10))
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // 动画结束时更新当前角度，确保角度在0-360范围内
                        fanRotation = imgFan.getRotation() % 360f;
                        imgFan.setRotation(fanRotation);
                    }
                })
                .start();
    }

    /**
     * Leaves imgFan at its current angle. Clearing the field tells a later startFanRotation that
     * there is nothing to cancel.
     */
    public void stopFanRotation() {
        if (fanAnimator != null) {
            fanAnimator.cancel();
            fanAnimator = null;
        }

    }

    /**
     * A value of 0 means no slider change has been seen yet. After that it holds the time of the
     * last change that passed the throttle in onPositionChanged, and it is never reset while the
     * fragment lives.
     */
    private long lastSeekTime = 0;
    private static final long SEEK_INTERVAL = 300; // 设置时间间隔，单位为毫秒

    // 模式循环控制标志
    private boolean skipNextModeCycle = false;
    
    // 触摸防抖
    private long lastTouchTime = 0;
    /**
     * One lastTouchTime is shared by six controls: pairing, disconnect, timer, speed, wind type
     * and swing. A release on any of them within 220 ms of the last accepted release on any other
     * is swallowed. For example, a speed tap at t and a wind tap at t + 150 drop the wind tap.
     */
    private static final long TOUCH_INTERVAL = 220; // 220毫秒的触摸间隔

    @Override
    protected void initViews() {
        // The index is restored from the arguments before super.initViews() runs, with the current
        // field as the fallback when the key is missing.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        // Sets the status bar to non-dark text over this screen. barHeight is then sized to the
        // status bar below so the content starts under it.
        ImmersionBar.with(this)
                .statusBarDarkFont(false,0.2f)
                .init();
//        设置倒计时
        restoreTimerState();
//       设置档位
        speedLevel = DeviceStore.getItem(HomeListPresenter.lastClickedPosition). speedNum;
        updateSpeedIcon();
        ignoreNextSpeedChange = true;
        ignoreNextSpeedChange = true;
//        设置滑动条颜色
        extSeekBar.setRange(0xFFFFFF, 0x99FFFFFF);
        // Connection shows only as alpha on disconnectImg. In the powered-off branch below, the
        // icon is dimmed even when the device is connected.
        if (!DeviceStore.isConnected(deviceIndex)) {
            disconnectImg.setAlpha(0.5f);
        }else{
            disconnectImg.setAlpha(1f);
        }
        // Powered-off look: the text shows 0, no spin, every option icon is at 0.5 and the slider
        // is locked. These are the same values as the power-off paths and onDeviceOff.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            fanViewText.setText("0");
            stopFanRotation();
            topFenglei.setAlpha(0.5f);
            topFulizi.setAlpha(0.5f);
            topCaiDeng.setAlpha(0.5f);
            fengSuImg.setAlpha(0.5f);
            shakeHeadImg.setAlpha(0.5f);
            fengLeiImg.setAlpha(0.5f);
            fuliziImg.setAlpha(0.5f);
            rgbImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            disconnectImg.setAlpha(0.5f);
            extSeekBar.setHaveTouch(false);
        }else{
            // Powered on: the slider, spin and text all come from the stored speedPosition. For
            // example, a stored 66 spins at (140 - 66) × 10 = 740 ms per turn.
            extSeekBar.setPositionInit(DeviceStore.getItem(deviceIndex).speedPosition);
            extSeekBar.setHaveTouch(true);
            startFanRotation(DeviceStore.getItem(deviceIndex).speedPosition);
            fanViewText.setText(""+DeviceStore.getItem(deviceIndex).speedPosition);
        }
//        设置起始值
        extSeekBar.setMinPosition(10);
//        设置摇头图标

        if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 0){
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
            shakeHeadText.setText(getString(R.string.ck_zuoyouabaidong));
        }else if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 1){
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_shangxiafeng);
            shakeHeadText.setText(getString(R.string.ck_shangxiabaidong));
        }else if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 2){
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_xuanhuan);
            shakeHeadText.setText(getString(R.string.ck_xunhuanbaidong));
        }else{
            shakeHeadImg.setImageResource(R.mipmap.kongtiao_tingzhi);
            shakeHeadText.setText(getString(R.string.ck_guanbibaidong));
        }
//        设置负离子图表
        if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi == true){
            fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
            fuliziImg.setAlpha(1f);
            topFulizi.setAlpha(1f);
        }else{
            fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
            fuliziImg.setAlpha(0.5f);
            topFulizi.setAlpha(0.5f);
        }
//        设置显示命令
        if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb == true){
            rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
            rgbImg.setAlpha(1f);
            topCaiDeng.setAlpha(1f);
        }else{
            rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
            rgbImg.setAlpha(0.5f);
            topCaiDeng.setAlpha(0.5f);
        }
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);

        // A long press on the name opens ClassNameDialogFragment for the item at
        // lastClickedPosition. softwareText is refreshed later by the DeviceUpdatedEvent
        // handler, not here.
        softwareText.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition)
                        .showDialog(getChildFragmentManager());
                return true;
            }
        });
        // barHeight is a spacer. Its height is set to the status bar height from DisplayUtil.
        LinearLayout.LayoutParams linearDraw = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        linearDraw.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(linearDraw);
        // setWindType leaves the views unchanged for stored values other than 0, 1 and 2.
        setWindType(DeviceStore.getItem(deviceIndex).windType);
        // 返回键逻辑
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Power toggles on release through TouchFeedback7. The body repeats setFanPower's two
        // branches, but also writes speedPosition: 10 on power-on and 0 on power-off.
        openCloseTouch.setLongClickable(true);
        openCloseTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback7.create().onTouch(openCloseTouch, motionEvent,
                        new TouchFeedback7.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback7.ReleaseCallback(){
                            @Override
                            public void onRelease() {
                                if(!DeviceStore.getItem(deviceIndex).openOff){
                                    DeviceStore.getItem(deviceIndex).speedNum = 1;
                                    DeviceStore.getItem(deviceIndex).openOff = true;
                                    DeviceStore.getItem(deviceIndex).lightRgb = true;
                                    // fanViewText shows this stored 10, while the slider and spin
                                    // below use speedNum × 33 or × 25, which is 33 or 25 at level
                                    // 1.
                                    DeviceStore.getItem(deviceIndex).speedPosition = 10;
                                    speedLevel = 1;
                                    updateSpeedIcon();
                                    DeviceStore.save();
                                    ignoreNextSpeedChange = true;
                                    fanViewText.setText(""+DeviceStore.getItem(deviceIndex).speedPosition);
                                    if(DeviceStore.getItem(deviceIndex).typeFan == 3){
                                        extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 33);
                                        startFanRotation(DeviceStore.getItem(deviceIndex).speedNum * 33);
                                    }else{
                                        extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).speedNum * 25);
                                        startFanRotation(DeviceStore.getItem(deviceIndex).speedNum * 25);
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
                                }else{
                                    // Power-off sets speedPosition to 0 and shows it before
                                    // resetFanState runs. resetFanState writes the same 0 again.
                                    DeviceStore.getItem(deviceIndex).openOff = false;
                                    DeviceStore.getItem(deviceIndex).speedPosition = 0;
                                    DeviceStore.save();
                                    fanViewText.setText(""+DeviceStore.getItem(deviceIndex).speedPosition);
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
                                    stopFanRotation();
                                    extSeekBar.setHaveTouch(false);
                                }
                            }
                        });

            }
        });
        // Touch-down and touch-up only restart the spin at the finger's position for immediate
        // feedback. Storing and sending happen in onPositionChanged.
        extSeekBar.setTouchListener(new LinSeekBar.OnPositionChangeListener() {
            @Override
            public void onTouchDown(int currentPosition) {
                startFanRotation(currentPosition);
            }
            @Override
            public void onPositionChanged(int currentPosition) {
                // Every change updates the shown number, the stored position and the level right
                // away. Only the sending of the command is throttled below.
                fanViewText.setText(""+currentPosition);
                DeviceStore.getItem(deviceIndex).speedPosition = currentPosition;
                DeviceStore.save();
                // Level bands for three-speed mode: 0 → 0, 1–33 → 1, 34–66 → 2, 67 and above → 3. For
                // four-speed mode: 0 → 0, 1–25 → 1, 26–50 → 2, 51–75 → 3, 76 and above → 4. For
                // example, position 60 is level 2 in three-speed mode and level 3 in four-speed
                // mode.
                if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan==3){
                    if (currentPosition == 0) {
                        DeviceStore.getItem(deviceIndex).speedNum = 0;
                    } else if (currentPosition <= 33) {
                        DeviceStore.getItem(deviceIndex).speedNum = 1;
                    } else if (currentPosition <= 66) {
                        DeviceStore.getItem(deviceIndex).speedNum = 2;
                    } else {
                        DeviceStore.getItem(deviceIndex).speedNum = 3;
                    }
                    DeviceStore.save();
                    speedLevel = DeviceStore.getItem(deviceIndex).speedNum;
                    updateSpeedIcon();
                }else{
                    if (currentPosition == 0) {
                        DeviceStore.getItem(deviceIndex).speedNum = 0;
                    } else if (currentPosition <= 25) {
                        DeviceStore.getItem(deviceIndex).speedNum = 1;
                    } else if (currentPosition <= 50) {
                        DeviceStore.getItem(deviceIndex).speedNum = 2;
                    } else if (currentPosition <= 75) {
                        DeviceStore.getItem(deviceIndex).speedNum = 3;
                    } else {
                        DeviceStore.getItem(deviceIndex).speedNum = 4;
                    }
                    DeviceStore.save();
                    speedLevel = DeviceStore.getItem(deviceIndex).speedNum;
                    updateSpeedIcon();
                }

                // Throttle: a change is acted on only when more than 300 ms have passed since the
                // last accepted change, and lastSeekTime moves only on acceptance. With changes
                // every 100 ms after an accepted one at 0, those at 100, 200 and 300 are skipped
                // and the one at 400 is taken.
                long currentTime = System.currentTimeMillis();
                // The very first change only primes the clock and sends nothing. The change that
                // passes the throttle after it is the one that consumes the initial
                // ignoreNextSpeedChange.
                if (lastSeekTime == 0) {
                    lastSeekTime = currentTime; // 初始化为当前时间
                    return; // 第一次调用时直接返回
                }

                if (currentTime - lastSeekTime > SEEK_INTERVAL) {
                    // 大于间隔，执行操作
                    if (ignoreNextSpeedChange) {
                        ignoreNextSpeedChange = false;
                    } else {
                        // The level is computed again with the same bands as above. Then the raw
                        // position, not a level command, is sent with RecMode[1]. Positions 0 to
                        // 100 fit in one byte, and for that range the expression in PWMData[1]
                        // gives 0.
                        startFanRotation(currentPosition);
                        if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan==3){
                            if (currentPosition == 0) {
                                DeviceStore.getItem(deviceIndex).speedNum = 0;
                            } else if (currentPosition <= 33) {
                                DeviceStore.getItem(deviceIndex).speedNum = 1;
                            } else if (currentPosition <= 66) {
                                DeviceStore.getItem(deviceIndex).speedNum = 2;
                            } else {
                                DeviceStore.getItem(deviceIndex).speedNum = 3;
                            }
                            DeviceStore.save();
                            speedLevel = DeviceStore.getItem(deviceIndex).speedNum;
                            updateSpeedIcon();
                            OperationBaseBean.PWMData[0] = (byte)currentPosition;
                            OperationBaseBean.PWMData[1] = (byte) ((byte)currentPosition >> 8);
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                        }else{
                            if (currentPosition == 0) {
                                DeviceStore.getItem(deviceIndex).speedNum = 0;
                            } else if (currentPosition <= 25) {
                                DeviceStore.getItem(deviceIndex).speedNum = 1;
                            } else if (currentPosition <= 50) {
                                DeviceStore.getItem(deviceIndex).speedNum = 2;
                            } else if (currentPosition <= 75) {
                                DeviceStore.getItem(deviceIndex).speedNum = 3;
                            } else {
                                DeviceStore.getItem(deviceIndex).speedNum = 4;
                            }
                            DeviceStore.save();
                            speedLevel = DeviceStore.getItem(deviceIndex).speedNum;
                            updateSpeedIcon();
                            OperationBaseBean.PWMData[0] = (byte)currentPosition;
                            OperationBaseBean.PWMData[1] = (byte) ((byte)currentPosition >> 8);
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                        }
                        stopSend();
                    }
                    // Updated only inside the accepted branch. Skipped changes do not push the
                    // window forward, so steady dragging still sends about every 300 ms or more.
                    lastSeekTime = currentTime; // 更新上次调用时间
                }

            }

            @Override
            public void onTouchUp(int currentPosition) {
                // Restarting on release makes the spin match the final position, even when that
                // last change fell inside the throttle window and was not sent.
                startFanRotation(currentPosition);
            }
        });
        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                // timeDiff is measured from the last accepted release on any of the six debounced
                // controls. It is computed before lastTouchTime is updated, so the release check
                // below still sees the gap that came before this event.
                long timeDiff = currentTime - lastTouchTime;
                
                // 如果是点击事件（ACTION_UP）且距离上次点击时间小于间隔时间，则忽略
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Only ACTION_UP events are filtered or recorded. Down and move events always
                    // reach TouchFeedback. On the first release lastTouchTime is 0, so timeDiff
                    // equals the current epoch time and passes easily.
                    if (lastTouchTime != 0 && timeDiff <= TOUCH_INTERVAL) {
                        // 忽略本次点击
                        return true;
                    }
                    // 更新最后触摸时间
                    lastTouchTime = System.currentTimeMillis();
                }
                
                // The release action runs only when timeDiff is at least 220 ms. A release at
                // exactly 220 ms was already swallowed above, because that check uses <=.
                return TouchFeedback.create().onTouch(duiCodeTouch, motionEvent,
                        new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        },
                        new TouchFeedback.ReleaseCallback(){
                            @Override
                            public void onRelease() {
                                // 仅当点击时间间隔足够时才执行操作
                                if (timeDiff >= TOUCH_INTERVAL) {
                                    // Same first byte that the ItemListHolder handler sends.
                                    // Here it goes through sendCommandAsync and then opens
                                    // CodeConnectSingleDialogFragment with an empty list.
                                    OperationBaseBean.PWMData[0] = -18;
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    // Sent with sendCommandAsync rather than sendCommand, with no
                                    // stopSend after it. The dialog then opens with an empty item
                                    // list and false.
                                    sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    CodeConnectSingleDialogFragment
                                            .newInstance(new ArrayList<>(), false)
                                            .showDialog(getChildFragmentManager());
                                }
                            }
                        });

            }
        });
        // Disconnect opens only while DeviceStore reports a connection. Otherwise every event is
        // consumed with no feedback, though a release still updates lastTouchTime before this
        // check.
        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastTouchTime;
                
                // 如果是点击事件（ACTION_UP）且距离上次点击时间小于间隔时间，则忽略
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && timeDiff <= TOUCH_INTERVAL) {
                        // 忽略本次点击
                        return true;
                    }
                    // 更新最后触摸时间
                    lastTouchTime = System.currentTimeMillis();
                }
                
                if (DeviceStore.isConnected(deviceIndex)) {
                    return TouchFeedback.create().onTouch(cleanCodeTouch, motionEvent,
                            new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                }
                            },
                            new TouchFeedback.ReleaseCallback(){
                                @Override
                                public void onRelease() {
                                    // 仅当点击时间间隔足够时才执行操作
                                    if (timeDiff >= TOUCH_INTERVAL) {
                                        // showDisconnectDialog is inherited; this screen only
                                        // decides when it is allowed to open.
                                        showDisconnectDialog();
                                    }
                                }
                            });
                }else{
                    return true;
                }


            }
        });
        // The timer dialog opens only while the fan is on. It is given deviceIndex and
        // setPreset(2), and a new end time comes back through the IndexTimestamp event.
        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastTouchTime;
                
                // 如果是点击事件（ACTION_UP）且距离上次点击时间小于间隔时间，则忽略
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && timeDiff <= TOUCH_INTERVAL) {
                        // 忽略本次点击
                        return true;
                    }
                    // 更新最后触摸时间
                    lastTouchTime = System.currentTimeMillis();
                }
                
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(dingshiTouch, motionEvent,
                            new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                }
                            },
                            new TouchFeedback.ReleaseCallback(){
                                @Override
                                public void onRelease() {
                                    // 仅当点击时间间隔足够时才执行操作
                                    if (timeDiff >= TOUCH_INTERVAL) {
                                        TimerSettingDialogFragment
                                                .newInstance()
                                                .setPosition(deviceIndex)
                                                .setPreset(2)
                                                .showDialog(getChildFragmentManager());
                                    }
                                }
                            });
                }else{
                    return true;
                }


            }
        });
        // A long press opens the mode picker, but only while the fan is on. Rows act on a long
        // press of the row; a plain tap on a row does nothing. Returning true consumes the long
        // click in either power state.
        fengSuTouch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    DpSingleListDialogFragment.newInstance()
                            .setTitle(getString(R.string.f_fengsu))
                            .addButton(activity, R.mipmap.ic_fan_icon_3_3_m, getString(R.string.ck_sandang), new DpSingleListDialogFragment.ListButtonCallback() {
                                @Override
                                public void onTap() {

                                }

                                @Override
                                public void onLongPress() {
                                    // Like switchToThreeSpeedMode, this keeps speedLevel and
                                    // remaps the slider. Here the text is set from literals and
                                    // the stored speedPosition is left as it was.
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 3;
                                    DeviceStore.save();
                                    // 模式切换时，保持当前档位，但自动转换位置
                                    if (speedLevel == 0) {
                                        extSeekBar.setPositionSilently(0);
                                        fanViewText.setText("0");
                                    } else if (speedLevel == 1) {
                                        extSeekBar.setPositionSilently(33);
                                        fanViewText.setText("33");
                                    } else if (speedLevel == 2) {
                                        extSeekBar.setPositionSilently(66);
                                        fanViewText.setText("66");
                                    } else {
                                        extSeekBar.setPositionSilently(100);
                                        fanViewText.setText("100");
                                    }
                                    updateSpeedIcon();
                                    // 发送切换命令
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
                                    // The four-speed pick uses 25 per level and FanCommand[19].
                                    // For example, level 2 moves the slider to 50.
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan = 4;
                                    DeviceStore.save();
                                    // 模式切换时，保持当前档位，但自动转换位置
                                    if (speedLevel == 0) {
                                        extSeekBar.setPositionSilently(0);
                                        fanViewText.setText("0");
                                    } else if (speedLevel == 1) {
                                        extSeekBar.setPositionSilently(25);
                                        fanViewText.setText("25");
                                    } else if (speedLevel == 2) {
                                        extSeekBar.setPositionSilently(50);
                                        fanViewText.setText("50");
                                    } else if (speedLevel == 3) {
                                        extSeekBar.setPositionSilently(75);
                                        fanViewText.setText("75");
                                    } else {
                                        extSeekBar.setPositionSilently(100);
                                        fanViewText.setText("100");
                                    }
                                    updateSpeedIcon();
                                    // 发送切换命令
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[19];
                                    OperationBaseBean.PWMData[1] = 0;
                                    OperationBaseBean.PWMData[2] = 0;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    stopSend();
                                }
                            })
                            .showSingleListDialog(getChildFragmentManager());
                    // Raised after the picker is shown, so the release that ends this same long
                    // press does not also advance the speed level in the touch listener below.
                    skipNextModeCycle = true;
                }
                return true;
            }
        });
        // A tap cycles the speed level, wrapping to 1 after the top level, so a tap never sets 0.
        // Each step writes speedNum, raises ignoreNextSpeedChange, moves the slider, stores the
        // position, restarts the spin and sends the level command.
        fengSuTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastTouchTime;
                
                // 如果是点击事件（ACTION_UP）且距离上次点击时间小于间隔时间，则忽略
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && timeDiff <= TOUCH_INTERVAL) {
                        // 忽略本次点击
                        return true;
                    }
                    // 更新最后触摸时间
                    lastTouchTime = System.currentTimeMillis();
                }
                
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(fengSuTouch, motionEvent,
                            new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                }
                            },
                            new TouchFeedback.ReleaseCallback(){
                                @Override
                                public void onRelease() {
                                    // 仅当点击时间间隔足够时才执行操作
                                    if (timeDiff >= TOUCH_INTERVAL) {
                                        // 检查是否应该跳过本次模式循环
                                        if (skipNextModeCycle) {
                                            skipNextModeCycle = false;
                                            return;
                                        }
                                        
                                        // Three-speed mode: 1 becomes 2 (position 66,
                                        // FanCommand[4]), and 3 wraps to 1 (position 33,
                                        // FanCommand[3]). A leftover level 4 from four-speed mode
                                        // is not below 3, so it also wraps to 1.
                                        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 3) {
                                            // Mode3: 0%→33%→66%→100%
                                            if (speedLevel < 3) {
                                                speedLevel++;
                                            } else {
                                                speedLevel = 1;
                                            }

                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
                                            DeviceStore.save();
                                            // Raised before setPositionSilently, so the slider change
                                            // this causes is not sent again as a raw position.
                                            ignoreNextSpeedChange = true;

                                            // 根据档位设置风扇速度
                                            if (speedLevel == 0) {
                                                extSeekBar.setPositionSilently(0);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                                                DeviceStore.save();
                                                stopFanRotation();
                                            } else if (speedLevel == 1) {
                                                extSeekBar.setPositionSilently(33);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 33;
                                                DeviceStore.save();
                                                startFanRotation(33);
                                            } else if (speedLevel == 2) {
                                                extSeekBar.setPositionSilently(66);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 66;
                                                DeviceStore.save();
                                                startFanRotation(66);
                                            } else {
                                                extSeekBar.setPositionSilently(100);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
                                                DeviceStore.save();
                                                startFanRotation(100);
                                            }
                                            fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                                            updateSpeedIcon();

                                            // 发送风扇控制命令
                                            switch (speedLevel) {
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
                                            // Mode4: 0%→25%→50%→75%→100%
                                            if (speedLevel < 4) {
                                                speedLevel++;
                                            } else {
                                                speedLevel = 1;
                                            }

                                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = speedLevel;
                                            DeviceStore.save();
                                            ignoreNextSpeedChange = true;

                                            // 根据档位设置风扇速度
                                            if (speedLevel == 0) {
                                                extSeekBar.setPositionSilently(0);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                                                DeviceStore.save();
                                                stopFanRotation();
                                            } else if (speedLevel == 1) {
                                                extSeekBar.setPositionSilently(25);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 25;
                                                DeviceStore.save();
                                                startFanRotation(25);
                                            } else if (speedLevel == 2) {
                                                extSeekBar.setPositionSilently(50);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 50;
                                                DeviceStore.save();
                                                startFanRotation(50);
                                            } else if (speedLevel == 3) {
                                                extSeekBar.setPositionSilently(75);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 75;
                                                DeviceStore.save();
                                                startFanRotation(75);
                                            } else {
                                                extSeekBar.setPositionSilently(100);
                                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 100;
                                                DeviceStore.save();
                                                startFanRotation(100);
                                            }
                                            fanViewText.setText("" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
                                            updateSpeedIcon();

                                            // 发送风扇控制命令
                                            switch (speedLevel) {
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
                                    }
                                }
                            });
                }else{
                    return true;
                }


            }
        });
        // A tap opens the wind-type picker while the fan is on. Each row's long press repeats the
        // matching setNormalWind, setSleepWind or setNaturalWind steps: views, then store, then
        // command.
        fengLeiTouch.setLongClickable(true);
        fengLeiTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastTouchTime;
                
                // 如果是点击事件（ACTION_UP）且距离上次点击时间小于间隔时间，则忽略
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && timeDiff <= TOUCH_INTERVAL) {
                        // 忽略本次点击
                        return true;
                    }
                    // 更新最后触摸时间
                    lastTouchTime = System.currentTimeMillis();
                }
                
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(fengLeiTouch, motionEvent,
                            new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                }
                            },
                            new TouchFeedback.ReleaseCallback(){
                                @Override
                                public void onRelease() {
                                    // 仅当点击时间间隔足够时才执行操作
                                    if (timeDiff >= TOUCH_INTERVAL) {
                                        DpSingleListDialogFragment.newInstance()
                                                .setTitle(getString(R.string.ck_fengxiang))
                                                .addButton(activity, R.mipmap.kongtiao_zhengchang_menu, getString(R.string.ck_zhengchangfeng), new DpSingleListDialogFragment.ListButtonCallback() {
                                                    @Override
                                                    public void onTap() {

                                                    }

                                                    @Override
                                                    public void onLongPress() {
                                                        // Code 0 with FanCommand[7], as in setNormalWind.
                                                        // The next two rows use code 2 with [8] and code 1
                                                        // with [9].
                                                        setWindType(0);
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
                                                        setWindType(2);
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
                                                        setWindType(1);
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
                                }
                            });}else{
                    return true;
                }

            }
        });
        // A tap opens the swing picker while the fan is on. Each row's long press repeats one of
        // the swing setters: store the code, swap the image and label, then send.
        shakeHeadTouch.setLongClickable(true);
        shakeHeadTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastTouchTime;
                
                // 如果是点击事件（ACTION_UP）且距离上次点击时间小于间隔时间，则忽略
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && timeDiff <= TOUCH_INTERVAL) {
                        // 忽略本次点击
                        return true;
                    }
                    // 更新最后触摸时间
                    lastTouchTime = System.currentTimeMillis();
                }
                
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return TouchFeedback.create().onTouch(shakeHeadTouch, motionEvent,
                            new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                }
                            },
                            new TouchFeedback.ReleaseCallback(){
                                @Override
                                public void onRelease() {
                                    // 仅当点击时间间隔足够时才执行操作
                                    if (timeDiff >= TOUCH_INTERVAL) {
                                        DpSingleListDialogFragment.newInstance()
                                                .setTitle(getString(R.string.f_fengsu))
                                                .addButton(activity, R.mipmap.kongtiao_zuoyoufeng_menu, getString(R.string.ck_zuoyouabaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                                    @Override
                                                    public void onTap() {

                                                    }

                                                    @Override
                                                    public void onLongPress() {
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
                                                .addButton(activity, R.mipmap.kongtiao_tingzhi_menu, getString(R.string.ck_guanbibaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                                    @Override
                                                    public void onTap() {

                                                    }

                                                    @Override
                                                    public void onLongPress() {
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
                                                .showSingleListDialog(getChildFragmentManager());}
                                }
                            });}else{
                    return true;
                }


            }
        });
        // The display toggle has no debounce. It flips lightRgb, updates the icons and sends on
        // press, then calls stopSend on release, so each press sends one command. While the fan is
        // off every event is consumed.
        rgbTouch.setLongClickable(true);
        rgbTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                } else {
                    return TouchFeedback.create().onTouch(rgbTouch, motionEvent,
                            new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                    // The toggle reads and writes the item at lastClickedPosition,
                                    // while the power check above reads the one at deviceIndex.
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
                            },
                            new TouchFeedback.ReleaseCallback(){
                                @Override
                                public void onRelease() {
                                    stopSend();
                                }
                            });}

            }
        });
        // The ion toggle works like the display toggle: flip on press, send FanCommand[10] or
        // [11], and call stopSend on release. While the fan is off every event is consumed.
        fuliziTouch.setLongClickable(true);
        fuliziTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                } else {
                    return TouchFeedback.create().onTouch(fuliziTouch, motionEvent,
                            new TouchFeedback.PressCallback() {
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
                            },
                            new TouchFeedback.ReleaseCallback(){
                                @Override
                                public void onRelease() {
                                    stopSend();
                                }
                            });}

            }
        });

        // startSync is inherited and is called last, after every listener and view state above is
        // in place.
        startSync();
    }
    /**
     * Cancelling the countdown here stops further ticks from being scheduled after the fragment
     * goes away. hideTimerView posts the view change and cancels the Timer right away.
     */
    @Override
    public void onDestroy() {
        // 停止倒计时
        hideTimerView();
        // 调用父类的onDestroy方法
        super.onDestroy();
    }

    /**
     * Only changes the bottom wind button and the top icon. It neither stores nor sends, so
     * callers do both. Codes other than 0, 1 and 2 leave the views as they were.
     */
    private void setWindType(int type) {
        switch (type) {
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
            default:
                break;
        }
    }
    /**
     * Puts the stored item and the screen into the off state: power off, no timer, normal wind,
     * swing off, ion and display off, and level and position 0. typeFan is not touched, so the
     * speed mode survives power-off. The top icons and the spin are left to the callers.
     */
    private void resetFanState() {
        // runOnUiThread keeps the store writes and view changes on the UI thread, including when
        // the countdown's Timer thread is the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0L;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature= 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition = 3;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                DeviceStore.save();
                // Raised because setPositionSilently(0) follows.
                speedLevel = 0;
                // Raised before setPositionSilently(0), as the other code-driven moves do, so the
                // move is not sent again as a raw position.
                ignoreNextSpeedChange = true;
                extSeekBar.setPositionSilently(0);
                // 初始化图标为关闭状态
                updateSpeedIcon();
                // windType was set to 0 just above, so this always shows the normal-wind image and
                // text.
                setWindType(DeviceStore.getItem(deviceIndex).windType);
                // time was just set to 0, so refreshTimerView skips its countdown branch. It only
                // resets timerTickCount and re-registers the cancel listener.
                refreshTimerView();
                // typeFanPosition is always 3 at this point, so the final else always runs and the
                // swing-off icon and label are shown.
                if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 0){
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_zuoyoufeng);
                    shakeHeadText.setText(getString(R.string.ck_zuoyouabaidong));
                }else if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 1){
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_shangxiafeng);
                    shakeHeadText.setText(getString(R.string.ck_shangxiabaidong));
                }else if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFanPosition == 2){
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_xuanhuan);
                    shakeHeadText.setText(getString(R.string.ck_xunhuanbaidong));
                }else{
                    shakeHeadImg.setImageResource(R.mipmap.kongtiao_tingzhi);
                    shakeHeadText.setText(getString(R.string.ck_guanbibaidong));
                }
//        设置负离子图表
                if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fulizi == true){
                    fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
                    fuliziImg.setAlpha(1f);
                }else{
                    fuliziImg.setImageResource(R.mipmap.ic_fan_fulizi);
                    fuliziImg.setAlpha(0.5f);
                }
//        设置显示命令
                if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb == true){
                    rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
                    rgbImg.setAlpha(1f);
                }else{
                    rgbImg.setImageResource(R.mipmap.ic_fan_caideng);
                    rgbImg.setAlpha(0.5f);
                }
            }
        });
    }
    /**
     * Draws the speed icon from speedLevel and the mode. Any level outside the table falls to the
     * default case, which is the top-level icon of that mode. For example, level 4 in three-speed
     * mode shows 3_3.
     */
    private void updateSpeedIcon() {
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeFan == 3) {
            // Mode3: 0%→33%→66%→100%
            switch (speedLevel) {
                case 0:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_0);
                    break;
                case 1:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_1);
                    break;
                case 2:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_2);
                    break;
                case 3:
                default:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_3_3);
                    break;
            }
        } else {
            // Mode4: 0%→25%→50%→75%→100%
            switch (speedLevel) {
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
                case 4:
                default:
                    fengSuImg.setImageResource(R.mipmap.ic_fan_icon_4_4);
                    break;
            }
        }
    }

    /**
     * Shows the countdown and starts it from a stored end time, and also sends the remaining time
     * with RecMode[3]. restoreTimerState does the same without sending. If time is 0 nothing is
     * shown or started. If it has passed, the view is hidden and the Timer cancelled. The cancel
     * listener is registered again on every call.
     */
    private void refreshTimerView() {
        // 重置计时器计数器
        timerTickCount = 0;
        
        // 检查当前计时状态
        long timerEndTime = DeviceStore.getItem(deviceIndex).time;
        if (timerEndTime != 0) {
            // 存在计时，检查是否已过期（数据校验）
            long currentTime = System.currentTimeMillis();
            if (timerEndTime > currentTime) {
                // 计时未过期，显示计时界面并开始倒计时
                timerLin.setVisibility(View.VISIBLE);
                // Presence and expiry are checked on the stored time field, but the shown and sent
                // values come from DeviceStore.getTimerEndTime.
                long dqTime = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(dqTime - System.currentTimeMillis()));
                startTimerCountdown(deviceIndex);
                // Remaining milliseconds are turned into 100 ms units, rounded up by the extra
                // 100. They are then packed low byte first. For example, 65,000 ms gives 651 =
                // 0x28B, so the bytes are 0x8B, 0x02 and 0x00. Three bytes hold values below
                // 16,777,216 units.
                long units = (dqTime - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData);
                stopSend();
            } else {
                // 计时已过期，隐藏计时界面
                timerLin.setVisibility(View.GONE);
                hideTimerView();
            }
        }
        
        // 设置长按取消计时任务
        timerNoTouch.setLongClickable(true);
        timerNoTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The dialog opens on press. Cancelling needs a long press on the confirm row; a
                // tap does nothing, and the other row does nothing at all.
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, motionEvent,
                        new TouchFeedback6.PressCallback() {
                            @Override
                            public void onPress() {
                                // 显示确认取消计时的弹窗
                                DpDialogFragment.newInstance()
                                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                // 发送取消计时命令
                                                OperationBaseBean.PWMData[0] = 0;
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                // RecMode[5] with all-zero data tells the device the
                                                // timer is cancelled. Then the stored time is
                                                // cleared so later checks find no timer.
                                                sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                                stopSend();
                                                // 同时取消计时
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
                                                DeviceStore.save();
                                                hideTimerView();
                                                // 隐藏计时界面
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
     * Used once from initViews. It restores the countdown view and loop from the stored time but
     * sends nothing, so opening the screen does not push the timer to the device. The cancel
     * listener it registers matches the one in refreshTimerView.
     */
    private void restoreTimerState() {
        // 重置计时器计数器
        timerTickCount = 0;
        
        // 检查当前计时状态
        long timerEndTime = DeviceStore.getItem(deviceIndex).time;
        if (timerEndTime != 0) {
            // 存在计时，检查是否已过期（数据校验）
            long currentTime = System.currentTimeMillis();
            if (timerEndTime > currentTime) {
                // 计时未过期，显示计时界面并开始倒计时
                timerLin.setVisibility(View.VISIBLE);
                long dqTime = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(dqTime - System.currentTimeMillis()));
                startTimerCountdownLoop(deviceIndex);
            } else {
                // 计时已过期，隐藏计时界面
                timerLin.setVisibility(View.GONE);
                hideTimerView();
            }
        }
        
        // 设置长按取消计时任务
        timerNoTouch.setLongClickable(true);
        timerNoTouch.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, motionEvent,
                        new TouchFeedback6.PressCallback() {
                            @Override
                            public void onPress() {
                                // 显示确认取消计时的弹窗
                                DpDialogFragment.newInstance()
                                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                // 发送取消计时命令
                                                OperationBaseBean.PWMData[0] = 0;
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                                stopSend();
                                                // 同时取消计时
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
                                                DeviceStore.save();
                                                hideTimerView();
                                                // 隐藏计时界面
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

    // 倒计时更新相关变量和方法
    private int timerTickCount = 0;

    /**
     * Cancels any previous Timer, then runs a task right away and again every 1000 ms on the
     * Timer's own thread. index is captured when the countdown starts. While time remains, each
     * tick posts its text update to the UI thread.
     */
    private void startTimerCountdown(int index) {
        // 取消之前的倒计时
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        // 创建新的计时器
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 计算剩余时间
                long remainingTime = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();

                // remainingTime is captured per tick, and the posted runnable shows that value. At
                // or past the end, the stored state is reset and this Timer is cancelled from
                // inside its own task; java.util.Timer lets the running task finish and then runs
                // no more. Every control is then dimmed, and RecMode[6] is sent with zeros through
                // sendCommandAsync.
                if (remainingTime > 0) {
                    // 更新UI
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            // 每秒+1，超过10时执行底层命令
                            if (timerTickCount < 10) {
                                timerTickCount++;
                            } else {
                                // 重置计数器并执行底层命令
                                timerTickCount = 0;
                                long dqTime = DeviceStore.getTimerEndTime(index);
                                // Same units as in refreshTimerView, but sent with RecMode[4]. For
                                // example, 120,000 ms remaining gives 1201 units, which is 0xB1,
                                // 0x04 and 0x00.
                                long units = (dqTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // 倒计时结束，发送关机命令并关闭风扇
                    resetFanState();
                    DeviceStore.save();
                    hideTimerView();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopFanRotation();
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
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                        }
                    });
                    // onDeviceOff also shows 0 and locks the slider, which the dimming runnable
                    // above does not do.
                    onDeviceOff();
                }
            }
        }, 0, 1000); // 每秒执行一次
    }

    // 倒计时（启动时不发送剩余时间）
    private void startTimerCountdownLoop(int index) {
        // 取消之前的倒计时
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        // 创建新的计时器
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 计算剩余时间
                long remainingTime = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();

                if (remainingTime > 0) {
                    // 更新UI
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            // 每秒+1，超过10时执行底层命令
                            if (timerTickCount < 10) {
                                timerTickCount++;
                            } else {
                                // 重置计数器并执行底层命令
                                timerTickCount = 0;
                                long dqTime = DeviceStore.getTimerEndTime(index);
                                long units = (dqTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // 倒计时结束，发送关机命令并关闭风扇
                    resetFanState();
                    DeviceStore.save();
                    hideTimerView();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopFanRotation();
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
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                        }
                    });
                    onDeviceOff();
                }
            }
        }, 0, 1000); // 每秒执行一次
    }

    /**
     * The view change is posted to the UI thread, because callers include the Timer thread. The
     * cancel runs right away on the calling thread, including from inside a Timer task.
     */
    private void hideTimerView() {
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
     * Leaves the screen in the powered-off look once the device is off (countdown end or lost
     * code connection): the display shows 0, every control is dimmed and the slider is locked,
     * as in the power-off branch. Callers may be on the Timer thread, so the work goes through
     * runOnUiThread.
     */
    private void onDeviceOff() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fanViewText.setText("0");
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
        });
    }
    /**
     * A timer change elsewhere restarts the countdown and resends the remaining time through
     * refreshTimerView, then calls checkStartTime.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp msg) {
        // refreshTimerView re-reads the stored end time, so a new timer, a changed timer or a
        // cleared timer each take effect here.
        refreshTimerView();
        checkStartTime(deviceIndex);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteCurrentDeviceEvent msg) {
        // The RemoveDeviceEvent carries deviceIndex and is handed off before goBack() leaves the
        // screen.
        EventBus.getDefault().post(new RemoveDeviceEvent(deviceIndex));
        // Posting comes before goBack so the RemoveDeviceEvent still carries this screen's
        // deviceIndex.
        goBack();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair msg) {
        // Waits 200 ms before opening the dialog. The isAdded check then skips it if the fragment
        // was detached in the meantime, since getChildFragmentManager is used to show it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(msg.item, msg.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet msg) {
        // Same 200 ms delay and isAdded guard as the other delayed dialog handlers, here opening
        // ShangDianDialogFragment with the event's item and list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShangDianDialogFragment.newInstance(msg.item, msg.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }
    /**
     * Sends the pairing byte again through sendCommandDelayed with 5000, then calls stopSend, then shows
     * the dialog with the event's items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListHolder msg) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OperationBaseBean.PWMData[0] = -18;
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        sendCommandDelayed(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 5000);
                        stopSend();
                        CodeConnectSingleDialogFragment
                                .newInstance(msg.items, false)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft msg) {
        // Opens immediately, with no delay and no isAdded check, unlike the other dialog handlers.
        SwitchClassNameDialogFragment.newInstance(msg.item, msg.items).showDialog(getChildFragmentManager());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListWrapper msg) {
        // Delayed by 200 ms and guarded by isAdded; opens CodeDisConnectDialogFragment with the
        // event's list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(msg.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemCollection msg) {
        // Delayed by 200 ms and guarded by isAdded; opens SwitchYiClassNameDialogFragment with the
        // event's item and list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(msg.item, msg.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent msg) {
        // Re-reads the name from the store, so a rename from the long-press dialog shows on the
        // screen.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }
    /**
     * Connected: disconnectImg is fully shown and duiCodeTouch is dimmed. UnpairedEvent
     * reverses both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairedEvent msg) {
        disconnectImg.setAlpha(1f);
        duiCodeTouch.setAlpha(0.5f);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairedEvent msg) {
        // Unpairing puts the screen and store into the off state, cancels and hides the countdown,
        // stops the spin and locks the slider. It sends no power command. duiCodeTouch returns to
        // full alpha, while disconnectImg is dimmed.
        resetFanState();
        DeviceStore.save();
        hideTimerView();
        stopFanRotation();
        timerLin.setVisibility(View.GONE);
        disconnectImg.setAlpha(0.5f);
        duiCodeTouch.setAlpha(1f);
        onDeviceOff();
    }
}
