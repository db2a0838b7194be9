/*
 * Drives the control screen for one socket device: the bound views show its name, power state and
 * any running countdown, and the touch, click, long-press and voice handlers change that state.
 * Each change is written to the DeviceStore item and saved, then sent as three bytes in the shared
 * OperationBaseBean.PWMData array with a RecMode entry through the base class send methods. A
 * java.util.Timer counts down to the stored end time, updates the label each second and sends the
 * remaining time every few ticks. EventBus subscribers open pairing and naming dialogs or dim
 * controls on pairing changes. setDeviceIndex must run before the view is built, and onDestroy
 * cancels the timer.
 */
package com.fenvomex.ruixin.view.operation;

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
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Socket operation fragment: power switch, countdown timer and code pairing.
 */
public class OperationSocketFragment extends BaseOperationFragment {

    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.bgConer)
    LinearLayout bgConer;
    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;
    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    /**
     * The off and on frames sit over each other; showSwitchOn and showSwitchOff make exactly one
     * of the two visible.
     */
    @BindView(R.id.switch_off_button1)
    RoundAngleFrameLayout switch_off_button1;
    @BindView(R.id.switch_on_button1)
    RoundAngleFrameLayout switch_on_button1;
    @BindView(R.id.switch_button1_touch)
    LinearLayout switch_button1_touch;
    @BindView(R.id.switch_button1_view)
    ImageView switch_button1_view;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    /**
     * Spacer whose height initViews sets to the status bar height, so content starts below the
     * status bar.
     */
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;
    /**
     * Shows the remaining countdown time; it lives inside timerLin, which is hidden whenever no
     * countdown runs.
     */
    @BindView(R.id.timerText)
    TextView timerText;
    /**
     * Pressing this opens the confirm dialog that cancels the countdown; its listener is installed
     * again by every initTimer and refreshTimer call.
     */
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;

    /**
     * DeviceStore position of the item whose name, openOff and time this screen reads; the switch
     * flags are read and written through HomeListPresenter.lastClickedPosition.
     */
    private int itemIndex;
    /**
     * Time of the last accepted ACTION_UP, shared by the pairing, clear-code and timer buttons, so
     * a quick tap on one also blocks a quick tap on another; 0 means no tap yet.
     */
    private long lastClickTime = 0;
    /**
     * At most one countdown runs; both start methods cancel the previous Timer before making a new
     * one, and stopTimerUi cancels it without clearing the field.
     */
    private Timer timer;
    /**
     * Counts timer ticks since the remaining time was last sent; reset to 0 by initTimer,
     * refreshTimer and each send inside the countdown loops.
     */
    private int timerTick = 0;

    /**
     * The empty Bundle makes getArguments non-null, so setDeviceIndex can store the index there
     * and initViews can read it back after re-creation.
     */
    public static OperationSocketFragment newInstance() {
        Bundle args = new Bundle();
        OperationSocketFragment fragment = new OperationSocketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the view is built: initViews reads itemIndex. It is also kept in the
     * arguments, so a re-created fragment keeps it.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.itemIndex = deviceIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_socket_fragment;
    }

    @Override
    protected void initViews() {
        // Read before super.initViews so the base setup already sees the restored index; the field
        // value is the fallback when the key is absent.
        if (getArguments() != null) itemIndex = getArguments().getInt("deviceIndex", itemIndex);
        super.initViews();
        // Light status-bar icons over this screen's background.
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        // Runs before the listeners below are wired, so a countdown still running from earlier
        // shows at once when the screen opens.
        initTimer();

        LinearLayout.LayoutParams barParams =
                (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        // The spacer's height becomes the status bar height in pixels, keeping the back button and
        // title below the status bar.
        barParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(barParams);

        softwareText.setText(DeviceStore.getItem(itemIndex).name);
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press on the title opens the naming dialog for the last clicked home list
                // position; the title is refreshed later by the DeviceUpdatedEvent handler.
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition)
                        .showDialog(getChildFragmentManager());
                return true;
            }
        });
        // Set initial timer icon opacity
        if (DeviceStore.getItem(itemIndex).openOff) {
            dingshiImg.setAlpha(1.0f);
        } else {
            dingshiImg.setAlpha(0.5f);
        }

        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The whole power toggle runs in the release callback; the press callback is left empty,
        // so pressing alone changes nothing.
        turnTouch.setLongClickable(true);
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(turnTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // openOff is toggled on the itemIndex item, while the four switch flags
                        // are set on the lastClickedPosition item; the two are the same entry only
                        // when those indexes match.
                        DeviceStore.getItem(itemIndex).openOff = !DeviceStore.getItem(itemIndex).openOff;
                        if (DeviceStore.getItem(itemIndex).openOff) {
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = true;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = true;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = true;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = true;
                            DeviceStore.save();

                            // Power-on payload: the command byte first and two zero bytes. PWMData
                            // is shared, so every sender rewrites all three bytes right before
                            // sending.
                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            showAllSwitchesOn();
                            dingshiImg.setAlpha(1.0f);
                        } else {
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
                            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
                            DeviceStore.save();
                            // Activity.runOnUiThread runs its action at once on the main thread,
                            // so this reset, which also clears the stored timer and saves,
                            // finishes before the off command goes out.
                            resetSwitchState();

                            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            showAllSwitchesOff();
                            dingshiImg.setAlpha(0.5f);
                        }
                    }
                });
            }
        });
        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Ignore a release that follows the previous one within 220 ms
                long elapsed = System.currentTimeMillis() - lastClickTime;
                // Debounce on release: with the last accepted release at 1000 ms, a release at
                // 1150 ms gives elapsed 150 and is swallowed; one at 1300 ms gives 300, is
                // accepted and stores 1300. Exactly 220 is still swallowed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastClickTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                return TouchFeedback.create().onTouch(duiCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // elapsed is the value from the event that reached this callback; on the
                        // first tap lastClickTime is 0, so elapsed is the full clock value and
                        // passes.
                        if (elapsed >= 220) {
                            OperationBaseBean.PWMData[0] = (byte) (0xEE);
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            // Sent through sendCommandAsync, unlike the sendCommand calls used for
                            // the power toggle.
                            sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                            // Opens the pairing dialog with an empty list and false, whereas the
                            // event path passes message.items and true.
                            CodeConnectSingleDialogFragment.newInstance(new ArrayList(), false).showDialog(getChildFragmentManager());
                        }

                    }
                });
            }
        });
        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same 220 ms debounce and shared lastClickTime as the pairing button; the time is
                // stored before the connection check, so a tap while disconnected still starts a
                // new debounce window.
                long elapsed = System.currentTimeMillis() - lastClickTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastClickTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastClickTime = System.currentTimeMillis();
                }

                // While disconnected every event is consumed with no feedback and
                // showDisconnectDialog is never reached.
                if (DeviceStore.isConnected(itemIndex)) {

                    // Only when DeviceStore reports this item connected does a release reach
                    // showDisconnectDialog, which the base class provides.
                    return TouchFeedback.create().onTouch(cleanCodeTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (elapsed >= 220) {
                                showDisconnectDialog();

                            }
                        }
                    });
                }else {
                    return true;
                }

            }
        });

        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The timer button works only while openOff is true; otherwise every event is
                // consumed and lastClickTime is left unchanged.
                if (DeviceStore.getItem(itemIndex).openOff) {

                    long elapsed = System.currentTimeMillis() - lastClickTime;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (lastClickTime != 0 && elapsed <= 220) {
                            return true;
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                    return TouchFeedback.create().onTouch(dingshiTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {
                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (elapsed >= 220) {
                                // Opens the timer setting dialog for this item; a new countdown
                                // reaches this screen through the IndexTimestamp event, which
                                // calls refreshTimer.
                                TimerSettingDialogFragment.newInstance()
                                        .setPosition(itemIndex)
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

        // Only the switch1 flag changes the views, because showSwitchOn and showSwitchOff act on
        // index 1 alone; switches 2 to 4 are called for but leave the views as they are.
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1){
            showSwitchOn(1);
        }else {
            showSwitchOff(1);
        }
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2){
            showSwitchOn(2);
        }else {
            showSwitchOff(2);

        }
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3){
            showSwitchOn(3);
        }else {
            showSwitchOff(3);

        }
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4){
            showSwitchOn(4);
        }else {
            showSwitchOff(4);

        }
        // Toggles switch1 on the lastClickedPosition item and saves before the view and command
        // follow the new value.
        switch_button1_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = !DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1;
                DeviceStore.save();
                if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1) {
                    showSwitchOn(1);
                    // Turning switch 1 on also sets openOff on that item, which enables the timer
                    // button when it is the itemIndex item too.
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = true;
                    DeviceStore.save();
                    dingshiImg.setAlpha(1.0f);
                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_ON_CMD;
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                } else {
                    showSwitchOff(1);
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).openOff = false;
                    DeviceStore.save();
                    dingshiImg.setAlpha(0.5f);
                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH1_OFF_CMD;
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    // Runs after the off command; on the main thread it clears the stored switch
                    // flags, timer and other settings at once, then calls refreshTimer.
                    resetSwitchState();
                }
                // Called after either branch's command, as the power and timer paths also do after
                // sendCommand.
                stopSend();


            }
        });

        // Started last, after every view and listener is ready.
        startSync();


    }

    /**
     * Sync results do not change this screen; everything it shows comes from DeviceStore and the
     * handlers here.
     */
    @Override
    protected void applySyncData(Byte[] result) {

    }

    /**
     * Restores the countdown row on open: a stored end time of 0 means no countdown, a future one
     * shows the row and starts the countdown, and a past one hides it and stops any timer.
     */
    private void initTimer() {
        timerTick = 0;
        if (DeviceStore.getItem(itemIndex).time != 0) {
            if (DeviceStore.getItem(itemIndex).time > System.currentTimeMillis()) {
                // 定时没结束
                timerLin.setVisibility(View.VISIBLE);
                long endTime = DeviceStore.getTimerEndTime(itemIndex);
                timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                // The slow variant is used here and no remaining time is sent at once; its first
                // tick comes after 3 s.
                startSlowCountdown(itemIndex);


            } else {
                // 定时结束
                timerLin.setVisibility(View.GONE);
                // An expired countdown is hidden, but its stored time is not cleared here.
                stopTimerUi();

            }


        }
        // TouchFeedback6 reports the press, and the confirm dialog is built in that callback, so
        // the dialog opens on press, not on release.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {

                        final AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(getContext());
                        normalDialog.setMessage(getString(R.string.ck_quedingquxiaodingshi));
                        normalDialog.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        normalDialog.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Cancelling sends three zero bytes on RecMode[5], then
                                        // clears the stored time, saves and stops the countdown so
                                        // the next tick cannot send again.
                                        OperationBaseBean.PWMData[0] = 0x00;
                                        OperationBaseBean.PWMData[1] = 0x00;
                                        OperationBaseBean.PWMData[2] = 0x00;
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();

                                        //定时取消
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(itemIndex).time = 0;
                                        DeviceStore.save();
                                        stopTimerUi();
                                        timerLin.setVisibility(View.GONE);
                                    }
                                });

                        // 自定义窗口大小
                        AlertDialog ad =
                                normalDialog.create();
                        Window window = ad.getWindow();
                        // 10 dp padding on each side of the dialog window, and full width; the
                        // attributes are set before show so the dialog opens at that size.
                        window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10),
                                DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10));
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        ad.show();
                    }
                });
            }
        });


    }

    /**
     * Unlike initTimer, this sends the remaining time on RecMode[3] right away and uses the
     * countdown that starts after 1 s and resends every 11 ticks.
     */
    private void refreshTimer() {
        timerTick = 0;
        if (DeviceStore.getItem(itemIndex).time != 0) {
            if (DeviceStore.getItem(itemIndex).time > System.currentTimeMillis()) {
                // 定时没结束
                timerLin.setVisibility(View.VISIBLE);
                long endTime = DeviceStore.getTimerEndTime(itemIndex);
                timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                // The countdown is started before the first send, so the label starts ticking even
                // if the send is slow.
                startCountdown(itemIndex);
                // Remaining time in units of 100 ms, low byte first
                long units = (endTime - System.currentTimeMillis() + 100) / 100;
                // Worked case: 65,400 ms left gives (65,400 + 100) / 100 = 655 = 0x028F, so the
                // bytes are 0x8F, 0x02, 0x00. The +100 adds one unit before truncation, so 50 ms
                // still gives 1. Three bytes hold up to 16,777,215 units; higher bits are dropped.
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData);
                stopSend();


            } else {
                // 定时结束
                timerLin.setVisibility(View.GONE);
                stopTimerUi();

            }


        }
        // Installed again on every refresh, so it always uses the dialog built here.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {

                        final AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(getContext());
                        normalDialog.setMessage(getString(R.string.ck_quedingquxiaodingshi));
                        normalDialog.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        normalDialog.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        OperationBaseBean.PWMData[0] = 0x00;
                                        OperationBaseBean.PWMData[1] = 0x00;
                                        OperationBaseBean.PWMData[2] = 0x00;
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();

                                        //定时取消
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(itemIndex).time = 0;
                                        DeviceStore.save();
                                        stopTimerUi();
                                        timerLin.setVisibility(View.GONE);
                                    }
                                });

                        // 自定义窗口大小
                        AlertDialog ad =
                                normalDialog.create();
                        Window window = ad.getWindow();
                        window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10),
                                DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10));
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        ad.show();
                    }
                });
            }
        });


    }


    /**
     * Only index 1 has views: the on frame is shown, the knob image turns 180 degrees and the
     * background uses the on shape.
     */
    private void showSwitchOn(int index) {
        if (index == 1) {
            switch_off_button1.setVisibility(View.INVISIBLE);
            switch_on_button1.setVisibility(View.VISIBLE);
            switch_button1_view.setRotation(180);
            bgConer.setBackgroundResource(R.drawable.socket_back_shape_corner);

        }
    }

    private void showSwitchOff(int index) {
        if (index == 1) {
            switch_on_button1.setVisibility(View.INVISIBLE);
            switch_off_button1.setVisibility(View.VISIBLE);
            switch_button1_view.setRotation(0);
            bgConer.setBackgroundResource(R.drawable.socket_back_shape_corner_off);

        }
    }

    /**
     * Calls showSwitchOn for 1 to 4; as only index 1 has views, this sets just the first switch's
     * look.
     */
    private void showAllSwitchesOn() {

        for (int i = 1; i < 5; i++) {
            showSwitchOn(i);
        }

    }

    private void showAllSwitchesOff() {
        for (int i = 1; i < 5; i++) {
            showSwitchOff(i);
        }

    }

    /**
     * Ticks every second after a 1 s delay on the Timer's own thread; views are touched only
     * through runOnUiThread.
     */
    private void startCountdown(int index) {
        timerLin.setVisibility(View.VISIBLE);
        // Cancels any earlier countdown so two tasks never run at once.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Computed on the timer thread and captured by the UI runnable, so the label shows
                // the value from this tick.
                long remaining = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();
                if (remaining > 0) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remaining));
                            // The first 10 ticks only raise timerTick from 0 to 10; the 11th
                            // resets it and sends the remaining time on RecMode[4], so after
                            // refreshTimer's own send the device is updated about every 11 s.
                            if (timerTick < 10) {
                                timerTick++;
                            } else {
                                timerTick = 0;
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
                    // Expiry: the switch reset and other UI changes are posted from this thread,
                    // while the stored time and openOff are cleared and saved here right away.
                    resetSwitchState();
                    //定时取消
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                    DeviceStore.getItem(index).openOff = false;
                    DeviceStore.save();
                    // Cancelling the Timer from inside its own task stops later ticks; this run
                    // still finishes.
                    stopTimerUi();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                            dingshiImg.setAlpha(0.5f);
                            showAllSwitchesOff();
                            OperationBaseBean.PWMData[0] = 0x00;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            // The end-of-countdown command on RecMode[6] is sent from the main
                            // thread after the row is hidden and the switch look is reset.
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                        }
                    });

                    // Cancels the already cancelled timer and hides the row again.
                    onCountdownEnd();

                }
            }
        }, 1000, 1000);

    }

    /**
     * Same as startCountdown except the first tick comes after 3 s and the remaining time is sent
     * on every 6th tick: ticks raise timerTick from 0 to 5, the next one resets and sends.
     */
    private void startSlowCountdown(int index) {
        timerLin.setVisibility(View.VISIBLE);
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long remaining = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();
                if (remaining > 0) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remaining));
                            // With timerTick reset to 0 by initTimer, the first send comes on the
                            // 6th tick, about 8 s after the countdown starts.
                            if (timerTick < 5) {
                                timerTick++;
                            } else {
                                timerTick = 0;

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

                    resetSwitchState();

                    //定时取消
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                    DeviceStore.getItem(index).openOff = false;
                    DeviceStore.save();
                    stopTimerUi();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            timerLin.setVisibility(View.GONE);
                            dingshiImg.setAlpha(0.5f);
                            showAllSwitchesOff();
                            OperationBaseBean.PWMData[0] = 0x00;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);

                        }
                    });
                    onCountdownEnd();

                }
            }
        }, 3000, 1000);

    }

    /**
     * Callable from the timer thread: the hide is posted to the main thread and the Timer is
     * cancelled here.
     */
    private void stopTimerUi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });

        // The field keeps the cancelled Timer; later starts cancel it again harmlessly and replace
        // it.
        if (timer != null) timer.cancel();

    }

    /**
     * Timer-end hook, called when the countdown has ended or was dropped on disconnect: the
     * countdown is stopped and its row hidden. Callable from the timer thread.
     */
    private void onCountdownEnd() {
        stopTimerUi();
    }

    /**
     * Clears the lastClickedPosition item's timer, modes, brightness and all four switch flags,
     * setting speedNum to 1, then saves. From a timer thread this runs later on the main thread;
     * from the main thread it runs at once.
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
                // Runs after the stored time is cleared, so when itemIndex names the same item
                // refreshTimer finds time 0, sends nothing and only rewires the cancel button.
                refreshTimer();
            }
        });


    }

    /**
     * Matches the recognized phrase exactly; each matched case sets the reply text, speaks it and
     * returns true.
     */
    @Override
    protected boolean handleRecognizedText(String voiceString, TextView operationTextView) {
        switch (voiceString) {
            case "不关你事":
            case "滚":
                operationTextView.setText("好吧，小睿这就溜");
                SpeechManager.speak(operationTextView.getText().toString());
                break;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                operationTextView.setText("好的，小睿先退下了");
                SpeechManager.speak(operationTextView.getText().toString());
                break;
            case "开插座":
            case "打开插座":
            case "将插座打开":
            case "把插座打开":
                // 如果设备开关是打开状态
                if (DeviceStore.getItem(itemIndex).openOff) {
                    operationTextView.setText("开关,已经打开");
                } else {
                    operationTextView.setText("好的，这就打开开关");
                    setSwitchState(true);
                }
                SpeechManager.speak(operationTextView.getText().toString());

                break;

            case "关插座":
            case "关闭插座":
            case "将插座关闭":
            case "把插座关闭":
                // Like the open case: the state only changes when it differs, and the reply is
                // spoken either way.
                if (!DeviceStore.getItem(itemIndex).openOff) {
                    operationTextView.setText("开关,已经关闭");
                } else {
                    operationTextView.setText("好的，这就关闭开关");
                    setSwitchState(false);
                }
                SpeechManager.speak(operationTextView.getText().toString());
                break;
            default:
                // Unmatched phrases return false, so the caller can handle them.
                return false;
        }
        return true;
    }

    /**
     * Sends the same commands as the turnTouch release handler, followed by stopSend.
     */
    private void setSwitchState(boolean isOpen) {
        // Writes openOff on the itemIndex item and the switch flags on the lastClickedPosition
        // item.
        DeviceStore.getItem(itemIndex).openOff = isOpen;
        if (DeviceStore.getItem(itemIndex).openOff) {
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = true;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = true;
            DeviceStore.save();

            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            showAllSwitchesOn();
            dingshiImg.setAlpha(1.0f);

        } else {
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch1 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch2 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch3 = false;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).switch4 = false;
            DeviceStore.save();
            // Runs before the off command; from a thread other than the main thread, the reset and
            // save happen later.
            resetSwitchState();

            OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

            showAllSwitchesOff();
            dingshiImg.setAlpha(0.5f);

        }
        stopSend();
    }

    /**
     * Stops the countdown before the views go away, so no tick touches a destroyed fragment; the
     * hide it posts still runs on the main thread.
     */
    @Override
    public void onDestroy() {
        stopTimerUi();
        super.onDestroy();
    }

    /**
     * A new timer setting from the dialog arrives here: refreshTimer shows the row and sends the
     * remaining time at once.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp message) {
        refreshTimer();
        // Provided by the base class and called with this screen's item index after the refresh.
        checkStartTime(itemIndex);
    }

    /**
     * Each dialog event waits 200 ms on a main-thread Handler, then checks isAdded because the
     * child fragment manager is only usable while the fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The Handler runs on the main thread, so runOnUiThread runs this at once.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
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
                        // Same command byte as the pairing button, placed in the shared array just
                        // before sending.
                        OperationBaseBean.PWMData[0] = (byte) 0xEE;
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        // Pairing sends 0xEE on RecMode[0] with 5 * 1000 = 5000 as the last
                        // argument; the pairing button sends the same byte through sendCommandAsync
                        // instead.
                        sendCommandDelayed(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 5 * 1000);

                        CodeConnectSingleDialogFragment.newInstance(message.items, true)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Shown at once, without the 200 ms delay or the isAdded check used by the other dialog
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft message) {
        SwitchClassNameDialogFragment.newInstance(message.item, message.items)
                .showDialog(getChildFragmentManager());
    }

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
                        // Gets only the item list, unlike the other dialog events, which also pass
                        // the single item.
                        CodeDisConnectDialogFragment.newInstance(message.items)
                                .showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent message) {
        // Refreshes the title after a rename, reading the stored name again.
        softwareText.setText(DeviceStore.getItem(itemIndex).name);
    }

    /**
     * While paired, power and timer are fully visible and the pairing button is dimmed; only the
     * alphas change, so the handlers still respond.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairedEvent message) {
        disconnectImg.setAlpha(1.0f);
        turnTouch.setAlpha(1.0f);
        dingshiTouch.setAlpha(1.0f);
        duiCodeTouch.setAlpha(0.5f);
    }

    /**
     * On unpairing, the stored countdown is dropped and saved, the timer is stopped and the row
     * hidden before the controls are dimmed and the switch look is set to off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairedEvent message) {
        resetSwitchState();
        //定时取消
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(itemIndex).time = 0;
        DeviceStore.save();
        stopTimerUi();
        timerLin.setVisibility(View.GONE);
        disconnectImg.setAlpha(0.5f);

        turnTouch.setAlpha(0.5f);
        duiCodeTouch.setAlpha(1.0f);
        dingshiTouch.setAlpha(0.5f);
        showAllSwitchesOff();
        // Stops the already stopped timer and hides the row again.
        onCountdownEnd();
    }

}
