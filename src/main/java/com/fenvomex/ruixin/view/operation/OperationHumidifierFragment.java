/*
 * Runs the control screen for one device chosen by deviceIndex: two sliders stored in ext entries
 * 8 and 9, a power toggle, an L/H switch stored in ext entry 10, a background image that toggles
 * both levels, a timer button and a pairing button. Most control actions write to the shared
 * DeviceStore item, save it, repaint the views and send a command through the base class's
 * sendCommand using the shared PWMData buffer, usually followed by stopSend. Incoming packets go
 * through applySyncData, which overwrites the stored state and repaints the same views. A
 * java.util.Timer countdown is started by restoreCountdown at the end of initViews, or by
 * refreshCountdown on power-on syncs and IndexTimestamp events. It ticks each second, resends the
 * remaining time in 100 ms units, and switches the item off once the end time passes.
 * setDeviceIndex must be called on an instance from newInstance before initViews, so that the
 * index is kept in the arguments.
 */
package com.fenvomex.ruixin.view.operation;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectAndDisconnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerSettingDialogFragment;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.HuSeekBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.fenvomex.ruixin.base.OperationBaseBean.PWMData;
import static com.fenvomex.ruixin.base.OperationBaseBean.RecMode;

public class OperationHumidifierFragment extends BaseOperationFragment {
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.lSeek)
    HuSeekBar lSeek;
    @BindView(R.id.liangduText)
    TextView liangduText;
    @BindView(R.id.sSeek)
    HuSeekBar sSeek;
    @BindView(R.id.sewenText)
    TextView sewenText;
    @BindView(R.id.openImg)
    ImageView openImg;
    @BindView(R.id.jiaShiQiBgImg)
    ImageView jiaShiQiBgImg;
    /**
     * Index passed to DeviceStore.getItem for every read and write on this screen, and copied into
     * the countdown tasks as their device argument. It stays 0 when neither setDeviceIndex nor the
     * arguments supply a value.
     */
    private int deviceIndex;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.wuLiangTouch)
    RelativeLayout wuLiangTouch;
    @BindView(R.id.dangWeiTextBig)
    TextView dangWeiTextBig;
    @BindView(R.id.dangWeiTextSmall)
    TextView dangWeiTextSmall;
    @BindView(R.id.dingShiTouch)
    RelativeLayout dingShiTouch;
    @BindView(R.id.lanyaTouch)
    RelativeLayout lanyaTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.openCloseTouch)
    LinearLayout openCloseTouch;
    /**
     * Time of the last throttled send from either slider's onStartTrackingTouch. The two sliders
     * share it. 0 means no drag has been seen yet, and nothing sets it back to 0 afterwards.
     */
    private long lastSendTime;

    /**
     * Counts UI ticks since the last remaining-time resend. Both countdown variants share it, and
     * refreshCountdown and restoreCountdown set it to 0 before they start a Timer.
     */
    private int tickCount = 0;
    /**
     * At most one live Timer: each start cancels the previous one before creating a new one, and
     * resetTimeDisplay cancels it. A cancelled java.util.Timer cannot schedule again, so a fresh
     * instance is made each time.
     */
    private Timer countdownTimer;
    /**
     * Must be called before the view is set up. The index is also kept in the arguments, which
     * initViews reads back, so a recreated screen keeps its device.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        // Without an arguments Bundle the index lives only in the field, and initViews then falls
        // back to that field value.
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    /**
     * Attaches an empty arguments Bundle so that setDeviceIndex has somewhere to store the index.
     * Instances created any other way keep the index only in the field.
     */
    public static OperationHumidifierFragment newInstance() {
        final Bundle args = new Bundle();
        OperationHumidifierFragment fragment = new OperationHumidifierFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humidifier_fragment_layout;
    }

    /**
     * Reports every recognized text as not handled and leaves the TextView unchanged.
     */
    @Override
    protected boolean handleRecognizedText(String text, TextView textView) {
        return false;
    }

    /**
     * 设置页面数据
     *  @param bytes 数据包
     *
     */
    @Override
    protected void applySyncData(Byte[] bytes) {
        // Reads the packet by position. bytes[0] is the power flag (0 off, anything else on),
        // bytes[4] goes to ext entry 8, bytes[5] to entry 9 and bytes[1] to entry 10, so the array
        // must hold at least six elements. Each Byte widens with its sign, so the stored values
        // range from -128 to 127.
        String str = "";
        // Builds a colon-separated dump such as 1:0:0:0:50:80: for the log only. Nothing else
        // reads it.
        for (Byte aByte : bytes) {
            str += aByte + ":";
        }
        Log.i("界面同步", str + "");
        if (bytes[0] == 0) {
            DeviceStore.getItem(deviceIndex).openOff = false;
        } else {
            DeviceStore.getItem(deviceIndex).openOff = true;
        }
        DeviceStore.getItem(deviceIndex).ext.get(8).i = (int) bytes[4];
        DeviceStore.getItem(deviceIndex).ext.get(9).i = (int) bytes[5];
        DeviceStore.getItem(deviceIndex).ext.get(10).i = (int) bytes[1];
        // In the off state, the levels written just above are replaced by 0 and the timer end is
        // cleared, while ext entry 10 keeps the packet value. resetTimeDisplay also cancels any
        // running countdown. Example: packet 0,1,0,0,60,40 leaves entries 8 and 9 at 0 and entry
        // 10 at 1.
        if (bytes[0] == 0) {
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.getItem(deviceIndex).time = 0;
            DeviceStore.getItem(deviceIndex).ext.get(8).i = 0;
            DeviceStore.getItem(deviceIndex).ext.get(9).i = 0;
            lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
            sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
            liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
            sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
            jiaShiQiBgImg.setAlpha(0.5f);
            openImg.setImageResource(R.mipmap.ic_close_ext);
            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
            resetTimeDisplay();
            lSeek.setNotHasTouch(true);

        } else {
            // In the on state, the sliders show the packet levels. refreshCountdown restarts the
            // countdown and sends the remaining time, but only if a non-zero stored end time is
            // still in the future.
            DeviceStore.getItem(deviceIndex).openOff = true;
            lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
            sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
            liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
            sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
            jiaShiQiBgImg.setAlpha(0.9f);
            openImg.setImageResource(R.mipmap.ic_open_ext);
            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
            lSeek.setNotHasTouch(false);
            refreshCountdown();
        }
        DeviceStore.save();
    }

    @Override
    protected void initViews() {
        // Restores the index from the arguments, falling back to the current field value. This
        // must come before any DeviceStore lookup in this method.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        startSync();
        // Sizes the spacer to the status bar height. The cast requires the parent of barHeight to
        // be a LinearLayout, otherwise it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        params.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(params);
        ImmersionBar.with(this)
                .statusBarDarkFont(false,0.2f)
                .init();
        lSeek.setBarColor(Color.parseColor("#18EEFF"));
        sSeek.setBarColor(Color.parseColor("#BBFF18"));
        // Entry 10 value 0 shows L on both labels, and any other value shows H. The wuLiangTouch
        // handler uses the same mapping after it flips the entry.
        if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 0) {
            dangWeiTextBig.setText("L");
            dangWeiTextSmall.setText("L");
        } else {
            dangWeiTextBig.setText("H");
            dangWeiTextSmall.setText("H");
        }
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        // The long press opens the name dialog with HomeListPresenter.lastClickedPosition, a
        // static value not assigned in this class, rather than with deviceIndex.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition)
                        .showDialog(getChildFragmentManager());
                return true;
            }
        });
        // Applies the slider positions again through rootView.post, so they are set once more
        // after this setup has returned. The runnable reads entries 8 and 9 when it runs, which is
        // after the branch below may have zeroed them.
        postToView(new Runnable() {
            @Override
            public void run() {
                lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
                sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
            }
        });
        liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
        sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
        // Repeats the two branches of applySyncData, driven by the stored power flag. An item
        // stored as off gets its levels and timer end zeroed in memory. An item stored as on keeps
        // its levels, and refreshCountdown may restart the countdown and send the remaining time.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.getItem(deviceIndex).time = 0;
            DeviceStore.getItem(deviceIndex).ext.get(8).i = 0;
            DeviceStore.getItem(deviceIndex).ext.get(9).i = 0;
            lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
            sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
            liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
            sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
            jiaShiQiBgImg.setAlpha(0.5f);
            openImg.setImageResource(R.mipmap.ic_close_ext);
            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
            resetTimeDisplay();
            lSeek.setNotHasTouch(true);
        } else {
            DeviceStore.getItem(deviceIndex).openOff = true;
            lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
            sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
            liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
            sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
            jiaShiQiBgImg.setAlpha(0.9f);
            openImg.setImageResource(R.mipmap.ic_open_ext);
            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
            lSeek.setNotHasTouch(false);
            refreshCountdown();
        }

        // Runs after the branch above and picks the background image by level alone. An item that
        // is on but has entry 8 at 0 ends up with the off image while its alpha stays 0.9.
        if (DeviceStore.getItem(deviceIndex).ext.get(8).i > 0) {
            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
        } else {
            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
        }
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Both slider listeners follow one pattern: update the label, store and save the value,
        // then send. onProgressChanged and onStopTrackingTouch always send, while
        // onStartTrackingTouch sends at most once per 120 ms. Only PWMData[0] is written, so bytes
        // 1 and 2 keep whatever the last command that used the shared buffer left there.
        lSeek.setHuSeekBarListener(new HuSeekBar.SeekListener() {
            @Override
            public void onProgressChanged(int progress) {
                liangduText.setText(String.valueOf(progress));
                DeviceStore.getItem(deviceIndex).ext.get(8).i = progress;
                DeviceStore.save();
                if (progress > 0) {
                    jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
                } else {
                    jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
                }
                // Command 7 carries this slider's value, and the second slider uses 8. The cast
                // keeps the low 8 bits of progress.
                PWMData[0] = (byte) progress;
                sendCommand((byte) 7, PWMData);
                stopSend();
            }

            @Override
            public void onStartTrackingTouch(int progress) {
                liangduText.setText(String.valueOf(progress));
                DeviceStore.getItem(deviceIndex).ext.get(8).i = progress;
                DeviceStore.save();
                if (progress > 0) {
                    jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
                } else {
                    jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
                }
                // Throttle: the very first call only records the time, and later calls send only
                // when more than 120 ms have passed since the last throttled send. Example: calls
                // at 1000, 1100 and 1130 ms record at 1000, skip at 1100 (100 ms gap) and send at
                // 1130 (130 ms gap). 1130 then becomes the new reference.
                long currentTimeMillis = System.currentTimeMillis();
                if (lastSendTime != 0) {
                    if ((currentTimeMillis - lastSendTime) > 120) {
                        PWMData[0] = (byte) progress;
                        sendCommand((byte) 7, PWMData);
                        stopSend();
                        lastSendTime = currentTimeMillis;
                    }
                } else {
                    lastSendTime = currentTimeMillis;
                }
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                liangduText.setText(String.valueOf(progress));
                DeviceStore.getItem(deviceIndex).ext.get(8).i = progress;
                DeviceStore.save();
                if (progress > 0) {
                    jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
                } else {
                    jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
                }
                PWMData[0] = (byte) progress;
                sendCommand((byte) 7, PWMData);
                stopSend();
            }
        });
        sSeek.setHuSeekBarListener(new HuSeekBar.SeekListener() {
            @Override
            public void onProgressChanged(int progress) {
                sewenText.setText(String.valueOf(progress));
                DeviceStore.getItem(deviceIndex).ext.get(9).i = progress;
                DeviceStore.save();
                PWMData[0] = (byte) progress;
                sendCommand((byte) 8, PWMData);
                stopSend();
            }

            @Override
            public void onStartTrackingTouch(int progress) {
                sewenText.setText(String.valueOf(progress));
                DeviceStore.getItem(deviceIndex).ext.get(9).i = progress;
                DeviceStore.save();
                // This slider shares lastSendTime with the first one, so a throttled send from one
                // slider can hold back a throttled send from the other within the same 120 ms.
                long currentTimeMillis = System.currentTimeMillis();
                if (lastSendTime != 0) {
                    if ((currentTimeMillis - lastSendTime) > 120) {
                        PWMData[0] = (byte) progress;
                        sendCommand((byte) 8, PWMData);
                        stopSend();
                        lastSendTime = currentTimeMillis;
                    }
                } else {
                    lastSendTime = currentTimeMillis;
                }
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                sewenText.setText(String.valueOf(progress));
                DeviceStore.getItem(deviceIndex).ext.get(9).i = progress;
                DeviceStore.save();
                PWMData[0] = (byte) progress;
                sendCommand((byte) 8, PWMData);
                stopSend();
            }
        });
        // Acts only while the item is on. When the item is off it still returns true, consuming
        // the gesture with no alpha feedback.
        dingShiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dingShiTouch.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            dingShiTouch.setAlpha(1f);
                            // Reads the timer end through homeLeftBeen at
                            // DeviceStore.getCurrentIndex(), not through getItem. A value of 0
                            // opens the timer picker with preset 2, and any other value opens a
                            // dialog asking to cancel the timer.
                            if (DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time == 0) {
                                TimerSettingDialogFragment.newInstance()
                                        .setPosition(deviceIndex)
                                        .setPreset(2)
                                        .showDialog(getChildFragmentManager());
                            } else {
                                DpDialogFragment.newInstance()
                                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                        .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            // Only a long press on the confirm button clears the
                                            // timer, because onTap is empty. It sends RecMode[5]
                                            // with three zero bytes, zeroes and saves the stored
                                            // end time, and cancels the local Timer through
                                            // resetTimeDisplay.
                                            @Override
                                            public void onLongPress() {
                                                PWMData[0] = 0x00;
                                                PWMData[1] = 0x00;
                                                PWMData[2] = 0x00;
                                                sendCommand(OperationBaseBean.RecMode[5], PWMData);
                                                stopSend();
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                                DeviceStore.save();
                                                resetTimeDisplay();
                                                timeText.setText(getString(R.string.weishezhi_jsq_string));
                                            }
                                        }).addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
                                    @Override
                                    public void onTap() {

                                    }

                                    @Override
                                    public void onLongPress() {

                                    }
                                }).showDpDialog(getChildFragmentManager());
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            dingShiTouch.setAlpha(1f);
                            break;
                    }
                }
                return true;
            }
        });
        lanyaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This works whether the device is on or off. The pairing command goes through
                // sendCommandAsync, and the dialog opens with an empty list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lanyaTouch.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        lanyaTouch.setAlpha(1f);
                        // Sends RecMode[0] with first byte 0xEE through sendCommandAsync. Unlike
                        // the other buttons, it calls no stopSend and changes no DeviceStore
                        // state.
                        PWMData[0] = (byte) 0xEE;
                        PWMData[1] = 0x00;
                        PWMData[2] = 0x00;
                        sendCommandAsync(OperationBaseBean.RecMode[0], PWMData);
                        CodeConnectAndDisconnectSingleDialogFragment.newInstance(new ArrayList<>(), false)
                                .showDialog(getChildFragmentManager());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        lanyaTouch.setAlpha(1f);
                        break;
                }
                return true;
            }
        });
        wuLiangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The L/H switch acts on ACTION_DOWN, so the command is sent even if the gesture
                // is later cancelled. UP and CANCEL only restore the alpha.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            wuLiangTouch.setAlpha(0.5f);
                            // Flips entry 10 between 0 and 1, and any value other than 0,
                            // including one taken from a sync packet, becomes 0. It then sends
                            // command code 0 with first byte 0x42 and the new value as the second
                            // byte; for example, going from 0 to 1 sends 0x42, 0x01.
                            if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 0) {
                                DeviceStore.getItem(deviceIndex).ext.get(10).i = 1;
                            } else {
                                DeviceStore.getItem(deviceIndex).ext.get(10).i = 0;
                            }
                            if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 0) {
                                dangWeiTextBig.setText("L");
                                dangWeiTextSmall.setText("L");
                                PWMData[0] = 0x42;
                                PWMData[1] = 0x00;
                                sendCommand((byte) 0, PWMData);
                                stopSend();
                            } else {
                                dangWeiTextBig.setText("H");
                                dangWeiTextSmall.setText("H");
                                PWMData[0] = 0x42;
                                PWMData[1] = 0x01;
                                sendCommand((byte) 0, PWMData);
                                stopSend();
                            }
                            DeviceStore.save();
                            break;
                        case MotionEvent.ACTION_UP:
                            wuLiangTouch.setAlpha(1f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            wuLiangTouch.setAlpha(1f);
                            break;
                    }
                }
                return true;
            }
        });
        openCloseTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        openCloseTouch.setAlpha(0.5f);
                        // The command goes out on press, while stopSend runs on UP or CANCEL.
                        // Switching on sets both levels to 100. Switching off zeroes both levels
                        // and clears the timer.
                        if (DeviceStore.getItem(deviceIndex).openOff) {
                            // Going off also makes lSeek untouchable, and resetTimeDisplay cancels
                            // any countdown. The command carries JSQCommand[1].
                            DeviceStore.getItem(deviceIndex).openOff = false;
                            DeviceStore.getItem(deviceIndex).ext.get(8).i = 0;
                            DeviceStore.getItem(deviceIndex).ext.get(9).i = 0;
                            DeviceStore.getItem(deviceIndex).time = 0;
                            lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
                            sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
                            liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
                            sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
                            jiaShiQiBgImg.setAlpha(0.5f);
                            openImg.setImageResource(R.mipmap.ic_close_ext);
                            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
                            lSeek.setNotHasTouch(true);
                            resetTimeDisplay();

                            PWMData[0] = OperationBaseBean.JSQCommand[1];
                            PWMData[1] = 0x00;
                            PWMData[2] = 0x00;
                            sendCommand(OperationBaseBean.RecMode[0], PWMData);

                        } else {
                            // Going on leaves the stored timer end alone and starts no countdown.
                            // It makes lSeek touchable again and sends JSQCommand[0].
                            DeviceStore.getItem(deviceIndex).openOff = true;
                            DeviceStore.getItem(deviceIndex).ext.get(8).i = 100;
                            DeviceStore.getItem(deviceIndex).ext.get(9).i = 100;
                            lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
                            sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
                            liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
                            sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
                            jiaShiQiBgImg.setAlpha(0.9f);
                            openImg.setImageResource(R.mipmap.ic_open_ext);
                            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
                            lSeek.setNotHasTouch(false);

                            PWMData[0] = OperationBaseBean.JSQCommand[0];
                            PWMData[1] = 0x00;
                            PWMData[2] = 0x00;
                            sendCommand(OperationBaseBean.RecMode[0], PWMData);
                        }
                        DeviceStore.save();
                        break;
                    case MotionEvent.ACTION_UP:
                        openCloseTouch.setAlpha(1f);
                        stopSend();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        openCloseTouch.setAlpha(1f);
                        stopSend();
                        break;
                }
                return true;
            }
        });
        // Works only while the item is on, and toggles both levels together. If entry 8 is 0, both
        // levels become 100 and first byte 0x43 is sent; for any other entry-8 value, both become
        // 0 and 0x44 is sent, each time through RecMode[0]. The power flag and openImg stay
        // unchanged.
        jiaShiQiBgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    if (DeviceStore.getItem(deviceIndex).ext.get(8).i == 0) {
                        DeviceStore.getItem(deviceIndex).ext.get(8).i = 100;
                        DeviceStore.getItem(deviceIndex).ext.get(9).i = 100;
                        jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_on);
                        PWMData[0] = 0x43;
                        PWMData[1] = 0x00;
                        PWMData[2] = 0x00;
                        sendCommand(OperationBaseBean.RecMode[0], PWMData);
                        stopSend();
                    } else {
                        DeviceStore.getItem(deviceIndex).ext.get(8).i = 0;
                        DeviceStore.getItem(deviceIndex).ext.get(9).i = 0;
                        jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
                        PWMData[0] = 0x44;
                        PWMData[1] = 0x00;
                        PWMData[2] = 0x00;
                        sendCommand(OperationBaseBean.RecMode[0], PWMData);
                        stopSend();
                    }
                    lSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(8).i);
                    sSeek.setPosition(DeviceStore.getItem(deviceIndex).ext.get(9).i);
                    liangduText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(8).i));
                    sewenText.setText(String.valueOf(DeviceStore.getItem(deviceIndex).ext.get(9).i));
                    DeviceStore.save();
                }
            }
        });
        // Runs last. For an item that is on with a future end time, refreshCountdown above has
        // already sent the remaining time once and started a Timer, which this call cancels and
        // replaces with the one from startCountdownSync.
        restoreCountdown();
    }

    /**
     * Acts only when the stored time is non-zero. A future stored time restarts the countdown and
     * at once sends the remaining time with RecMode[3]; a past one shows the unset text and
     * cancels the Timer. The stored time only picks the branch, while the shown and sent values
     * come from DeviceStore.getTimerEndTime.
     */
    private void refreshCountdown() {
        tickCount = 0;
        long deadline = DeviceStore.getItem(deviceIndex).time;
        if (deadline != 0) {
            if (deadline > System.currentTimeMillis()) {
                deadline = DeviceStore.getTimerEndTime(deviceIndex);
                timeText.setText(TimeFormatter.formatDuration(deadline - System.currentTimeMillis()));
                startCountdown(deviceIndex);
                // Converts the remaining time to 100 ms units as floor(ms / 100) + 1, then splits
                // it into three bytes, low byte first. Example: 90,000 ms gives 901 = 0x385, sent
                // as 0x85, 0x03, 0x00. From 2^24 units up, the high bits are dropped.
                long units = (deadline - System.currentTimeMillis() + 100) / 100;
                PWMData[0] = (byte) units;
                PWMData[1] = (byte) (units >> 8);
                PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[3], PWMData);
                stopSend();
            } else {
                timeText.setText(getString(R.string.weishezhi_jsq_string));
                resetTimeDisplay();
            }
        }
    }

    /**
     * Uses the same gating as refreshCountdown but sends nothing when starting. It shows the
     * remaining time and starts startCountdownSync.
     */
    private void restoreCountdown() {
        tickCount = 0;
        long deadline = DeviceStore.getItem(deviceIndex).time;
        if (deadline != 0) {
            if (deadline > System.currentTimeMillis()) {
                timeText.setText(getString(R.string.weishezhi_jsq_string));
                deadline = DeviceStore.getTimerEndTime(deviceIndex);
                timeText.setText(TimeFormatter.formatDuration(deadline - System.currentTimeMillis()));
                startCountdownSync(deviceIndex);
            } else {
                timeText.setText(getString(R.string.weishezhi_jsq_string));
                resetTimeDisplay();
            }
        }
    }

    // Ticks every second; resends the remaining time every 11 ticks and switches the device off once the deadline passes
    private void startCountdown(int device) {
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        // Scheduled with no delay and a 1000 ms period, so the first tick runs at once. run()
        // executes on the Timer's own thread, so only the time arithmetic happens there and all
        // view work is posted to the UI thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long deadline = DeviceStore.getTimerEndTime(device);
                long diff = deadline - System.currentTimeMillis();
                if (diff > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            timeText.setText(TimeFormatter.formatDuration(diff));
                            // diff is captured when the tick fires, but the send recomputes the
                            // time from getTimerEndTime, so the sent value reflects the moment of
                            // sending.
                            if (tickCount < 10) { tickCount++; return; }
                            tickCount = 0;
                            long recalc = DeviceStore.getTimerEndTime(device);
                            long units = (recalc - System.currentTimeMillis() + 100) / 100;
                            PWMData[0] = (byte) units;
                            PWMData[1] = (byte) (units >> 8);
                            PWMData[2] = (byte) (units >> 16);
                            sendCommand(RecMode[4], PWMData);
                            stopSend();
                        }
                    });
                } else {
                    // Expiry path: resetTimeDisplay cancels this Timer from inside its own task,
                    // so the current run finishes and no later run follows. The posted block then
                    // zeroes the power flag, the levels and the end time, saves, and sends
                    // RecMode[6] with three zero bytes asynchronously. onTimerEnd then resets the
                    // text once more.
                    resetTimeDisplay();
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            DeviceStore.getItem(device).openOff = false;
                            lSeek.setNotHasTouch(true);
                            DeviceStore.getItem(device).ext.get(8).i = 0;
                            DeviceStore.getItem(device).ext.get(9).i = 0;
                            DeviceStore.getItem(device).time = 0;
                            lSeek.setPosition(DeviceStore.getItem(device).ext.get(8).i);
                            sSeek.setPosition(DeviceStore.getItem(device).ext.get(9).i);
                            liangduText.setText(String.valueOf(DeviceStore.getItem(device).ext.get(8).i));
                            sewenText.setText(String.valueOf(DeviceStore.getItem(device).ext.get(9).i));
                            jiaShiQiBgImg.setAlpha(0.5f);
                            openImg.setImageResource(R.mipmap.ic_close_ext);
                            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
                            DeviceStore.save();
                            PWMData[0] = 0; PWMData[1] = 0; PWMData[2] = 0;
                            sendCommandAsync(RecMode[6], PWMData);
                        }
                    });
                    onTimerEnd();
                }
            }
        }, 0, 1000);
    }

    // Same countdown as startCountdown, used when the view is set up
    private void startCountdownSync(int device) {
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick and expiry handling here match startCountdown, including the tickCount
                // rule and the RecMode[4] and RecMode[6] sends, so a change to one body leaves the
                // two countdowns behaving differently unless it is made in both.
                long deadline = DeviceStore.getTimerEndTime(device);
                long diff = deadline - System.currentTimeMillis();
                if (diff > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            timeText.setText(TimeFormatter.formatDuration(diff));
                            if (tickCount < 10) { tickCount++; return; }
                            tickCount = 0;
                            long recalc = DeviceStore.getTimerEndTime(device);
                            long units = (recalc - System.currentTimeMillis() + 100) / 100;
                            PWMData[0] = (byte) units;
                            PWMData[1] = (byte) (units >> 8);
                            PWMData[2] = (byte) (units >> 16);
                            sendCommand(RecMode[4], PWMData);
                            stopSend();
                        }
                    });
                } else {
                    resetTimeDisplay();
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            DeviceStore.getItem(device).openOff = false;
                            lSeek.setNotHasTouch(true);
                            DeviceStore.getItem(device).ext.get(8).i = 0;
                            DeviceStore.getItem(device).ext.get(9).i = 0;
                            DeviceStore.getItem(device).time = 0;
                            lSeek.setPosition(DeviceStore.getItem(device).ext.get(8).i);
                            sSeek.setPosition(DeviceStore.getItem(device).ext.get(9).i);
                            liangduText.setText(String.valueOf(DeviceStore.getItem(device).ext.get(8).i));
                            sewenText.setText(String.valueOf(DeviceStore.getItem(device).ext.get(9).i));
                            jiaShiQiBgImg.setAlpha(0.5f);
                            openImg.setImageResource(R.mipmap.ic_close_ext);
                            jiaShiQiBgImg.setImageResource(R.mipmap.ic_icon_jiashiqi_off);
                            DeviceStore.save();
                            PWMData[0] = 0; PWMData[1] = 0; PWMData[2] = 0;
                            sendCommandAsync(RecMode[6], PWMData);
                        }
                    });
                    onTimerEnd();
                }
            }
        }, 0, 1000);
    }

    // Runs the task on the view's thread once the views have been laid out
    private void postToView(Runnable runnable) {
        rootView.post(runnable);
    }

    // The countdown has ended: show the timer as unset
    private void onTimerEnd() {
        resetTimeDisplay();
    }

    // Reset timer display to default state and stop any running countdown
    private void resetTimeDisplay() {
        // The text update is posted because this method runs from the Timer thread as well as the
        // UI thread. Timer.cancel may be called from any thread. countdownTimer keeps pointing at
        // the cancelled Timer, and a second cancel has no effect.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeText.setText(getString(R.string.weishezhi_jsq_string));
            }
        });
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown before the fragment is destroyed, so the Timer schedules no
        // further ticks against its views.
        resetTimeDisplay();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DeviceUpdatedEvent name) {
        // Refreshes the title from the stored name whenever any DeviceUpdatedEvent arrives. The
        // event's content is not read.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final IndexTimestamp name) {
        // Restarts the countdown and resends the remaining time, then runs the base class's
        // checkStartTime for this device.
        refreshCountdown();
        checkStartTime(deviceIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair pair) {
        // Waits 200 ms (1000 / 5) before showing the connect dialog. The isAdded check skips the
        // dialog if the fragment was detached meanwhile, since getChildFragmentManager throws on a
        // detached fragment. Because this subscriber runs on MAIN, the Handler uses the main
        // looper and runOnUiThread runs its block immediately.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(pair.item, pair.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 1000 / 5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final UnpairAllRequestedEvent name) {
        // Uses the same 200 ms delay and isAdded guard as the pair handler, then shows the
        // disconnect-all loading dialog.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                    }
                });

            }
        }, 1000 / 5);
    }
}
