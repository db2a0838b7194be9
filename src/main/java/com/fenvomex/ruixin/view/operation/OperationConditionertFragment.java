/*
 * Drives the control screen for one air-conditioner item in DeviceStore. Touch rows, an arc
 * temperature dial and recognized voice phrases each update the stored item, repaint icons and
 * send a three-byte command through the inherited sendCommand, using a RecMode entry and a
 * KongCommand slot picked by the action. The item's openOff flag decides which rows respond and
 * whether their icons are dimmed or at full alpha. A single java.util.Timer in countdownTimer runs
 * either the switch-off countdown or the appointment countdown, ticks each second, resyncs the
 * device and applies the expiry state on the UI thread. EventBus handlers open pairing and naming
 * dialogs and react to pairing changes.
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
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.IndexHolder;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.util.ButtonTouchHelper;
import com.fenvomex.ruixin.util.LayoutTouchHelper;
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
import com.fenvomex.ruixin.weight.ArcProgressBar;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.DpSingleListDialogFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler looks the item up again with DeviceStore.getItem(deviceIndex) on each call rather
 * than caching it, so a change made elsewhere in the store is seen on the next event. Commands all
 * go through the shared static OperationBaseBean.PWMData array.
 */
public class OperationConditionertFragment extends BaseOperationFragment {

