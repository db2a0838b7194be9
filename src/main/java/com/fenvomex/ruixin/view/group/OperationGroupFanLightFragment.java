/*
 * Runs the control screen for one fan-and-light device held in DeviceStore. Touch buttons, the
 * light view, the speed slider and recognised voice text all follow one path: they change the
 * stored item, save it and refresh the views. They then fill the shared static
 * OperationBaseBean.PWMData and call sendCommand, with stopSend either at once or on release. A
 * java.util.Timer counts down a stored end time, refreshes the label each second, resends the
 * remaining time and resets the device when the time runs out. EventBus events open pairing and
 * naming dialogs, mostly after 200 ms, and setDeviceIndex must run before the view is built.
 */
package com.fenvomex.ruixin.view.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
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
import com.fenvomex.ruixin.weight.LightFanUtilView;
import com.fenvomex.ruixin.weight.LinSeekBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseOperationFragment, from which it inherits sendCommand, sendCommandAsync, stopSend,
 * goBack, checkStartTime and the activity field. This class supplies the layout id, the view
 * setup, the voice phrases and the sync hook. Device state is read and written through
 * DeviceStore.getItem, sometimes with deviceIndex and sometimes with
 * HomeListPresenter.lastClickedPosition, so both must name the same item for the screen to stay
 * consistent.
 */
public class OperationGroupFanLightFragment extends BaseOperationFragment {

    /**
     * Each flag swallows the next change that passes the 300 ms throttle instead of sending it.
     * Both are set again in initViews and resetLightFlags. The fan-speed slider clears
     * skipColorUpdate too, so whichever of the two gets through the throttle first uses it up.
     */
    private boolean skipColorUpdate = true;
    private boolean skipBrightnessUpdate = true;

    /**
     * The arguments bundle starts empty. The device index is set separately with setDeviceIndex,
     * which stores it there, and initViews reads it, so set it before the view is created.
     */
    public static OperationGroupFanLightFragment newInstance() {
        Bundle args = new Bundle();
        OperationGroupFanLightFragment fragment = new OperationGroupFanLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the index both in the field and in the arguments bundle. Android restores the
     * arguments when it recreates a fragment, so initViews can read the index back even if the
     * field was lost.
     */
    public void setDeviceIndex(int position) {
        this.deviceIndex = position;
        if (getArguments() != null) getArguments().putInt("deviceIndex", position);
    }

    @Override
    protected int getLayoutId() {
        // Layout that contains every view bound by the @BindView fields below.
        return R.layout.operation_fan_light_group_fragment;
    }

    @BindView(R.id.topMoshiImg)
    ImageView topMoshiImg;
    @BindView(R.id.textFengsu)
    TextView textFengsu;
    @BindView(R.id.lightFanUtilView)
    LightFanUtilView lightFanUtilView;
    @BindView(R.id.lightPosition)
    TextView lightPosition;
    @BindView(R.id.colorPosition)
    TextView colorPosition;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.centerView)
    View centerView;
    @BindView(R.id.zhengfanImg)
    ImageView zhengfanImg;
    @BindView(R.id.zhengfanText)
    TextView zhengfanText;
    @BindView(R.id.zhengBaiImg)
    ImageView zhengBaiImg;
    @BindView(R.id.zhengBaiText)
    TextView zhengBaiText;
    @BindView(R.id.zhongxingImg)
    ImageView zhongxingImg;
    @BindView(R.id.nuanguangImg)
    ImageView nuanguangImg;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.fengSuImg)
    ImageView fengSuImg;
    @BindView(R.id.imgFan)
    ImageView imgFan;
    @BindView(R.id.fengshanText)
    TextView fengshanText;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.daoXiangExtImg)
    ImageView daoXiangExtImg;
    @BindView(R.id.daoXiangExtTouch)
    LinearLayout daoXiangExtTouch;
    @BindView(R.id.fuLiZiExtImg)
    ImageView fuLiZiExtImg;
    @BindView(R.id.fuliziExtTouch)
    LinearLayout fuliziExtTouch;
    @BindView(R.id.zhengBaiTouch)
    LinearLayout zhengBaiTouch;
    @BindView(R.id.zhongxingTouch)
    LinearLayout zhongxingTouch;
    @BindView(R.id.nuanguangTouch)
    LinearLayout nuanguangTouch;
    @BindView(R.id.zhengfanTouch)
    LinearLayout zhengfanTouch;

    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;

    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.fengSuTouch)
    LinearLayout fengSuTouch;

    /**
     * Row that shows the countdown. refreshTimer shows it only while the stored end time is in the
     * future; the cancel dialog, the expiry path and onCountdownEnd hide it.
     */
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerText)
    TextView timerText;
    /**
     * refreshTimer gives this view a touch listener that asks for confirmation before the running
     * timer is cancelled.
     */
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    /**
     * Fan-speed slider. initViews sets its lowest position to 10, and its touch is switched off
     * whenever speedPosition is 0.
     */
    @BindView(R.id.extSeekBar)
    LinSeekBar extSeekBar;
    /**
     * Second fan icon. updateFanIcons switches it together with fengSuImg.
     */
    @BindView(R.id.topFulizi)
    ImageView topFulizi;

    /**
     * Timer behind the current countdown. startCountdown replaces it each time, and cancelTimer
     * and onDestroy stop it; the field keeps the cancelled instance.
     */
    private Timer countdownTimer;
    /**
     * Throttle clock shared by the colour, brightness and fan-slider callbacks. The value 0 means
     * no change has been seen yet, so the first change of any of the three only starts the clock.
     */
    private long lastUpdateTime;
    /**
     * Copied from the stored item in initViews and set to 1 by resetAllState.
     */
    private int speedNum = 0;
    // Time of the last accepted touch-up, used to debounce the long-press buttons
    private long lastTouchTime = 0L;
    /**
     * Index of this screen's device in DeviceStore, stored by setDeviceIndex.
     */
    private int deviceIndex;
    /**
     * Running rotation of imgFan, or null once the fan has been stopped.
     */
    private ViewAnimator fanAnimator;
    /**
     * Angle in the range 0 to 360 at which the last rotation stopped. startFanRotation begins the
     * next turn from here so that the icon does not jump.
     */
    private float fanRotation = 0.0F;

    /**
     * Resends the remaining timer time when the screen comes back while a countdown is still
     * running. If the end time is absent or already past, nothing is sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        long time = DeviceStore.getTimerEndTime(deviceIndex);
        if (time > System.currentTimeMillis()) {
            // The remaining time is sent in units of 100 ms as a 24-bit little-endian count in
            // bytes 0..2. One unit is added before the integer division, so 12,300 ms gives 124.
            // Example: 125,000 ms left gives (125000 + 100) / 100 = 1251 = 0x04E3, sent as 0xE3,
            // 0x04, 0x00. The byte casts keep only the low 24 bits,
            // which is about 466 hours.
            long units = (time - System.currentTimeMillis() + 100L) / 100L;
            OperationBaseBean.PWMData[0] = (byte) units;
            OperationBaseBean.PWMData[1] = (byte) (units >> 8);
            OperationBaseBean.PWMData[2] = (byte) (units >> 16);
            sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
            stopSend();
        }
    }

    @Override
    protected void initViews() {
        // Read before super.initViews so that the base setup, checkStartTime and refreshTimer
        // below all use the index stored by setDeviceIndex. If the key is missing, the field keeps
        // its current value.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        // Sets up the status bar with light (non-dark) text through ImmersionBar.
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        super.checkStartTime(deviceIndex);
        // Shows the countdown row and starts the Timer when a future end time is stored; this also
        // installs the cancel-timer listener.
        refreshTimer();
        // When extension slot 6 holds i == 2, the two extra buttons are shown, and their images
        // follow the boolean slots 7 and 8. For any other value both buttons are hidden.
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
        speedNum = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum;
        updateFanIcons();
        // A stored speedPosition of 0 means the fan is off: the icon stays still and the slider
        // ignores touch. Any other value spins the icon at that speed and unlocks the slider.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
            stopFanRotation();
            extSeekBar.setHaveTouch(false);
        } else {
            startFanRotation(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition);
            extSeekBar.setHaveTouch(true);
        }
        extSeekBar.setRange(0xFFFFFF, 0x99FFFFFF);
        setWindType(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType);
        // The light view, the slider and the two number labels are all set from the stored item,
        // so the screen opens showing the last saved state.
        lightFanUtilView.setSeWenAndLiangDu(DeviceStore.getItem(deviceIndex).colorTemperature, DeviceStore.getItem(deviceIndex).brightness);
        extSeekBar.setPositionInit(DeviceStore.getItem(deviceIndex).speedPosition);
        // The slider cannot go below 10, the same speed that setFanPower and fengSuTouch use when
        // they switch the fan on.
        extSeekBar.setMinPosition(10);
        lightFanUtilView.setRightArcSmallDu(10);
        lightFanUtilView.setLeftArcSmallDu(0);
        colorPosition.setText(DeviceStore.getItem(deviceIndex).colorTemperature + "");
        lightPosition.setText(DeviceStore.getItem(deviceIndex).brightness + "");
        // When openOff is false the light is off, so the mode and preset icons are shown at half
        // alpha. The timer icon is dimmed only if the fan is off as well, which matches the gate
        // in dingshiTouch.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            topMoshiImg.setAlpha(0.5f);
            zhengBaiImg.setAlpha(0.5f);
            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
                dingshiImg.setAlpha(0.5f);
            }
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
        }
        // Makes the spacer view exactly as tall as the status bar, so the content starts below it.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        param.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(param);
        // Re-armed here so that the first colour or brightness change that passes the throttle
        // after the screen is built is not sent.
        skipColorUpdate = true;
        skipBrightnessUpdate = true;
        // The direction icon and label follow fanLightZhengFan. zhengfanTouch flips it, and
        // resetFanState and resetAllState set it back to false.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan) {
            zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan);
            zhengfanText.setText(getString(R.string.f_zhengzhuan));
        } else {
            zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan_1);
            zhengfanText.setText(getString(R.string.f_fanzhuan));
        }
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        // A long press on the device name opens the rename dialog for the clicked item. Returning
        // true stops the press from also counting as a click.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });
        // Listeners are attached only after every view shows the stored state, so building the
        // screen triggers no commands through them.
        setListener();
    }

    /**
     * Compares the whole recognised phrase against fixed phrase lists. A matched group writes its
     * reply into tvResult, speaks it through SpeechManager and returns true. An unknown phrase
     * returns false and leaves tvResult unchanged.
     */
    @Override
    protected boolean handleRecognizedText(String command, TextView tvResult) {
        boolean handled = true;
        switch (command) {
            case "把灯打开":
            case "将灯打开":
            case "打开灯":
            case "开灯":
                // When openOff is already true, only a reply is given; otherwise setLightOn(true)
                // sends the command and restores the 50/50 light values.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    tvResult.setText("灯,已经打开");
                } else {
                    tvResult.setText("好的，这就打开灯");
                    setLightOn(true);
                }
                SpeechManager.speak(tvResult.getText().toString());
                break;

            case "把灯关闭":
            case "将灯关闭":
            case "关闭灯":
            case "关灯":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    tvResult.setText("灯,已经关闭");
                } else {
                    tvResult.setText("好的，这就关闭灯");
                    setLightOn(false);
                }
                SpeechManager.speak(tvResult.getText().toString());
                break;

            case "切换正白":
            case "正白":
            case "正白光":
            case "切换正白光":
                // The three preset groups work only while the light is on. They call the same
                // preset methods that carry the values used by the zhengBai, zhongxing and
                // nuanguang buttons.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    tvResult.setText("灯还没打开呢");
                } else {
                    tvResult.setText("好的，这就切换到正白光");
                    setWhiteLight();
                }
                SpeechManager.speak(tvResult.getText().toString());
                break;

            case "切换中性":
            case "中性":
            case "中性光":
            case "切换中性光":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    tvResult.setText("灯还没打开呢");
                } else {
                    tvResult.setText("好的，这就切换到中性光");
                    setNeutralLight();
                }
                SpeechManager.speak(tvResult.getText().toString());
                break;

            case "切换暖光":
            case "暖光":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    tvResult.setText("灯还没打开呢");
                } else {
                    tvResult.setText("好的，这就切换到暖光");
                    setWarmLight();
                }
                SpeechManager.speak(tvResult.getText().toString());
                break;

            case "打开风扇":
            case "开风扇":
            case "风扇打开":
            case "将风扇打开":
            case "把风扇打开":
            case "把风扇开了":
            case "将风扇开了":
                // Both fan groups look at the stored speedPosition and call setFanPower only in
                // their else branch; the other branch gives a reply only.
                if (DeviceStore.getItem(deviceIndex).speedPosition != 0) {
                    tvResult.setText("风扇还没打开呢");
                } else {
                    tvResult.setText("好的，这就把风扇打开");
                    setFanPower(true);
                }
                SpeechManager.speak(tvResult.getText().toString());
                break;

            case "关闭风扇":
            case "关风扇":
            case "风扇关闭":
            case "将风扇关闭":
            case "将风扇关了":
            case "把风扇关闭":
            case "把风扇关了":
                if (DeviceStore.getItem(deviceIndex).speedPosition == 0) {
                    tvResult.setText("风扇还没打开呢");
                } else {
                    tvResult.setText("好的，这就把风扇关闭");
                    setFanPower(false);
                }
                SpeechManager.speak(tvResult.getText().toString());
                break;

            // These two reply-only groups change no stored state and send no command.
            case "不关你事":
            case "滚":
                tvResult.setText("好吧，小睿这就溜");
                SpeechManager.speak(tvResult.getText().toString());
                break;

            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                tvResult.setText("好的，小睿先退下了");
                SpeechManager.speak(tvResult.getText().toString());
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Switching on starts at speed 10 and sends 10, 10, 0 with RecMode[12]. Switching off sends
     * FanLedCommand[16] with RecMode[0]. Unlike the speed button, this leaves extension slots 7
     * and 8 and the timer icon as they are. While the light is off both paths re-arm the skip
     * flags through resetLightFlags.
     */
    private void setFanPower(boolean isOn) {
        if (isOn) {
            // The stored speed is written first, so updateFanIcons below, which reads
            // speedPosition, shows the spinning-fan icon.
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 10;
            startFanRotation(10);
            textFengsu.setText("10");
            extSeekBar.setPositionSilently(10);
            fengshanText.setText(getString(R.string.f_fengshankai));
            extSeekBar.setHaveTouch(true);
            DeviceStore.save();
            updateFanIcons();
            // resetLightFlags does nothing while the light is on. While the light is off, it
            // clears the stored light values and re-arms both skip flags.
            resetLightFlags();

            // Every frame in this class is built by overwriting the shared static
            // OperationBaseBean.PWMData and then handing it to sendCommand, so the filling and the
            // sending must stay together. Here the speed 10 goes into the first two bytes.
            OperationBaseBean.PWMData[0] = 10;
            OperationBaseBean.PWMData[1] = 10;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[12], OperationBaseBean.PWMData);
        } else {
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
            stopFanRotation();
            textFengsu.setText("0");
            extSeekBar.setPositionSilently(0);
            fengshanText.setText(getString(R.string.f_fengshanguan));
            extSeekBar.setHaveTouch(false);
            DeviceStore.save();
            updateFanIcons();
            resetLightFlags();
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[16];
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        // Voice commands have no finger release, so stopSend runs at once after either branch.
        stopSend();
    }

    /**
     * Voice form of zhengBaiTouch: colour temperature 0, brightness 100, windType 0 and
     * FanLedCommand[7]. The button sends on press and ends on release, while this method does both
     * at once.
     */
    private void setWhiteLight() {
        DeviceStore.getItem(deviceIndex).colorTemperature = 0;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save();
        setWindType(0);
        colorPosition.setText("0");
        lightPosition.setText("100");
        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[7];
        OperationBaseBean.PWMData[1] = 0x00;
        OperationBaseBean.PWMData[2] = 0x00;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Voice form of zhongxingTouch: colour temperature 50, brightness 50, windType 1 and
     * FanLedCommand[8], ended at once with stopSend.
     */
    private void setNeutralLight() {
        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
        DeviceStore.getItem(deviceIndex).brightness = 50;
        DeviceStore.save();
        setWindType(1);
        colorPosition.setText("50");
        lightPosition.setText("50");
        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[8];
        OperationBaseBean.PWMData[1] = 0x00;
        OperationBaseBean.PWMData[2] = 0x00;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Voice form of nuanguangTouch: colour temperature 100, brightness 100, windType 2 and
     * FanLedCommand[9], ended at once with stopSend.
     */
    private void setWarmLight() {
        DeviceStore.getItem(deviceIndex).colorTemperature = 100;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save();
        setWindType(2);
        colorPosition.setText("100");
        lightPosition.setText("100");
        lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
        lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
        OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[9];
        OperationBaseBean.PWMData[1] = 0x00;
        OperationBaseBean.PWMData[2] = 0x00;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * Voice form of the turnTouch toggle, but it sets the light to the given state instead of
     * flipping it. The off branch dims the timer icon in every case, while turnTouch dims it only
     * when the fan is off as well.
     */
    private void setLightOn(boolean isOn) {
        DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = isOn;
        DeviceStore.save();
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff) {
            // Switching on sends FanLedCommand[4] and then restores colour temperature and
            // brightness to 50 each. The icons are undimmed and the light view accepts touch
            // again.
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[4];
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            DeviceStore.getItem(deviceIndex).colorTemperature = 50;
            DeviceStore.getItem(deviceIndex).brightness = 50;
            DeviceStore.save();
            colorPosition.setText("50");
            lightPosition.setText("50");
            lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
            lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
            topMoshiImg.setAlpha(1f);
            zhengBaiImg.setAlpha(1f);
            zhongxingImg.setAlpha(1f);
            nuanguangImg.setAlpha(1f);
            dingshiImg.setAlpha(1f);
            lightFanUtilView.setHaveTouch(true);
        } else {
            OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[5];
            OperationBaseBean.PWMData[1] = 0x00;
            OperationBaseBean.PWMData[2] = 0x00;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            // Switching off sends FanLedCommand[5] and clears both light values. resetFanState
            // then also clears the timer time, windType, direction and lightRgb in the store.
            DeviceStore.getItem(deviceIndex).colorTemperature = 0;
            DeviceStore.getItem(deviceIndex).brightness = 0;
            DeviceStore.save();
            resetFanState();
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

    private void setListener() {
        // The back arrow leaves the screen through the inherited goBack.
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Debounce shared with cleanCodeTouch and dingshiTouch through lastTouchTime. A touch-up
        // that comes within 220 ms of the last accepted one is consumed here and never reaches
        // TouchFeedback.
        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long timer = System.currentTimeMillis() - lastTouchTime;
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // Example: with a first accepted tap at t=1000 ms, a tap on any of the three
                    // buttons at t=1150 (150 ms later) is dropped, and one at t=1300 (300 ms
                    // later) is accepted and sets lastTouchTime to 1300. A gap of exactly 220 ms
                    // is dropped, because the test needs more than 220.
                    if(lastTouchTime == 0 || timer > 220){
                        lastTouchTime = System.currentTimeMillis();
                    }else{
                        return true;
                    }
                }
                return TouchFeedback.create()
                        .onTouch(duiCodeTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        }, new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // timer is the elapsed time captured when this listener ran,
                                // before lastTouchTime was updated. On the very first tap
                                // lastTouchTime is 0, so the value is the full clock reading and
                                // the check passes.
                                if(timer >= 220){
                                    if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                        // PairAllRequestedEvent is answered by onMessageEvent(PairAllRequestedEvent) in
                                        // this class, which shows the connect-all dialog 200 ms
                                        // later.
                                        EventBus.getDefault().post(new PairAllRequestedEvent());
                                    } else {
                                        // cleanCodeTouch sends the same fixed first byte. It goes
                                        // through sendCommandAsync rather than sendCommand, and
                                        // the dialog opens with an empty list.
                                        OperationBaseBean.PWMData[0] = -18;
                                        OperationBaseBean.PWMData[1] = 0x00;
                                        OperationBaseBean.PWMData[2] = 0x00;
                                        sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                        CodeConnectDialogFragment.newInstance(new ArrayList<>(), false)
                                                .showDialog(getChildFragmentManager());
                                    }
                                }
                            }
                        });
            }
        });
        // Same debounce and the same slot-0 branching as duiCodeTouch, but it unpairs: the event
        // path posts UnpairAllRequestedEvent and the direct path opens the disconnect dialog.
        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long timer = System.currentTimeMillis() - lastTouchTime;
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(lastTouchTime == 0 || timer > 220){
                        lastTouchTime = System.currentTimeMillis();
                    }else{
                        return true;
                    }
                }
                return TouchFeedback.create()
                        .onTouch(cleanCodeTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        }, new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                if(timer >= 220){
                                    if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                        // UnpairAllRequestedEvent is answered by onMessageEvent(UnpairAllRequestedEvent)
                                        // in this class, which shows the disconnect-all dialog 200
                                        // ms later.
                                        EventBus.getDefault().post(new UnpairAllRequestedEvent());
                                    } else {
                                        OperationBaseBean.PWMData[0] = -18;
                                        OperationBaseBean.PWMData[1] = 0x00;
                                        OperationBaseBean.PWMData[2] = 0x00;
                                        sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                        CodeDisConnectDialogFragment.newInstance(new ArrayList<>())
                                                .showDialog(getChildFragmentManager());
                                    }
                                }
                            }
                        });
            }
        });
        // The extension toggles are not gated on the light or fan state. The button is handled by
        // VoiceTouchFeedback instead of TouchFeedback.
        daoXiangExtTouch.setLongClickable(true);
        daoXiangExtTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return VoiceTouchFeedback.create()
                        .onTouch(daoXiangExtTouch, event, new VoiceTouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                                // The toggle is saved and its command sent on press; the release
                                // only ends the send (stopSend). Slot 7 uses FanLedCommand[12] for on and
                                // [13] for off; slot 8 below uses [14] and [15].
                                DeviceStore.getItem(deviceIndex).ext.get(7).b = !DeviceStore.getItem(deviceIndex).ext.get(7).b;
                                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(7).b) {
                                    daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx_s);
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[12];
                                } else {
                                    daoXiangExtImg.setImageResource(R.mipmap.ic_fsd_dx);
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[13];
                                }
                                DeviceStore.save();
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }
                        }, new VoiceTouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                stopSend();
                            }
                        });
            }
        });

        // Mirror of the slot 7 button for extension slot 8, with its own pair of images.
        fuliziExtTouch.setLongClickable(true);
        fuliziExtTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return VoiceTouchFeedback.create()
                        .onTouch(fuliziExtTouch, event, new VoiceTouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                                DeviceStore.getItem(deviceIndex).ext.get(8).b = !DeviceStore.getItem(deviceIndex).ext.get(8).b;
                                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).ext.get(8).b) {
                                    fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz_s);
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[14];
                                } else {
                                    fuLiZiExtImg.setImageResource(R.mipmap.ic_fsd_flz);
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[15];
                                }
                                DeviceStore.save();
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }
                        }, new VoiceTouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                stopSend();
                            }
                        });
            }
        });

        // The three colour presets are blocked while the light is off. The stored values, labels,
        // light view and windType icon change on finger down, and the send is ended on finger up.
        zhengBaiTouch.setLongClickable(true);
        zhengBaiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true without calling ButtonTouchHelper consumes every event, so a
                // press while the light is off has no visible or sent effect.
                if (!DeviceStore.getItem(deviceIndex).openOff)
                    return true;
                return ButtonTouchHelper.create()
                        .onTouch(zhengBaiTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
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
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[7];
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }
                        }, new ButtonTouchHelper.OnTouchUpListener() {
                            @Override
                            public void onUp() {
                                stopSend();
                            }
                        });
            }
        });

        // Neutral preset: colour temperature 50, brightness 50, windType 1 and FanLedCommand[8].
        zhongxingTouch.setLongClickable(true);
        zhongxingTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff)
                    return true;
                return ButtonTouchHelper.create()
                        .onTouch(zhongxingTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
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
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[8];
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }
                        }, new ButtonTouchHelper.OnTouchUpListener() {
                            @Override
                            public void onUp() {
                                stopSend();
                            }
                        });
            }
        });

        // Warm preset: colour temperature 100, brightness 100, windType 2 and FanLedCommand[9].
        nuanguangTouch.setLongClickable(true);
        nuanguangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff)
                    return true;
                return ButtonTouchHelper.create()
                        .onTouch(nuanguangTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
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
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[9];
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }
                        }, new ButtonTouchHelper.OnTouchUpListener() {
                            @Override
                            public void onUp() {
                                stopSend();
                            }
                        });
            }
        });
        // Flips the rotation direction on press. It works whatever the light or fan state; the
        // send is ended on release.
        zhengfanTouch.setLongClickable(true);
        zhengfanTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create()
                        .onTouch(zhengfanTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                                // The image and label are chosen for the state that is about to be
                                // set, so they are read before the flag is flipped on the
                                // following line.
                                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan) {
                                    zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan_1);
                                    zhengfanText.setText(getString(R.string.f_fanzhuan));
                                } else {
                                    zhengfanImg.setImageResource(R.mipmap.fanlight_zhengfan);
                                    zhengfanText.setText(getString(R.string.f_zhengzhuan));
                                }
                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan;
                                DeviceStore.save();
                                // After the flip, true sends FanLedCommand[10] and false sends
                                // FanLedCommand[11].
                                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fanLightZhengFan) {
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[10];
                                    OperationBaseBean.PWMData[1] = 0x00;
                                    OperationBaseBean.PWMData[2] = 0x00;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                } else {
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[11];
                                    OperationBaseBean.PWMData[1] = 0x00;
                                    OperationBaseBean.PWMData[2] = 0x00;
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
        });
        // Toggles the light on press. It repeats the two branches of setLightOn but keeps stopSend
        // for the release.
        turnTouch.setLongClickable(true);
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create()
                        .onTouch(turnTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                                // openOff is flipped and saved first, so the branch below reads
                                // the new state. True leads to the on branch.
                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff;
                                DeviceStore.save();
                                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff) {
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[4];
                                    OperationBaseBean.PWMData[1] = 0x00;
                                    OperationBaseBean.PWMData[2] = 0x00;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    DeviceStore.getItem(deviceIndex).colorTemperature = 50;
                                    DeviceStore.getItem(deviceIndex).brightness = 50;
                                    DeviceStore.save();
                                    colorPosition.setText("50");
                                    lightPosition.setText("50");
                                    lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                                    lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                                    topMoshiImg.setAlpha(1f);
                                    zhengBaiImg.setAlpha(1f);
                                    zhongxingImg.setAlpha(1f);
                                    nuanguangImg.setAlpha(1f);
                                    dingshiImg.setAlpha(1f);
                                    lightFanUtilView.setHaveTouch(true);
                                } else {
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[5];
                                    OperationBaseBean.PWMData[1] = 0x00;
                                    OperationBaseBean.PWMData[2] = 0x00;
                                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                    DeviceStore.getItem(deviceIndex).colorTemperature = 0;
                                    DeviceStore.getItem(deviceIndex).brightness = 0;
                                    DeviceStore.save();
                                    // Called before the labels are updated. On the UI thread
                                    // runOnUiThread runs the reset immediately, so the store is
                                    // cleared before the light view is redrawn.
                                    resetFanState();
                                    colorPosition.setText("0");
                                    lightPosition.setText("0");
                                    lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                                    lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                                    topMoshiImg.setAlpha(0.5f);
                                    zhengBaiImg.setAlpha(0.5f);
                                    zhongxingImg.setAlpha(0.5f);
                                    nuanguangImg.setAlpha(0.5f);
                                    // The timer icon stays fully visible if the fan is still
                                    // running, since the timer can still be set then.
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
        // Opens the timer dialog. It is blocked only when both the light and the fan are off, and
        // it uses the same 220 ms debounce as the code buttons.
        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the event here is what makes the half-alpha timer icon inactive;
                // either the light or the fan being on lets the touch through.
                if (!DeviceStore.getItem(deviceIndex).openOff && DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0)
                    return true;
                long timer = System.currentTimeMillis() - lastTouchTime;
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(lastTouchTime == 0 || timer > 220){
                        lastTouchTime = System.currentTimeMillis();
                    }else{
                        return true;
                    }
                }
                return TouchFeedback.create()
                        .onTouch(dingshiTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        }, new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                if(timer >= 220){
                                    // The dialog is given this screen's deviceIndex. After it has
                                    // been used, IndexTimestamp arrives through EventBus and
                                    // rebuilds the countdown in onMessageEvent.
                                    TimerSettingDialogFragment.newInstance().setPosition(deviceIndex).setPreset(1)
                                            .showDialog(getChildFragmentManager());
                                }
                            }
                        });
            }
        });
        // The light view reports colour temperature and brightness changes and the colour to show.
        // The two value callbacks share the throttle with the fan slider.
        lightFanUtilView.setDuListener(new LightFanUtilView.OnDuChangeListener() {
            @Override
            public void onColorTempChanged(int value) {
                // Example: changes at t=5000, 5100 and 5400 ms after an earlier accepted change at
                // 5000. The one at 5100 is only stored, since 100 ms is not over 300. The one at
                // 5400 passes (400 ms), is sent unless skipColorUpdate is set, and moves the clock
                // to 5400.
                long currentTimeMillis = System.currentTimeMillis();
                if (lastUpdateTime != 0) {
                    if (currentTimeMillis - lastUpdateTime > 300) {
                        if (skipColorUpdate) {
                            skipColorUpdate = false;
                        } else {
                            // Frame for RecMode[1]: the colour temperature in bytes 0 and 1 and
                            // the stored brightness in bytes 2 and 3. Values from 0 to 100 fit in
                            // a byte unchanged.
                            OperationBaseBean.PWMData[0] = (byte) value;
                            OperationBaseBean.PWMData[1] = (byte) (value);
                            OperationBaseBean.PWMData[2] = (byte) (DeviceStore.getItem(deviceIndex).brightness);
                            OperationBaseBean.PWMData[3] = (byte) (DeviceStore.getItem(deviceIndex).brightness);
                            sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                            stopSend();
                        }
                        lastUpdateTime = currentTimeMillis;
                    }
                } else {
                    lastUpdateTime = currentTimeMillis;
                }
                // The value is stored and shown on every callback, even when it is not sent, so
                // the store always holds the latest position.
                DeviceStore.getItem(deviceIndex).colorTemperature = value;
                DeviceStore.save();
                colorPosition.setText(value + "");
            }

            @Override
            public void onBrightnessChanged(int value) {
                long currentTimeMillis = System.currentTimeMillis();
                if (lastUpdateTime != 0) {
                    if (currentTimeMillis - lastUpdateTime > 300) {
                        if (skipBrightnessUpdate) {
                            skipBrightnessUpdate = false;
                        } else {
                            // Frame for RecMode[2]: the brightness in bytes 0 and 1 and the stored
                            // colour temperature in bytes 2 and 3. The same throttle clock as the
                            // colour callback decides whether it is sent.
                            OperationBaseBean.PWMData[0] = (byte) value;
                            OperationBaseBean.PWMData[1] = (byte) (value);
                            OperationBaseBean.PWMData[2] = (byte) (DeviceStore.getItem(deviceIndex).colorTemperature);
                            OperationBaseBean.PWMData[3] = (byte) (DeviceStore.getItem(deviceIndex).colorTemperature);
                            sendCommand(OperationBaseBean.RecMode[2], OperationBaseBean.PWMData);
                            stopSend();
                        }
                        lastUpdateTime = currentTimeMillis;
                    }
                } else {
                    lastUpdateTime = currentTimeMillis;
                }
                DeviceStore.getItem(deviceIndex).brightness = value;
                DeviceStore.save();
                lightPosition.setText(value + "");
            }

            // Only paints the centre view with the colour reported by the light view; nothing is
            // stored or sent.
            @Override
            public void onColorChanged(@ColorInt int color) {
                centerView.setBackgroundColor(color);
            }
        });

        // Fan-speed slider callbacks. Changes while dragging go through the shared 300 ms
        // throttle, and the value on finger up is always sent.
        extSeekBar.setTouchListener(new LinSeekBar.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(int position) {
                long currentTimeMillis = System.currentTimeMillis();
                if (lastUpdateTime != 0) {
                    if (currentTimeMillis - lastUpdateTime > 300) {
                        if (skipColorUpdate) {
                            skipColorUpdate = false;
                        } else {
                            // Frame for RecMode[12]: the speed in bytes 0 and 1 and 0 in byte 2,
                            // the same layout setFanPower uses with speed 10.
                            OperationBaseBean.PWMData[0] = (byte) position;
                            OperationBaseBean.PWMData[1] = (byte) (position);
                            OperationBaseBean.PWMData[2] = 0x00;
                            sendCommand(OperationBaseBean.RecMode[12], OperationBaseBean.PWMData);
                            stopSend();
                        }
                        // While dragging, the rotation speed changes only on throttled passes.
                        // onTouchUp sets the final speed.
                        startFanRotation(position);

                        lastUpdateTime = currentTimeMillis;
                    }
                } else {
                    lastUpdateTime = currentTimeMillis;
                }
                DeviceStore.getItem(deviceIndex).speedPosition = position;
                DeviceStore.save();
                textFengsu.setText(position + "");
            }

            @Override
            public void onTouchDown(int position) {

            }

            // Always sends, without the throttle or the skip flag, so the position where the
            // finger lifts reaches the device even if the last drag step was swallowed.
            @Override
            public void onTouchUp(int position) {
                OperationBaseBean.PWMData[0] = (byte) position;
                OperationBaseBean.PWMData[1] = (byte) (position);
                OperationBaseBean.PWMData[2] = 0x00;
                sendCommand(OperationBaseBean.RecMode[12], OperationBaseBean.PWMData);
                stopSend();
                startFanRotation(position);
                DeviceStore.getItem(deviceIndex).speedPosition = position;
                DeviceStore.save();
                textFengsu.setText(position + "");
            }
        });
        // Toggles the fan between off and speed 10 on press. Unlike setFanPower, it also updates
        // the timer icon and clears extension slots 7 and 8 when switching off.
        fengSuTouch.setLongClickable(true);
        fengSuTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create()
                        .onTouch(fengSuTouch, event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                                // A stored speed of 0 means off, so this press turns the fan on at
                                // 10; any other speed turns it off.
                                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition == 0) {
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 10;
                                    startFanRotation(10);
                                    textFengsu.setText("10");
                                    extSeekBar.setPositionSilently(10);
                                    fengshanText.setText(getString(R.string.f_fengshankai));
                                    extSeekBar.setHaveTouch(true);
                                    DeviceStore.save();
                                    updateFanIcons();
                                    resetLightFlags();

                                    OperationBaseBean.PWMData[0] = 10;
                                    OperationBaseBean.PWMData[1] = 10;
                                    OperationBaseBean.PWMData[2] = 0x00;
                                    sendCommand(OperationBaseBean.RecMode[12], OperationBaseBean.PWMData);
                                    // With the fan running the timer can be set, so its icon goes
                                    // back to full alpha whatever the light state is.
                                    dingshiImg.setAlpha(1f);
                                } else {
                                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedPosition = 0;
                                    stopFanRotation();
                                    textFengsu.setText("0");
                                    extSeekBar.setPositionSilently(0);
                                    fengshanText.setText(getString(R.string.f_fengshanguan));
                                    extSeekBar.setHaveTouch(false);
                                    // Both extension flags are cleared before the image checks
                                    // below, so those checks always choose the unselected images.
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
                                    updateFanIcons();
                                    resetLightFlags();
                                    // The timer icon is dimmed only when the light is off too,
                                    // matching the gate in dingshiTouch.
                                    if (!DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff) {
                                        dingshiImg.setAlpha(0.5f);
                                    }
                                    // Switching the fan off uses the same FanLedCommand[16] frame
                                    // as setFanPower(false).
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.FanLedCommand[16];
                                    OperationBaseBean.PWMData[1] = 0x00;
                                    OperationBaseBean.PWMData[2] = 0x00;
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
        });

    }

    /**
     * Replaces any running rotation with a new endless one that starts at fanRotation. Higher
     * speeds give shorter turns.
     */
    public void startFanRotation(int speedPosition) {
        if (fanAnimator != null) {
            fanAnimator.cancel();
            fanAnimator = null;
        }
        // Endless rotation; higher speed gives a shorter turn duration
        fanAnimator = ViewAnimator.animate(imgFan)
                .rotation(fanRotation, fanRotation + 360f)
                .duration((long) (10 * (140 - speedPosition)))
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {
                    }
                })
                .repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Keeps the angle where the animation stopped, folded into one turn (for
                        // example 725° becomes 5°), and pins the view there so the next start
                        // continues smoothly.
                        fanRotation = imgFan.getRotation() % 360;
                        imgFan.setRotation(fanRotation);
                    }
                })
                .start();
    }

    /**
     * Cancels and drops the current animation. fanRotation keeps the angle last saved by the stop
     * callback.
     */
    public void stopFanRotation() {
        if (fanAnimator != null) {
            fanAnimator.cancel();
            fanAnimator = null;
        }
    }

    /**
     * Clears the timer time, windType, direction, light values and lightRgb, and sets speedNum to
     * 1, in the stored item. It does not touch speedPosition, openOff or the extension slots.
     * Called when the light is switched off.
     */
    private void resetFanState() {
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
                // Since the stored time is now 0, refreshTimer leaves the timer row and any
                // running countdown as they are and only reinstalls the cancel listener.
                refreshTimer();
            }
        });
    }

    private void resetLightFlags() {
        // While the light is off this clears the stored light values and re-arms both skip flags.
        // The next throttled colour, brightness or fan-slider change is therefore not sent. The
        // light view itself is not redrawn here.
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
                skipColorUpdate = true;
                skipBrightnessUpdate = true;
            }
        });
    }

    /**
     * Full reset used when the countdown runs out, called from the Timer thread, so all work is
     * posted to the UI thread. Light off, fan speed 0, direction false and both extension flags
     * are stored, and the views are set to match.
     */
    private void resetAllState() {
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
                // The views read the store through deviceIndex after it was written through
                // lastClickedPosition, so they show the cleared values only when both name the
                // same item.
                lightFanUtilView.setSeWen(DeviceStore.getItem(deviceIndex).colorTemperature);
                lightFanUtilView.setLiangDu(DeviceStore.getItem(deviceIndex).brightness);
                colorPosition.setText(DeviceStore.getItem(deviceIndex).colorTemperature + "");
                lightPosition.setText(DeviceStore.getItem(deviceIndex).brightness + "");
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
                // Both the light view and the slider stop accepting touch, matching the off state
                // just stored.
                lightFanUtilView.setHaveTouch(false);
                extSeekBar.setHaveTouch(false);
                updateFanIcons();
                refreshTimer();
            }
        });
    }

    /**
     * Picks the icon for the stopped fan when speedPosition is 0 and the spinning-fan icon for any
     * other speed; the exact speed is not shown.
     */
    private void updateFanIcons() {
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
     * Number of countdown ticks since the remaining time was last sent. refreshTimer and
     * onCountdownEnd set it back to 0.
     */
    private int tickCount = 0;
    /**
     * Rebuilds the timer row from the store and installs the cancel listener. A future end time
     * shows the row, starts the countdown and sends the remaining time once. A past one hides the
     * row and stops the Timer.
     */
    private void refreshTimer() {
        tickCount = 0;
        long time = DeviceStore.getItem(deviceIndex).time;
        // A stored time of 0 means no timer was set, so the row and any running countdown are left
        // unchanged.
        if (time != 0) {
            // The stored item time is only compared with the clock; the remaining time shown and
            // sent comes from DeviceStore.getTimerEndTime.
            if (time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                long time2 = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(time2 - System.currentTimeMillis()));
                startCountdown(deviceIndex);
                // Same 100 ms units as in onResume, but sent with RecMode[3]; onResume and the
                // periodic resend use RecMode[4].
                long units = (time2 - System.currentTimeMillis() + 100L) / 100L;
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
        // A new listener is set on every call. Pressing the view shows a confirmation dialog, and
        // only the positive button cancels the timer.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create()
                        .onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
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
                                builder.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling sends an all-zero frame with RecMode[5]. The
                                        // stored time is then cleared, the Timer stopped and the
                                        // row hidden.
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();
                                        // The time is cleared through the current group's item
                                        // list at deviceIndex rather than through getItem.
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.save();
                                        cancelTimer();
                                        timerLin.setVisibility(View.GONE);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                // The dialog window is widened to the full screen width, with 10
                                // dp padding on each side.
                                Window window = dialog.getWindow();
                                window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10),
                                        DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10));
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(layoutParams);
                                dialog.show();
                            }
                        });
            }
        });
    }

    @Override
    protected void applySyncData(final Byte[] buffer) {
    }

    /**
     * Stores windType and shows the top icon for 0, 1 or 2. Any other value is still stored but
     * leaves the icon unchanged.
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
            default:
                break;
        }
    }

    /**
     * Ticks every 1000 ms, starting one second after the call, on the Timer's own thread; any view
     * work is posted to the UI thread.
     */
    private void startCountdown(final int index) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is created on every
        // call after the old one is stopped.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Computed on the Timer thread and captured as final, so the label shows the value
                // from the moment of the tick.
                final long remaining = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();
                if (remaining > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remaining));
                            // Starting at 0, ticks 1 to 10 only count up. The 11th tick sends the
                            // remaining time with RecMode[4] and restarts the count, so the device
                            // is updated about every 11 seconds.
                            if (tickCount < 10) {
                                tickCount++;
                            } else {
                                tickCount = 0;
                                long time2 = DeviceStore.getTimerEndTime(index);
                                long units = (time2 - System.currentTimeMillis() + 100L) / 100L;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // On expiry resetAllState posts its work, and this task is cancelled from
                    // inside its run, which lets the current run finish; a countdown started
                    // meanwhile keeps its own Timer. The stored time is cleared on the UI thread.
                    // The closing frame goes out through sendCommandAsync, not sendCommand.
                    resetAllState();
                    cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                        }
                    });
                    onCountdownEnd();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Called on the Timer thread when the countdown has run out. It resets the timer views the way
     * the cancel dialog does: the row is hidden and the resend counter starts again at 0.
     */
    private void onCountdownEnd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tickCount = 0;
                timerLin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stops the Timer but keeps the reference. java.util.Timer.cancel may be called again without
     * effect, and startCountdown replaces the instance.
     */
    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Stops the countdown before the fragment is destroyed, so the Timer thread no longer posts
     * label updates.
     */
    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Runs on the main thread. It rebuilds the timer row and the countdown from the store and then
     * repeats the base checkStartTime for this device.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp message) {
        refreshTimer();
        checkStartTime(deviceIndex);
    }

    /**
     * Handles a request to delete the current device by passing its index on through EventBus and
     * then leaving the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteCurrentDeviceEvent message) {
        // RemoveDeviceEvent for this device is posted before leaving the screen.
        EventBus.getDefault().post(new RemoveDeviceEvent(deviceIndex));
        goBack();
    }

    /**
     * The dialog opens 200 ms after the event, with the item and list the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed during the 200 ms delay, and the child
                // fragment manager needs an attached fragment, so the dialog is skipped in that
                // case.
                if (!isAdded()) {
                    return;
                }
                // The Handler was created on the main thread, so this runnable is already there,
                // and runOnUiThread runs the block immediately.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(message.item, message.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Same delayed, isAdded-checked pattern as the pairing dialog, opening ShangDianDialogFragment
     * with the item and list the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShangDianDialogFragment.newInstance(message.item, message.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Opens the connect dialog with the event's list after the 200 ms delay. duiCodeTouch opens
     * the same dialog directly with an empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListHolder message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeConnectDialogFragment.newInstance(message.items, false)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Unlike the other dialog events, this one shows its dialog at once, without the delay or the
     * isAdded check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft message) {
        SwitchClassNameDialogFragment.newInstance(message.item, message.items)
                .showDialog(getChildFragmentManager());
    }

    /**
     * Opens the disconnect dialog with the event's list after 200 ms, if the fragment is still
     * added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListWrapper message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(message.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Delayed rename-switch dialog built from the item and list the event carries, skipped if the
     * fragment was removed in the meantime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemCollection message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(message.item, message.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Answers the PairAllRequestedEvent posted by duiCodeTouch. After 200 ms it chooses the dialog
     * from extension slot 0 as it reads at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairAllRequestedEvent message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // duiCodeTouch posts this event only when slot 0 holds 2, so from that
                        // button this branch is taken unless the slot changes during the delay.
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

    /**
     * Mirror of the pair-all handler for UnpairAllRequestedEvent, choosing between the two
     * disconnect-all dialogs in the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairAllRequestedEvent message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    /**
     * Shows the device name again after a device change, for example after the rename dialog
     * opened from the long press.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent message) {
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }
}