    /**
     * ButterKnife fills these fields from the layout returned by getLayoutId, so each id must
     * exist there. The Touch rows get their listeners in initViews, and the Img and Text views are
     * repainted by the update methods and by power and timer changes.
     */
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.qingjinTouch)
    LinearLayout qingjinTouch;
    @BindView(R.id.pingxianTouch)
    LinearLayout pingxianTouch;
    @BindView(R.id.fengxiangTouch)
    LinearLayout fengxiangTouch;
    @BindView(R.id.yuyueTouch)
    LinearLayout yuyueTouch;
    @BindView(R.id.zhilengTouch)
    LinearLayout zhilengTouch;
    @BindView(R.id.arcProgress)
    ArcProgressBar arcProgress;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.quxiaoText)
    TextView quxiaoText;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.hotImg)
    ImageView hotImg;
    @BindView(R.id.hotImg2)
    ImageView hotImg2;
    @BindView(R.id.hotText)
    TextView hotText;
    @BindView(R.id.fengxiangImg)
    ImageView fengxiangImg;
    @BindView(R.id.fengxiangText)
    TextView fengxiangText;
    @BindView(R.id.qingjinImg)
    ImageView qingjinImg;
    @BindView(R.id.qingjinText)
    TextView qingjinText;
    @BindView(R.id.fengxiangImg2)
    ImageView fengxiangImg2;
    @BindView(R.id.qingjinImg2)
    ImageView qingjinImg2;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.pingxianImg)
    ImageView pingxianImg;
    @BindView(R.id.yuyueImg)
    ImageView yuyueImg;
    /**
     * Field names differ from the ids here: duimaTouch binds duiCodeTouch and qingmaTouch binds
     * cleanCodeTouch.
     */
    @BindView(R.id.duimaTouch)
    LinearLayout duiCodeTouch;
    @BindView(R.id.qingmaTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;

    /**
     * Position passed to DeviceStore.getItem, isConnected, getAddressParts, getTimerEndTime and
     * getAppointmentEndTime. It stays 0 until setDeviceIndex or the saved arguments set it.
     */
    private int deviceIndex;

    /**
     * Must be called before the view is created. initView and every handler read
     * DeviceStore.getItem(deviceIndex). The index is also kept in the arguments, so a re-created
     * fragment keeps it.
     */
    public void setDeviceIndex(int index) {
        deviceIndex = index;
        if (getArguments() != null) getArguments().putInt("deviceIndex", index);
    }

    /**
     * Time of the last accepted ACTION_UP. All debounced rows share it, so a release on one row
     * within 220 ms of an accepted release on another row is swallowed too. A value of 0 means no
     * release has been accepted yet, so the first release always passes.
     */
    private long lastTouchTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.operation_conditioner_fragment;
    }

    public static OperationConditionertFragment newInstance() {
        // Attaches an empty Bundle so that setDeviceIndex, which writes into getArguments only
        // when it is non-null, can keep the index across re-creation.
        Bundle args = new Bundle();
        OperationConditionertFragment fragment = new OperationConditionertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The default is the current field value, so if the arguments lack the key, the index that
        // setDeviceIndex stored is kept. This has to run before any DeviceStore lookup below.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        startSync();
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2F).init();
        // A stored time of 0 is taken to mean no switch-off timer, so the appointment countdown is
        // restored instead. Both restore paths resume the Timer without sending a start command
        // and install the cancel listener on timerNoTouch.
        if (DeviceStore.getItem(deviceIndex).time == 0) {
            restoreAppointmentCountdown();
        } else {
            restoreOffCountdown();
        }
        // Sizes the spacer view to the status bar height so the header starts below the bar. The
        // cast requires barHeight's parent to be a LinearLayout, or it throws ClassCastException.
        LinearLayout.LayoutParams pcParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        pcParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(pcParams);
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // A long press on the name opens the rename dialog. That dialog is handed
        // HomeListPresenter.lastClickedPosition rather than deviceIndex, and returning true keeps
        // a click from following the long press.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });
        // Applying the stored indices also writes them back, because each update method stores the
        // index and calls DeviceStore.save before it repaints.
        updateHotCool(DeviceStore.getItem(deviceIndex).hotCool);
        updateFengxiang(DeviceStore.getItem(deviceIndex).fengxiang);
        updateKMode(DeviceStore.getItem(deviceIndex).k_mode);
        // Full alpha marks a connected device. The PairedEvent and UnpairedEvent handlers change
        // this later.
        if (!DeviceStore.isConnected(deviceIndex)) {
            disconnectImg.setAlpha(0.5f);
        } else {
            disconnectImg.setAlpha(1f);
        }
        zhilengTouch.setLongClickable(true);
        // Mode row. This flow repeats for most rows below: take the gap since the last accepted
        // release, drop a release that comes within 220 ms, otherwise record it, then pass the
        // event to ButtonTouchHelper only while the unit is on.
        zhilengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP within 220 ms of the previous one is swallowed
                long touchDuration = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && touchDuration <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return ButtonTouchHelper.create().onTouch(zhilengTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            // touchDuration is the gap captured when this event arrived. Example:
                            // last accepted release at 10,000 ms and this one at 10,500 ms gives
                            // 500, so the menu opens.
                            if (touchDuration < 220) {
                            } else {
                                // Each menu entry acts only in onLongPress, and onTap is empty.
                                // Entries follow hotCool 0 to 4 and send KongCommand[4] to [8],
                                // that is KongCommand index = hotCool + 4. setAutoMode through
                                // setFanMode use the same mapping.
                                DpSingleListDialogFragment.newInstance()
                                        .setTitle(getString(R.string.ck_moshi))
                                        .addButton(activity,R.mipmap.kongtiao_zidong_menu, getString(R.string.ck_zidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                // updateHotCool stores and repaints before the
                                                // command goes out. All three PWMData slots are
                                                // written because the array is a shared static and
                                                // would otherwise still hold bytes from the previous
                                                // command.
                                                updateHotCool(0);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[4];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_zhileng_menu, getString(R.string.ck_zhileng), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateHotCool(1);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[5];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_zhire_menu, getString(R.string.ck_zhire), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateHotCool(2);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[6];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_chousi_menu, getString(R.string.ck_chousi), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateHotCool(3);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[7];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_songfeng_menu, getString(R.string.ck_songfeng), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateHotCool(4);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[8];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).showDialog(getChildFragmentManager());
                            }
                        }
                    });
                } else {
                    // While the unit is off the event is consumed with no effect, so the row
                    // neither opens the menu nor passes the touch on.
                    return true;
                }
            }
        });

        dingshiTouch.setLongClickable(true);
        // Switch-off timer row, with the same debounce and on-only gate as the mode row. It opens
        // TimerSettingDialogFragment for this device with preset 0.
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long touchDuration = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && touchDuration <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return ButtonTouchHelper.create().onTouch(dingshiTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (touchDuration < 220) {

                            } else {
                                // openOff is read again at release time, so a unit switched off
                                // while the finger was down gets no dialog.
                                if (DeviceStore.getItem(deviceIndex).openOff) {
                                    TimerSettingDialogFragment.newInstance()
                                            .setPosition(deviceIndex)
                                            .setPreset(0)
                                            .showDialog(getChildFragmentManager());
                                }
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });

        qingjinTouch.setLongClickable(true);
        // Wind-strength menu. k_mode 0 to 3 maps to KongCommand[15] to [18], and the voice setters
        // setNormalWind through setHealthWind send the same pairs.
        qingjinTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long touchDuration = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && touchDuration <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return ButtonTouchHelper.create().onTouch(qingjinTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (touchDuration < 220) {

                            } else {
                                DpSingleListDialogFragment.newInstance()
                                        .setTitle(getString(R.string.f_fengsu))
                                        .addButton(activity,R.mipmap.kongtiao_zhengchang_menu, getString(R.string.ck_zhengchang), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateKMode(0);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[15];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_qiangfeng_menu, getString(R.string.ck_qiangjin), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateKMode(1);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[16];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity, R.mipmap.kongtiao_fure_menu, getString(R.string.ck_fure), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateKMode(2);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[17];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_jiankang_menu, getString(R.string.ck_jiankang), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateKMode(3);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[18];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).showDialog(getChildFragmentManager());
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });

        fengxiangTouch.setLongClickable(true);
        // Swing menu. Entries in order store fengxiang 0 to 3 and send KongCommand[11] to [14]:
        // cycle is 0, up-down 1, left-right 2 and off 3.
        fengxiangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long touchDuration = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && touchDuration <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return ButtonTouchHelper.create().onTouch(fengxiangTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (touchDuration < 220) {

                            } else {
                                DpSingleListDialogFragment.newInstance().setTitle(getString(R.string.ck_fengxiang))
                                        .addButton(activity,R.mipmap.kongtiao_xuanhuan_menu, getString(R.string.ck_xunhuanbaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateFengxiang(0);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[11];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_shangxiafeng_menu, getString(R.string.ck_shangxiabaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateFengxiang(1);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[12];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_zuoyoufeng_menu, getString(R.string.ck_zuoyouabaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateFengxiang(2);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[13];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).addButton(activity,R.mipmap.kongtiao_tingzhi_menu, getString(R.string.ck_guanbibaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                            @Override
                                            public void onTap() {

                                            }

                                            @Override
                                            public void onLongPress() {
                                                updateFengxiang(3);
                                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[14];
                                                OperationBaseBean.PWMData[1] = 0;
                                                OperationBaseBean.PWMData[2] = 0;
                                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                                stopSend();
                                            }
                                        }).showDialog(getChildFragmentManager());
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });

        yuyueTouch.setLongClickable(true);
        // Appointment row. The gate is inverted here, so the appointment dialog opens only while
        // the unit is off and every event is consumed while it is on. This matches yuyueImg being
        // at full alpha only when the unit is off.
        yuyueTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long touchDuration = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && touchDuration <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return ButtonTouchHelper.create().onTouch(yuyueTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (touchDuration < 220) {

                            } else {
                                TimerYuYueSettingDialogFragment.newInstance()
                                        .setItemIndex(deviceIndex)
                                        .setInitialMode(0)
                                        .showDialog(getChildFragmentManager());
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });

        duiCodeTouch.setLongClickable(true);
        // Pairing row. It is debounced but not gated on power or connection, so it responds in
        // every state.
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long touchDuration = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && touchDuration <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                // The helper's result is returned directly. There is no branch here that swallows
                // events beyond the 220 ms release check.
                return ButtonTouchHelper.create().onTouch(duiCodeTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (touchDuration < 220) {

                        } else {
                            // Empty codes mean the device has not been paired yet
                            String[] isCode = DeviceStore.getAddressParts(deviceIndex);
                            // getCodes must return at least three entries. If any code is not empty,
                            // the tap goes to startConnect and no new pairing request is sent.
                            if (isCode[0].isEmpty() && isCode[1].isEmpty() && isCode[2].isEmpty()) {
                                // The ItemListHolder handler sends this same -18 byte, there
                                // through sendCommand instead of sendCommandAsync.
                                OperationBaseBean.PWMData[0] = -18;
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                // The pairing dialog starts with an empty list. The ItemListHolder
                                // handler later opens the same dialog with the items carried by
                                // its event.
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                CodeConnectSingleDialogFragment.newInstance(new ArrayList<>(),false).showDialog(getChildFragmentManager());

                            } else {
                                // When at least one code is stored, startConnect is called and no
                                // dialog opens from this row.
                                startConnect();
                            }
                        }
                    }
                });
            }
        });
        cleanCodeTouch.setLongClickable(true);
        // Unpair row. Events reach the helper only while DeviceStore.isConnected is true, so a
        // disconnected device cannot open the unpair dialog.
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long touchDuration = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && touchDuration <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (DeviceStore.isConnected(deviceIndex)) {
                    return ButtonTouchHelper.create().onTouch(cleanCodeTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (touchDuration < 220) {

                            } else {
                                showDisconnectDialog();
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });

        pingxianTouch.setLongClickable(true);
        // Display toggle. Unlike the rows above it has no release debounce, and it is gated on
        // power. Each release flips pingxian, then sends KongCommand[9] when the flag is now on or
        // KongCommand[10] when it is now off, and sets the icon alpha to match.
        pingxianTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                } else {
                    return ButtonTouchHelper.create().onTouch(pingxianTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            // The flag is flipped and saved before the branch, so the branch reads
                            // the new value and the command sent matches what was persisted.
                            DeviceStore.getItem(deviceIndex).pingxian = !DeviceStore.getItem(deviceIndex).pingxian;
                            DeviceStore.save();
                            if (DeviceStore.getItem(deviceIndex).pingxian) {
                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[9];
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                pingxianImg.setAlpha(1.0f);
                            } else {
                                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[10];
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                                pingxianImg.setAlpha(0.5f);
                            }
                        }
                    });
                }
            }
        });

        // Starts the dial at the stored setpoint. When the unit is off, the block after this
        // listener moves it to 16 with a dashed look.
        arcProgress.setNowDu(DeviceStore.getItem(deviceIndex).coolDu);
        arcProgress.setTouchDuListener(new ArcProgressBar.OnArcTouchListener() {
            @Override
            public void onValueChanged(int newValue) {
                // A dial drag stores the value and sends it as the middle byte: RecMode[1] while
                // on, RecMode[11] while off, with a first byte of 0. Example: newValue 24 sends
                // {0, 24, 0}.
                DeviceStore.getItem(deviceIndex).coolDu = newValue;
                DeviceStore.save();
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    OperationBaseBean.PWMData[0] = 0;
                    OperationBaseBean.PWMData[1] = (byte) newValue;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                } else {
                    OperationBaseBean.PWMData[0] = 0;
                    OperationBaseBean.PWMData[1] = (byte) newValue;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[11], OperationBaseBean.PWMData);
                }
                stopSend();
            }

            @Override
            public void onValueIncrease(int increase) {
                // Step commands send KongCommand[2] for increase or [3] for decrease first, with
                // the amount in the second byte. The third byte is shifted from the byte-cast
                // value, so an amount of 3 sends {KongCommand[2], 3, 0}.
                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[2];
                OperationBaseBean.PWMData[1] = (byte) increase;
                OperationBaseBean.PWMData[2] = (byte) ((byte) increase >> 8);
                sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                stopSend();
            }

            @Override
            public void onValueDecrease(int colorTem) {
                OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[3];
                OperationBaseBean.PWMData[1] = (byte) colorTem;
                OperationBaseBean.PWMData[2] = (byte) ((byte) colorTem >> 8);
                sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                stopSend();
            }

            @Override
            public void onReset() {
                // The dial reset works as the power toggle, with the current openOff choosing the
                // direction. setPowerState holds the same body for voice commands, so a change to
                // one usually belongs in both.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    DeviceStore.getItem(deviceIndex).openOff = false;
                    // Switching off parks the setpoint at 16, dims every on-only icon and lights
                    // the appointment icon, which is the only row active while off.
                    DeviceStore.getItem(deviceIndex).coolDu = 16;
                    arcProgress.showDash();
                    arcProgress.setHaveTurn(false);
                    // setNowDuNow is used only when neither a switch-off time nor an appointment
                    // time is stored; otherwise setNowDu is used.
                    if (DeviceStore.getItem(deviceIndex).yuyuetime == 0 && DeviceStore.getItem(deviceIndex).time == 0) {
                        arcProgress.setNowDuNow(16);
                    } else {
                        arcProgress.setNowDu(16);
                    }
                    hotImg.setAlpha(0.5f);
                    dingshiImg.setAlpha(0.5f);
                    yuyueImg.setAlpha(1.0f);
                    fengxiangImg.setAlpha(0.5f);
                    qingjinImg.setAlpha(0.5f);
                    pingxianImg.setAlpha(0.5f);
                    OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[1];
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                } else {
                    DeviceStore.getItem(deviceIndex).openOff = true;
                    DeviceStore.getItem(deviceIndex).coolDu = 26;
                    arcProgress.setHaveTurn(true);
                    if (DeviceStore.getItem(deviceIndex).yuyuetime == 0 && DeviceStore.getItem(deviceIndex).time == 0) {
                        arcProgress.setNowDuNow(26);
                    } else {
                        arcProgress.setNowDu(26);
                    }
                    hotImg.setAlpha(1.0f);
                    dingshiImg.setAlpha(1.0f);
                    yuyueImg.setAlpha(0.5f);
                    fengxiangImg.setAlpha(1.0f);
                    qingjinImg.setAlpha(1.0f);
                    pingxianImg.setAlpha(1.0f);
                    OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[0];
                    // 0x1A is 26, the same setpoint written to coolDu just above.
                    OperationBaseBean.PWMData[1] = 0x1A;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                }
                // Any power change drops both pending times. time and yuyuetime are cleared
                // through the current group's item list in homeLeftBeen and saved, and
                // hideTimerLayout cancels the running countdown.
                DeviceStore.save();
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                DeviceStore.save();
                hideTimerLayout();
                timerLin.setVisibility(View.GONE);
                stopSend();
            }
        });
        // Sets the initial look from the stored power flag. Off shows 16 on a dashed dial, dims
        // the on-only icons and lights the appointment icon; on reverses the alphas. The mode,
        // wind and swing images were already set above, so only alphas change here.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            arcProgress.setNowDu(16);
            arcProgress.showDashOnLayout();
            hotImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            yuyueImg.setAlpha(1.0f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
        } else {
            arcProgress.setHaveTurn(true);
            hotImg.setAlpha(1.0f);
            dingshiImg.setAlpha(1.0f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1.0f);
            qingjinImg.setAlpha(1.0f);
            pingxianImg.setAlpha(1.0f);
        }
    }

    /**
     * Matches the exact recognized text against fixed phrase groups. Each match writes a reply to
     * showView, speaks that same text through SpeechManager and calls the matching setter. It
     * returns false only for unmatched text; the farewell groups reply but send nothing.
     */
    @Override
    protected boolean handleRecognizedText(String text, TextView showView) {
        boolean handled = true;
        switch (text) {
            case "切换自动":
            case "切换自动模式":
            case "自动模式":
            case "把空调切换到自动模式":
            case "切换到自动模式":
                showView.setText("好的，这就切换到自动模式");
                SpeechManager.speak(showView.getText().toString());
                setAutoMode();
                break;
            case "切换制冷":
            case "切换制冷模式":
            case "制冷模式":
            case "把空调切换到制冷模式":
            case "切换到制冷模式":
                showView.setText("好的，这就切换到制冷模式");
                SpeechManager.speak(showView.getText().toString());
                setCoolMode();
                break;
            case "切换制热":
            case "切换制热模式":
            case "制热模式":
            case "把空调切换到制热模式":
            case "切换到制热模式":
                showView.setText("好的，这就切换到制热模式");
                SpeechManager.speak(showView.getText().toString());
                setHeatMode();
                break;
            case "切换抽湿":
            case "切换抽湿模式":
            case "抽湿模式":
            case "把空调切换到抽湿模式":
            case "切换到抽湿模式":
                showView.setText("好的，这就切换到抽湿模式");
                SpeechManager.speak(showView.getText().toString());
                setDryMode();
                break;
            case "切换送风":
            case "切换送风模式":
            case "送风模式":
            case "把空调切换到送风模式":
            case "切换到送风模式":
                showView.setText("好的，这就切换到送风模式");
                SpeechManager.speak(showView.getText().toString());
                setFanMode();
                break;
            case "打开空调":
            case "开空调":
            case "把空调打开":
            case "将空调打开":
                // Power phrases check the current state first. When the unit is already in the
                // requested state only the reply changes, and setPowerState is not called.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    showView.setText("空调,已经打开");
                } else {
                    showView.setText("好的，这就打开空调");
                    setPowerState(true);
                }
                SpeechManager.speak(showView.getText().toString());
                break;
            case "关闭空调":
            case "关空调":
            case "把空调关闭":
            case "将空调关闭":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    showView.setText("空调,已经关闭");
                } else {
                    showView.setText("好的，这就关闭空调");
                    setPowerState(false);
                }
                SpeechManager.speak(showView.getText().toString());
                break;
            // Display phrases call setOscillate, which writes the pingxian flag and sends
            // KongCommand[9] or [10], the same bytes as the display row.
            case "关闭屏显":
            case "关屏显":
            case "屏显关闭":
            case "把屏显关闭":
            case "将屏显关闭":
            case "把屏显关了":
            case "将屏显关了":
                showView.setText("好的，这就关闭屏显");
                SpeechManager.speak(showView.getText().toString());
                setOscillate(false);
                break;
            case "打开屏显":
            case "开屏显":
            case "屏显打开":
            case "将屏显打开":
            case "把屏显打开":
            case "把屏显开了":
            case "将屏显开了":
                showView.setText("好的，这就打开屏显");
                SpeechManager.speak(showView.getText().toString());
                setOscillate(true);
                break;
            case "关闭摆动":
            case "关闭摇头":
                showView.setText("好的，这就切换到关闭摇头");
                SpeechManager.speak(showView.getText().toString());
                setSwingOff();
                break;
            case "左右摆动":
            case "左右摇头":
                showView.setText("好的，这就切换到左右摇头");
                SpeechManager.speak(showView.getText().toString());
                setLeftRightSwing();
                break;
            case "上下摆动":
            case "上下摇头":
                showView.setText("好的，这就切换到上下摇头");
                SpeechManager.speak(showView.getText().toString());
                setUpDownSwing();
                break;
            case "无穷摆动":
            case "循环摆动":
            case "无穷摇头":
            case "循环摇头":
                showView.setText("好的，这就切换到无穷摇头");
                SpeechManager.speak(showView.getText().toString());
                setCycleSwing();
                break;
            case "正常风":
            case "切换正常风":
            case "切换到正常风":
                showView.setText("好的，这就切换到正常风");
                SpeechManager.speak(showView.getText().toString());
                setNormalWind();
                break;
            case "强劲风":
            case "切换强劲风":
            case "切换到强劲风":
                showView.setText("好的，这就切换到强劲风");
                SpeechManager.speak(showView.getText().toString());
                setStrongWind();
                break;
            case "辅热风":
            case "切换辅热风":
            case "切换到辅热风":
                showView.setText("好的，这就切换到辅热风");
                SpeechManager.speak(showView.getText().toString());
                setAuxHeatWind();
                break;
            case "健康风":
            case "切换健康风":
            case "切换到健康风":
                showView.setText("好的，这就切换到健康风");
                SpeechManager.speak(showView.getText().toString());
                setHealthWind();
                break;
            // These groups only reply and speak. They touch neither the store nor the device, yet
            // still count as handled.
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                showView.setText("好的，小睿先退下了");
                SpeechManager.speak(showView.getText().toString());
                break;
            case "不关你事":
            case "滚":
                showView.setText("好吧，小睿这就溜");
                SpeechManager.speak(showView.getText().toString());
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Sets openOff to isOpen, then runs the same off or on sequence as the dial's onReset:
     * setpoint 16 or 26, dial look, icon alphas, then KongCommand[1] or [0]. After that it clears
     * both stored times and the countdown. It has no gate of its own; handleRecognizedText calls
     * it only for an actual change.
     */
    private void setPowerState(boolean isOpen) {
        DeviceStore.getItem(deviceIndex).openOff = isOpen;
        if (!DeviceStore.getItem(deviceIndex).openOff) {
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
            yuyueImg.setAlpha(1.0f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[1];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            DeviceStore.getItem(deviceIndex).openOff = true;
            DeviceStore.getItem(deviceIndex).coolDu = 26;
            arcProgress.setHaveTurn(true);
            if (DeviceStore.getItem(deviceIndex).yuyuetime == 0 && DeviceStore.getItem(deviceIndex).time == 0) {
                arcProgress.setNowDuNow(26);
            } else {
                arcProgress.setNowDu(26);
            }
            hotImg.setAlpha(1.0f);
            dingshiImg.setAlpha(1.0f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1.0f);
            qingjinImg.setAlpha(1.0f);
            pingxianImg.setAlpha(1.0f);
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[0];
            OperationBaseBean.PWMData[1] = 0x1A;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        DeviceStore.save();
        // The times are cleared through homeLeftBeen's current group list and then saved a second
        // time, after the save of the power fields above.
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
        DeviceStore.save();
        hideTimerLayout();
        timerLin.setVisibility(View.GONE);
        stopSend();
    }

    /**
     * Sets pingxian to the given value instead of flipping it, so repeating the same phrase
     * resends the same command and leaves the flag unchanged.
     */
    private void setOscillate(boolean isOscillate) {
        DeviceStore.getItem(deviceIndex).pingxian = isOscillate;
        DeviceStore.save();
        if (DeviceStore.getItem(deviceIndex).pingxian) {
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[9];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            pingxianImg.setAlpha(1.0f);
        } else {
            OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[10];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            pingxianImg.setAlpha(0.5f);
        }
    }

    /**
     * The voice wind setters each store k_mode through updateKMode, then send KongCommand[15 +
     * k_mode] under RecMode[0]. For example, setStrongWind stores 1 and sends KongCommand[16].
     */
    private void setNormalWind() {
        updateKMode(0);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[15];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setStrongWind() {
        updateKMode(1);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[16];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setAuxHeatWind() {
        updateKMode(2);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[17];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setHealthWind() {
        updateKMode(3);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[18];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * The swing setters follow updateFengxiang's indices, with KongCommand index = fengxiang + 11.
     * Left-right is 2 and sends KongCommand[13].
     */
    private void setLeftRightSwing() {
        updateFengxiang(2);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[13];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setUpDownSwing() {
        updateFengxiang(1);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[12];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setCycleSwing() {
        updateFengxiang(0);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[11];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setSwingOff() {
        updateFengxiang(3);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[14];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    /**
     * The mode setters send KongCommand[hotCool + 4]; setAutoMode stores 0 and sends
     * KongCommand[4]. None of these setters checks openOff, whereas the touch menus open only
     * while the unit is on.
     */
    private void setAutoMode() {
        updateHotCool(0);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[4];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setCoolMode() {
        updateHotCool(1);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[5];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setHeatMode() {
        updateHotCool(2);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[6];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setDryMode() {
        updateHotCool(3);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[7];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    private void setFanMode() {
        updateHotCool(4);
        OperationBaseBean.PWMData[0] = OperationBaseBean.KongCommand[8];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopSend();
    }

    @Override
    protected void applySyncData(Byte[] data) {

    }

    /**
     * Stores and saves the index before repainting both mode icons and the label. An index outside
     * 0 to 4 is still stored and saved, but no case matches, so the views keep their previous
     * image and text.
     */
    public void updateHotCool(int index) {
        DeviceStore.getItem(deviceIndex).hotCool = index;
        DeviceStore.save();
        switch (index) {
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
     * Same store-then-repaint shape for swing, with cases 0 to 3. Any other value is saved and the
     * views are left unchanged.
     */
    public void updateFengxiang(int index) {
        DeviceStore.getItem(deviceIndex).fengxiang = index;
        DeviceStore.save();
        switch (index) {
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
     * Same shape for wind strength, with cases 0 to 3. Out-of-range values are persisted without a
     * repaint.
     */
    public void updateKMode(int index) {
        DeviceStore.getItem(deviceIndex).k_mode = index;
        DeviceStore.save();
        switch (index) {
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
     * Starts the switch-off countdown from DeviceStore.getTimerEndTime. An end of 0 starts no
     * Timer, a past end hides the row, and a future end schedules the Timer and sends RecMode[3]
     * with the remaining time. In every case the cancel listener on timerNoTouch is replaced.
     */
    private void startOffCountdown() {
        long timerEndTime = DeviceStore.getTimerEndTime(deviceIndex);
        if (timerEndTime != 0) {
            if (timerEndTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                scheduleOffCountdown(deviceIndex);
                long remainingTime = DeviceStore.getTimerEndTime(deviceIndex);
                // Remaining time in units of 100 ms, split over three bytes, low byte first
                long units = (remainingTime - System.currentTimeMillis() + 100) / 100;
                // Example: 3,600,000 ms left gives (3,600,000 + 100) / 100 = 36001 units, sent as
                // (byte)161 = -95, (byte)140 = -116 and 0. The formula equals floor(ms / 100) + 1.
                // Three bytes hold at most 16,777,215 units, and any higher bits are dropped by
                // the casts.
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerLayout();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The confirm dialog opens from the helper's onDown callback. Only the confirm
                // button's onLongPress cancels anything; the cancel button does nothing.
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event, new LayoutTouchHelper.OnTouchDownListener() {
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
                                        // Cancelling the switch-off timer sends RecMode[5] with
                                        // zero bytes, clears both stored times, saves and stops
                                        // the countdown. Power state and setpoint are left as they
                                        // are.
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                        DeviceStore.save();
                                        hideTimerLayout();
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
                                }).showDpDialog(OperationConditionertFragment.this.getChildFragmentManager());
                    }
                });
            }
        });
    }

    /**
     * The single Timer shared by all four countdown schedulers. Each scheduler cancels the
     * previous one before creating a new one, so at most one countdown runs at a time.
     */
    private Timer countdownTimer;

    /**
     * Makes the same checks as startOffCountdown but resumes the Timer without sending RecMode[3].
     * initViews uses it when the view is rebuilt while a timer is already stored.
     */
    private void restoreOffCountdown() {
        long timerEndTime = DeviceStore.getTimerEndTime(deviceIndex);
        if (timerEndTime != 0) {
            if (timerEndTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                resumeOffCountdownTask(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerLayout();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event, new LayoutTouchHelper.OnTouchDownListener() {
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
                                        sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                        DeviceStore.save();
                                        hideTimerLayout();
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
                                }).showDpDialog(OperationConditionertFragment.this.getChildFragmentManager());
                    }
                });
            }
        });
    }

    /**
     * Appointment counterpart of startOffCountdown. It resets countdownTick, and for a future end
     * it schedules the appointment Timer and sends RecMode[7] with the remaining units in the same
     * encoding. Example: 90,050 ms left gives 901 units, sent as (byte)133 = -123, then 3 and 0.
     */
    private void startAppointmentCountdown() {
        countdownTick = 0;
        long appointmentTime = DeviceStore.getAppointmentEndTime(deviceIndex);
        if (appointmentTime != 0) {
            if (appointmentTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                scheduleAppointmentCountdown(deviceIndex);
                long currentAppointmentTime = DeviceStore.getAppointmentEndTime(deviceIndex);
                long units = (currentAppointmentTime - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[7], OperationBaseBean.PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerLayout();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event, new LayoutTouchHelper.OnTouchDownListener() {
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
                                        // Cancelling an appointment sends RecMode[9], clears both
                                        // times, and also returns the dial to 16 with the dashed,
                                        // inactive look and dims the on-only icons. openOff and
                                        // yuyueImg are not changed on this path.
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(OperationBaseBean.RecMode[9], OperationBaseBean.PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                        DeviceStore.save();
                                        hideTimerLayout();
                                        timerLin.setVisibility(View.GONE);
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
                                }).showDpDialog(OperationConditionertFragment.this.getChildFragmentManager());
                    }
                });
            }
        });
    }

    /**
     * Resumes the appointment countdown without sending RecMode[7]. countdownTick is zeroed so the
     * first resync comes after a full cycle.
     */
    private void restoreAppointmentCountdown() {
        countdownTick = 0;
        long appointmentTime = DeviceStore.getAppointmentEndTime(deviceIndex);
        if (appointmentTime != 0) {
            if (appointmentTime > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                resumeAppointmentTask(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerLayout();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, event, new LayoutTouchHelper.OnTouchDownListener() {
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
                                        sendCommand(OperationBaseBean.RecMode[9], OperationBaseBean.PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
                                        DeviceStore.save();
                                        hideTimerLayout();
                                        timerLin.setVisibility(View.GONE);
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
                                }).showDpDialog(OperationConditionertFragment.this.getChildFragmentManager());
                    }
                });
            }
        });
    }


    /**
     * Tick counter shared by every countdown task and used to space the resync commands. It is
     * incremented on the UI thread, and it is reset by the appointment starters and by
     * onTimerCleared, which Timer tasks also call.
     */
    private int countdownTick = 0;

    /**
     * Replaces any running Timer with a new one, since a cancelled java.util.Timer accepts no more
     * tasks, and runs the task at once and then every 1000 ms. endTime is read once and drives the
     * displayed text, while each resync reads the store again.
     */
    private void scheduleOffCountdown(int index) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        quxiaoText.setText(getString(R.string.ck_quxiaodingshi));
        final long endTime = DeviceStore.getTimerEndTime(index);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // remainingTime is computed on the Timer thread and captured by the posted
                // runnable, so the text shows the value from this tick.
                long remainingTime = endTime - System.currentTimeMillis();
                if (remainingTime > 0) {
                    // The view update is posted because TimerTask.run executes on the Timer's own
                    // thread, not the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            // Resync the remaining time with the device every few ticks
                            if (countdownTick < 5) {
                                // With a limit of 5 the count runs from 0 to 5 over six ticks and
                                // the sixth tick sends, so RecMode[4] goes out about every 6 s.
                                // The appointment tasks use 10, which gives about every 11 s.
                                countdownTick++;
                            } else {
                                countdownTick = 0;
                                long newEndTime = DeviceStore.getTimerEndTime(index);
                                // Uses the same encoding as the start command, sent under
                                // RecMode[4] as a periodic correction based on the stored end
                                // time.
                                long units = (newEndTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // This is the expiry branch. It runs on the Timer thread, so store writes,
                    // view changes and the command are posted with runOnUiThread; the command goes
                    // out through sendCommandAsync. hideTimerLayout cancels this Timer from inside its
                    // own task. java.util.Timer allows that, and it makes this run the last one.
                    resetDeviceState();
                    hideTimerLayout();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).yuyuetime = 0;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                        }
                    });
                    // onTimerCleared zeroes countdownTick and calls hideTimerLayout again.
                    // Cancelling the same Timer a second time has no further effect.
                    onTimerCleared();
                    // This runnable is posted after the clearing runnable, so on the UI thread the
                    // times are cleared before the off state is applied. RecMode[6] goes out with
                    // zero bytes, then openOff becomes false and the setpoint is parked at 16 with
                    // the off-look alphas.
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
                            yuyueImg.setAlpha(1.0f);
                        }
                    });
                }
            }
        }, 0, 1000
        );
    }

    /**
     * Body is the same as scheduleOffCountdown. The two are kept separately, so a change to the
     * tick, resync or expiry steps has to be made in both.
     */
    private void resumeOffCountdownTask(int index) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        quxiaoText.setText(getString(R.string.ck_quxiaodingshi));
        final long endTime = DeviceStore.getTimerEndTime(index);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long remainingTime = endTime - System.currentTimeMillis();
                if (remainingTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            if (countdownTick < 5) {
                                countdownTick++;
                            } else {
                                countdownTick = 0;
                                long newEndTime = DeviceStore.getTimerEndTime(index);
                                long units = (newEndTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    resetDeviceState();
                    hideTimerLayout();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).yuyuetime = 0;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                        }
                    });
                    onTimerCleared();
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
                            yuyueImg.setAlpha(1.0f);
                        }
                    });
                }
            }
        }, 0, 1000
        );
    }

    /**
     * Shows the row before cancelling the old Timer and sets the label to the appointment text.
     * Expiry here switches the unit on, where the switch-off countdown switches it off.
     */
    private void scheduleAppointmentCountdown(int index) {
        timerLin.setVisibility(View.VISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final long endTime = DeviceStore.getAppointmentEndTime(index);
        quxiaoText.setText(getString(R.string.ck_quxiaoyuyue));
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long remainingTime = endTime - System.currentTimeMillis();
                if (remainingTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            // With a limit of 10, RecMode[8] goes out on every eleventh tick.
                            if (countdownTick < 10) {
                                countdownTick++;
                            } else {
                                countdownTick = 0;
                                long newEndTime = DeviceStore.getAppointmentEndTime(index);
                                long units = (newEndTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[8], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    resetDeviceState();
                    hideTimerLayout();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).yuyuetime = 0;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                            // On appointment expiry the on-only icons light up and the appointment
                            // icon dims. The display icon follows the stored pingxian flag instead
                            // of being forced to full alpha.
                            hotImg.setAlpha(1.0f);
                            dingshiImg.setAlpha(1.0f);
                            fengxiangImg.setAlpha(1.0f);
                            qingjinImg.setAlpha(1.0f);
                            yuyueImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(index).pingxian) {
                                pingxianImg.setAlpha(1.0f);
                            } else {
                                pingxianImg.setAlpha(0.5f);
                            }
                        }
                    });
                    onTimerCleared();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            // RecMode[10] with zero bytes marks the end of the appointment.
                            // openOff becomes true, and the dial returns to the stored coolDu
                            // through both setNowDu and setNowDuNow, with turning enabled.
                            sendCommandAsync(OperationBaseBean.RecMode[10], OperationBaseBean.PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(index).openOff = true;
                            DeviceStore.save();
                            arcProgress.setNowDu(DeviceStore.getItem(index).coolDu);
                            arcProgress.setNowDuNow(DeviceStore.getItem(index).coolDu);
                            arcProgress.setHaveTurn(true);
                        }
                    });
                }
            }
        }, 0, 1000
        );
    }

    /**
     * Body is the same as scheduleAppointmentCountdown; initViews reaches it through
     * restoreAppointmentCountdown, which sends no start command.
     */
    private void resumeAppointmentTask(int index) {
        timerLin.setVisibility(View.VISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final long endTime = DeviceStore.getAppointmentEndTime(index);
        quxiaoText.setText(getString(R.string.ck_quxiaoyuyue));
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long remainingTime = endTime - System.currentTimeMillis();
                if (remainingTime > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remainingTime));
                            if (countdownTick < 10) {
                                countdownTick++;
                            } else {
                                countdownTick = 0;
                                long newEndTime = DeviceStore.getAppointmentEndTime(index);
                                long units = (newEndTime - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[8], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    resetDeviceState();
                    hideTimerLayout();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).yuyuetime = 0;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                            hotImg.setAlpha(1.0f);
                            dingshiImg.setAlpha(1.0f);
                            fengxiangImg.setAlpha(1.0f);
                            qingjinImg.setAlpha(1.0f);
                            yuyueImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(index).pingxian) {
                                pingxianImg.setAlpha(1.0f);
                            } else {
                                pingxianImg.setAlpha(0.5f);
                            }
                        }
                    });
                    onTimerCleared();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OperationBaseBean.PWMData[0] = 0;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandAsync(OperationBaseBean.RecMode[10], OperationBaseBean.PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(index).openOff = true;
                            DeviceStore.save();
                            arcProgress.setNowDu(DeviceStore.getItem(index).coolDu);
                            arcProgress.setNowDuNow(DeviceStore.getItem(index).coolDu);
                            arcProgress.setHaveTurn(true);
                        }
                    });
                }
            }
        }, 0, 1000
        );
    }

    /**
     * Can be called from any thread: the visibility change is posted to the UI thread while the
     * Timer is cancelled directly. countdownTimer is not cleared, so later cancels act on the
     * same, already cancelled Timer.
     */
    private void hideTimerLayout() {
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
     * Timer-end hook, called when a countdown expires or is dropped. The resync count starts over
     * and the countdown row is hidden through hideTimerLayout, so Timer tasks can call it too.
     */
    private void onTimerCleared() {
        countdownTick = 0;
        hideTimerLayout();
    }

    /**
     * Posts a reset of the item at HomeListPresenter.lastClickedPosition. Both times, windType,
     * colorTemperature, brightness, the four switches and the two light flags go to 0 or false and
     * speedNum goes to 1, then the store is saved.
     */
    private void resetDeviceState() {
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
                // This call runs inside the posted runnable, after the fields above are cleared.
                // It re-checks the switch-off end time for deviceIndex and sends RecMode[3] only
                // if a future end is still stored, and it always reinstalls the cancel listener.
                startOffCountdown();
            }
        });
    }

    /**
     * The countdown is cancelled before super.onDestroy so no further ticks are scheduled against
     * views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        hideTimerLayout();
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp indexTimestamp) {
        // An IndexTimestamp event starts the switch-off countdown, sending its start command, then
        // hands deviceIndex to the inherited checkStartTime.
        startOffCountdown();
        checkStartTime(deviceIndex);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder indexHolder) {
        // An IndexHolder event starts the appointment countdown and then sets the setpoint to 26
        // with the dial turnable. openOff itself is left as it is here.
        startAppointmentCountdown();
        checkReservation(deviceIndex);
        DeviceStore.getItem(deviceIndex).coolDu = 26;
        DeviceStore.save();
        arcProgress.setNowDu(26);
        arcProgress.setHaveTurn(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemSet listItemSet) {
        // Dialogs for these events open after 200 ms on a Handler tied to the main looper, since
        // EventBus delivers on the main thread. isAdded returns early if the fragment left during
        // that gap, because getChildFragmentManager needs an attached fragment. runOnUiThread then
        // runs its block at once, since it is already on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShangDianDialogFragment.newInstance(listItemSet.item, listItemSet.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListHolder itemListHolder) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The command is sent and stopSend called before the dialog opens. The
                        // pairing dialog here gets itemListHolder.items, where the pairing row
                        // passes an empty list.
                        OperationBaseBean.PWMData[0] = -18;
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        OperationConditionertFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        OperationConditionertFragment.this.stopSend();
                        CodeConnectSingleDialogFragment.newInstance(itemListHolder.items,false).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft listItemDraft) {
        // Unlike the other dialog events, this one opens at once, with no delay and no isAdded
        // check.
        SwitchClassNameDialogFragment.newInstance(listItemDraft.item, listItemDraft.items).showDialog(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair listItemPair) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(listItemPair.item, listItemPair.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemListWrapper itemListWrapper) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(itemListWrapper.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemCollection listItemCollection) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(listItemCollection.item, listItemCollection.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        // Only the title is refreshed; no other field of the item is reread.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairedEvent event) {
        // Paired look: the disconnect icon is at full alpha and the pairing button is dimmed. The
        // UnpairedEvent handler below restores the unpaired look.
        disconnectImg.setAlpha(1f);
        duiCodeTouch.setAlpha(0.5f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairedEvent event) {
        // Unpairing resets the device fully. resetDeviceState clears the selected item, both times
        // are cleared and saved, and the countdown stops with its tick zeroed. The unit is marked
        // off at 16 with a dashed dial and the on-only icons dim. The pairing and appointment
        // icons return to full alpha while disconnectImg dims.
        resetDeviceState();
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0;
        DeviceStore.save();
        hideTimerLayout();
        onTimerCleared();
        timerLin.setVisibility(View.GONE);
        DeviceStore.getItem(deviceIndex).openOff = false;
        DeviceStore.getItem(deviceIndex).coolDu = 16;
        DeviceStore.save();
        arcProgress.setNowDuNow(16);
        arcProgress.showDash();
        arcProgress.setHaveTurn(false);
        hotImg.setAlpha(0.5f);
        dingshiImg.setAlpha(0.5f);
        fengxiangImg.setAlpha(0.5f);
        duiCodeTouch.setAlpha(1f);
        qingjinImg.setAlpha(0.5f);
        pingxianImg.setAlpha(0.5f);
        yuyueImg.setAlpha(1.0f);
        disconnectImg.setAlpha(0.5f);
    }
}
