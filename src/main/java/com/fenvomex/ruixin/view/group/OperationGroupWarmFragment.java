/*
 * Runs the control screen for one heater entry in DeviceStore, chosen by groupPosition. Touch
 * handlers and matched voice phrases change the stored item, save it and refresh icons and alpha.
 * They then fill the shared PWMData bytes and send them on a RecMode channel, mostly followed by
 * stopSend. A java.util.Timer drives either a timed shut-off or a timed start (appointment)
 * countdown, showing the time left each second and resending it to the device periodically.
 * EventBus events restart those countdowns or open pairing and naming dialogs. setGroupPosition
 * must run before initViews, which reads the index first.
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
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.ThreeGearPickedEvent;
import com.fenvomex.ruixin.event.TwoGearPickedEvent;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.IndexHolder;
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
import com.fenvomex.ruixin.view.dialog.WindTypeWenDuSpeedDialogFragment;
import com.fenvomex.ruixin.weight.ArcProgressBar;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.DpSingleListDialogFragment;
import com.fenvomex.ruixin.weight.LineProgressView;
import com.fenvomex.ruixin.speech.SpeechManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.fenvomex.ruixin.base.OperationBaseBean.PWMData;
import static com.fenvomex.ruixin.base.OperationBaseBean.RecMode;
import static com.fenvomex.ruixin.base.OperationBaseBean.WarmCommand;

/**
 * openOff true is the powered-on state: the power toggle dims the controls when it moves openOff
 * from true to false, and brightens them the other way. Every handler reads
 * DeviceStore.getItem(groupPosition) afresh instead of keeping the item, so each read sees the
 * latest stored state.
 */
public class OperationGroupWarmFragment extends BaseOperationFragment {

    /**
     * Three views show the target temperature: the arc, the line view whose progress is (hotDu -
     * 25) * 5, and leftDu, which shows the degrees or "-" while the heater is off.
     */
    @BindView(R.id.arcProgress)
    ArcProgressBar arcProgress;
    @BindView(R.id.wenDuLine)
    LineProgressView wenDuLine;
    @BindView(R.id.leftDu)
    TextView leftDu;
    @BindView(R.id.qingjinTouch)
    LinearLayout qingjinTouch;
    @BindView(R.id.fengxiangTouch)
    LinearLayout fengxiangTouch;
    @BindView(R.id.yuyueTouch)
    LinearLayout yuyueTouch;
    @BindView(R.id.pingxianTouch)
    LinearLayout pingxianTouch;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;
    @BindView(R.id.zhilengTouch)
    LinearLayout zhilengTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.touchAdd)
    LinearLayout touchAdd;
    @BindView(R.id.touchSub)
    LinearLayout touchSub;
    /**
     * hotImg, dingshiImg, yuyueImg, fengxiangImg, qingjinImg and pingxianImg show which controls
     * are active through alpha. Power changes set yuyueImg to 1.0 and the rest to 0.5 when turning
     * off, and the reverse when turning on.
     */
    @BindView(R.id.hotImg)
    ImageView hotImg;
    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.yuyueImg)
    ImageView yuyueImg;
    @BindView(R.id.fengxiangImg)
    ImageView fengxiangImg;
    @BindView(R.id.qingjinImg)
    ImageView qingjinImg;
    @BindView(R.id.pingxianImg)
    ImageView pingxianImg;
    @BindView(R.id.hotImg2)
    ImageView hotImg2;
    @BindView(R.id.hotText)
    TextView hotText;
    @BindView(R.id.fengxiangImg2)
    ImageView fengxiangImg2;
    @BindView(R.id.fengxiangText)
    TextView fengxiangText;
    @BindView(R.id.qingjinImg2)
    ImageView qingjinImg2;
    @BindView(R.id.qingjinText)
    TextView qingjinText;
    @BindView(R.id.openCloseTouch)
    LinearLayout openCloseTouch;

    /**
     * Countdown row; the init and countdown methods show it only while a timer or appointment end
     * time lies in the future, and hide it when that end passes or is cancelled.
     */
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.quxiaoText)
    TextView quxiaoText;
    @BindView(R.id.timerText)
    TextView timerText;
    /**
     * Bound by whichever of initTimer or initYuyue ran last, so its confirm button cancels that
     * kind of countdown only.
     */
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.timerStateText)
    TextView timerStateText;
    @BindView(R.id.qingmaTouch)
    LinearLayout cleanCodeTouch;
    @BindView(R.id.duimaTouch)
    LinearLayout duiCodeTouch;

    /**
     * One Timer for both countdowns. Each start method cancels the previous one first, so at most
     * one schedule runs through this field.
     */
    private Timer countdownTimer;
    /**
     * Time of the last accepted ACTION_UP, shared by every debounced button, so a release on one
     * button within 220 ms of a release on another is swallowed too. 0 means no release yet, which
     * lets the first one through.
     */
    private long lastTouchTime = 0;
    /**
     * Raised by the zhilengTouch long-press so that the release ending that same press does not
     * also open the gear list; the next onUp clears it.
     */
    private boolean suppressTouchClick = false;
    /**
     * Index of this heater in DeviceStore, set by setGroupPosition; every store read here uses it.
     */
    private int groupPosition;

    /**
     * Keeps the index in the field for immediate use and in the arguments Bundle under
     * deviceIndex, which initViews reads back. Fragment arguments are kept when the framework
     * recreates the fragment, so the index survives that. With null arguments only the field is
     * set.
     */
    public void setGroupPosition(int position) {
        groupPosition = position;
        if (getArguments() != null) getArguments().putInt("deviceIndex", position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_warm_group_fragment;
    }

    /**
     * The arguments start empty; setGroupPosition stores the index there. It must be called
     * before the view is set up, because setupViews reads groupPosition straight away.
     */
    public static OperationGroupWarmFragment newInstance() {
        Bundle args = new Bundle();
        OperationGroupWarmFragment fragment = new OperationGroupWarmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The stored argument wins over the field; the field value is only the default when
        // deviceIndex is absent. This must come before every DeviceStore read below, or they would
        // use a stale index.
        if (getArguments() != null) groupPosition = getArguments().getInt("deviceIndex", groupPosition);
        super.initViews();
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        checkStartTime(groupPosition);

        // A nonzero time field means a shut-off timer is set, so the timer view is prepared;
        // otherwise the appointment view is. Both bind timerNoTouch, so only one of them runs
        // here.
        if (DeviceStore.getItem(groupPosition).time == 0){
            initYuyue();
        }else {
            initTimer();
        }

        // Sizes the barHeight spacer to the status bar height reported by DisplayUtil, reusing its
        // existing LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);

        softwareText.setText(DeviceStore.getItem(groupPosition).name);
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Uses HomeListPresenter.lastClickedPosition, not groupPosition.
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });


        // hotDang2 picks the gear scheme: 0 is the two-gear scheme, any other value the three-gear
        // one. hotDang is the position inside that scheme; the show methods write it back and save
        // it.
        if (DeviceStore.getItem(groupPosition).hotDang2 == 0) {
            showTwoGear(DeviceStore.getItem(groupPosition).hotDang);
        }else {
            showThreeGear(DeviceStore.getItem(groupPosition).hotDang);
        }
        showSwing(DeviceStore.getItem(groupPosition).fengxiang);
        showMode(DeviceStore.getItem(groupPosition).k_mode);

        // A long press while on opens the wind and temperature dialog and raises
        // suppressTouchClick. Returning true consumes the long click even while off, when nothing
        // else happens.
        zhilengTouch.setLongClickable(true);
        zhilengTouch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (DeviceStore.getItem(groupPosition).openOff) {
                    WindTypeWenDuSpeedDialogFragment.newInstance().showDialog(getChildFragmentManager());
                    suppressTouchClick = true;
                }
                return true;
            }
        });
        zhilengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // elapsed is measured before lastTouchTime is updated, so for an accepted release
                // it is the gap since the previous accepted release on any debounced button. Down
                // and move events pass the debounce untouched.
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                // a release within 220 ms of the last accepted one is swallowed
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                // While off the event is consumed and the gear list never opens.
                if (!DeviceStore.getItem(groupPosition).openOff) {
                    return true;
                }
                // ButtonTouchHelper decides when the down and up callbacks run; this button does
                // its work only in onUp.
                return ButtonTouchHelper.create().onTouch(zhilengTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        // Repeats the 220 ms gap test on the elapsed value captured for this
                        // event.
                        if (elapsed < 220) {
                            return;
                        }
                        // Uses up the flag set by the long-press, so exactly one release after it
                        // is ignored.
                        if (suppressTouchClick) {
                            suppressTouchClick = false;
                            return;
                        }
                        // Two-gear scheme offers strong and weak. Strong sends WarmCommand[4] and
                        // weak WarmCommand[2], the same commands the three-gear high and low send.
                        // Each choice calls the show method first, which also stores hotDang.
                        if (DeviceStore.getItem(groupPosition).hotDang2 == 0) {
                            DpSingleListDialogFragment.newInstance()
                                    .setTitle(getString(R.string.w_dangwei))
                                    .addButton(activity, R.mipmap.w_dian_g_m, getString(R.string.w_dangwei_q), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            showTwoGear(0);
                                            // PWMData is a single shared array, so it is filled
                                            // right before each send: the command in byte 0, the
                                            // other two bytes zeroed, on channel RecMode[0].
                                            PWMData[0] = WarmCommand[4];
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
                                            showTwoGear(1);
                                            PWMData[0] = WarmCommand[2];
                                            PWMData[1] = 0;
                                            PWMData[2] = 0;
                                            sendCommand(RecMode[0], PWMData);
                                            stopSend();
                                        }
                                    })
                                    .showSingleListDialog(getChildFragmentManager());
                        } else {
                            // Three-gear list: high, medium and low map to hotDang 0, 1 and 2 and
                            // to WarmCommand[4], [3] and [2]. The action sits in each entry's
                            // onLongPress; onTap does nothing.
                            DpSingleListDialogFragment.newInstance()
                                    .setTitle(getString(R.string.w_dangwei))
                                    .addButton(activity, R.mipmap.w_dian_g_m, getString(R.string.w_dangwei_g), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {
                                        }

                                        @Override
                                        public void onLongPress() {
                                            showThreeGear(0);
                                            PWMData[0] = WarmCommand[4];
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
                                            showThreeGear(1);
                                            PWMData[0] = WarmCommand[3];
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
                                            showThreeGear(2);
                                            PWMData[0] = WarmCommand[2];
                                            PWMData[1] = 0;
                                            PWMData[2] = 0;
                                            sendCommand(RecMode[0], PWMData);
                                            stopSend();
                                        }
                                    })
                                    .showSingleListDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });

        // Timer button, active only while on: opens the timer dialog for this index with preset 0.
        // onUp checks openOff again at release time before opening it.
        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                if (!DeviceStore.getItem(groupPosition).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(dingshiTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed < 220) {
                            return;
                        }
                        if (!DeviceStore.getItem(groupPosition).openOff) {
                            return;
                        }
                        TimerSettingDialogFragment.newInstance().setPosition(groupPosition).setPreset(0).showDialog(getChildFragmentManager());
                    }
                });
            }
        });

        // Mode button, active only while on: auto stores k_mode 0 and sends WarmCommand[12],
        // manual stores 1 and sends WarmCommand[11].
        qingjinTouch.setLongClickable(true);
        qingjinTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                if (!DeviceStore.getItem(groupPosition).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(qingjinTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed < 220) {
                            return;
                        }
                        DpSingleListDialogFragment.newInstance()
                                .setTitle(getString(R.string.ck_moshi))
                                .addButton(activity, R.mipmap.ic_zidongmoshi_menu, getString(R.string.w_zhineng_zidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                    @Override
                                    public void onTap() {
                                    }

                                    @Override
                                    public void onLongPress() {
                                        showMode(0);
                                        PWMData[0] = WarmCommand[12];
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
                                        showMode(1);
                                        PWMData[0] = WarmCommand[11];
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
        });

        // Swing button, active only while on: positions 0 to 3 are cycle, up-down, left-right and
        // off, sent as WarmCommand[7] through [10] in that order.
        fengxiangTouch.setLongClickable(true);
        fengxiangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                if (!DeviceStore.getItem(groupPosition).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(fengxiangTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed < 220) {
                            return;
                        }
                        DpSingleListDialogFragment.newInstance()
                                .setTitle(getString(R.string.ck_fengxiang))
                                .addButton(activity, R.mipmap.kongtiao_xuanhuan_menu, getString(R.string.ck_xunhuanbaidong), new DpSingleListDialogFragment.ListButtonCallback() {
                                    @Override
                                    public void onTap() {
                                    }

                                    @Override
                                    public void onLongPress() {
                                        showSwing(0);
                                        PWMData[0] = WarmCommand[7];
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
                                        showSwing(1);
                                        PWMData[0] = WarmCommand[8];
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
                                        showSwing(2);
                                        PWMData[0] = WarmCommand[9];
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
                                        showSwing(3);
                                        PWMData[0] = WarmCommand[10];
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
        });

        // Appointment button works the other way round: it is consumed while on and opens the
        // appointment dialog only while off.
        yuyueTouch.setLongClickable(true);
        yuyueTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                if (DeviceStore.getItem(groupPosition).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(yuyueTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed < 220) {
                            return;
                        }
                        // Opens the appointment dialog for this index in mode 0.
                        TimerYuYueSettingDialogFragment.newInstance().setItemIndex(groupPosition).setInitialMode(0).showDialog(getChildFragmentManager());
                    }
                });
            }
        });

        // Pairing and clearing buttons have the debounce but no openOff guard, so they act whether
        // the heater is on or off.
        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                return ButtonTouchHelper.create().onTouch(duiCodeTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed < 220) {
                            return;
                        }
                        // ext.get(0) needs at least one entry. For type 2 the pairing is handed
                        // over by posting PairAllRequestedEvent. Otherwise code -18 goes out on the code
                        // channel and the dialog opens with an empty list.
                        if (DeviceStore.getItem(groupPosition).ext.get(0).i == 2) {
                            EventBus.getDefault().post(new PairAllRequestedEvent());
                        } else {
                            PWMData[0] = -18;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            // Sent with sendCommandAsync and no stopSend after it, unlike the gear
                            // and mode commands.
                            sendCommandAsync(RecMode[0], PWMData);
                            CodeConnectDialogFragment.newInstance(new ArrayList(),false).showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });

        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                return ButtonTouchHelper.create().onTouch(cleanCodeTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        if (elapsed < 220) {
                            return;
                        }
                        // Same branching as the pairing button. ext needs at least one entry, and
                        // type 2 posts UnpairAllRequestedEvent instead of sending code -18.
                        if (DeviceStore.getItem(groupPosition).ext.get(0).i == 2) {
                            EventBus.getDefault().post(new UnpairAllRequestedEvent());
                        } else {
                            PWMData[0] = -18;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[0], PWMData);
                            CodeDisConnectDialogFragment.newInstance(new ArrayList()).showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });

        // Screen-display button has no 220 ms debounce. It toggles pingxian on the down callback,
        // saves, sends WarmCommand[13] for on or [14] for off and sets the icon alpha; stopSend
        // runs on release.
        pingxianTouch.setLongClickable(true);
        pingxianTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While off the touch is consumed and pingxian stays as stored.
                if (!DeviceStore.getItem(groupPosition).openOff){
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(pingxianTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        DeviceStore.getItem(groupPosition).pingxian = !DeviceStore.getItem(groupPosition).pingxian;
                        DeviceStore.save();
                        if (DeviceStore.getItem(groupPosition).pingxian) {
                            PWMData[0] = WarmCommand[13];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            pingxianImg.setAlpha(1.0f);
                        } else {
                            PWMData[0] = WarmCommand[14];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            pingxianImg.setAlpha(0.5f);
                        }
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });

        // The arc spans 25 to 45, the same range the add and subtract buttons clamp to. Its value
        // changes only store and save hotDu; they send nothing to the device.
        arcProgress.setNowDu(DeviceStore.getItem(groupPosition).hotDu);
        arcProgress.setBigDu(45);
        arcProgress.setSmallDu(25);
        arcProgress.setTouchDuListener(new ArcProgressBar.OnArcTouchListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onValueIncrease(int value) {

            }

            @Override
            public void onValueDecrease(int value) {
            }

            @Override
            public void onValueChanged(int value) {
                DeviceStore.getItem(groupPosition).hotDu = value;
                DeviceStore.save();
            }
        });

        // Steps the target up by 1 to at most 45 and sends WarmCommand[5] with the value in byte 2
        // on RecMode[1]. Example: hotDu 40 becomes 41 and the line moves to (41 - 25) * 5 = 80. At
        // 45 nothing is stored, yet the command still goes out with 45.
        touchAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns only when the line is not turned on and the heater is off; either one
                // being true lets the step through.
                if (!wenDuLine.haveTurn && !DeviceStore.getItem(groupPosition).openOff) {
                    return;
                }
                if (DeviceStore.getItem(groupPosition).hotDu < 45) {
                    DeviceStore.getItem(groupPosition).hotDu += 1;
                    DeviceStore.save();
                }
                wenDuLine.setProgressNow((DeviceStore.getItem(groupPosition).hotDu - 25) * 5);
                leftDu.setText(DeviceStore.getItem(groupPosition).hotDu + "");
                PWMData[0] = WarmCommand[5];
                PWMData[1] = 0;
                PWMData[2] = (byte) DeviceStore.getItem(groupPosition).hotDu;
                sendCommand(RecMode[1], PWMData);
                stopSend();
            }
        });

        // Mirror of touchAdd: steps down by 1 to no less than 25 and sends WarmCommand[6].
        // Example: hotDu 25 stays 25, progress stays 0, and the command still carries 25.
        touchSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wenDuLine.haveTurn && !DeviceStore.getItem(groupPosition).openOff) {
                    return;
                }
                if (DeviceStore.getItem(groupPosition).hotDu > 25) {
                    DeviceStore.getItem(groupPosition).hotDu -= 1;
                    DeviceStore.save();
                }
                wenDuLine.setProgressNow((DeviceStore.getItem(groupPosition).hotDu - 25) * 5);
                leftDu.setText(DeviceStore.getItem(groupPosition).hotDu + "");
                PWMData[0] = WarmCommand[6];
                PWMData[1] = 0;
                PWMData[2] = (byte) DeviceStore.getItem(groupPosition).hotDu;
                sendCommand(RecMode[1], PWMData);
                stopSend();
            }
        });

        // Degrees map to progress as (hotDu - 25) * 5, so 25 gives 0, 35 gives 50 and 45 gives
        // 100.
        wenDuLine.setProgress((DeviceStore.getItem(groupPosition).hotDu - 25) * 5);
        leftDu.setText(DeviceStore.getItem(groupPosition).hotDu + "");
        wenDuLine.setProgressListen(new LineProgressView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Inverse mapping with integer division: progress 52 gives 52 / 5 + 25 = 35, so
                // every progress value from 50 to 54 lands on the same degree.
                DeviceStore.getItem(groupPosition).hotDu = (progress / 5) + 25;
                DeviceStore.save();
                leftDu.setText(DeviceStore.getItem(groupPosition).hotDu + "");
                // While on, byte 0 is 0 and the degrees go in byte 1 on RecMode[1]; while off the
                // same bytes go out on RecMode[11].
                if (DeviceStore.getItem(groupPosition).openOff) {
                    PWMData[0] = 0;
                    PWMData[1] = (byte) DeviceStore.getItem(groupPosition).hotDu;
                    // The cast to byte happens before the shift, so for any hotDu from 0 to 127
                    // this byte is 0.
                    PWMData[2] = (byte) ((byte) DeviceStore.getItem(groupPosition).hotDu >> 8);
                    sendCommand(RecMode[1], PWMData);
                } else {
                    PWMData[0] = 0;
                    PWMData[1] = (byte) DeviceStore.getItem(groupPosition).hotDu;
                    PWMData[2] = (byte) 0;
                    sendCommand(RecMode[11], PWMData);
                }
                stopSend();
            }
        });

        // Power toggle acts on the down callback through LayoutTouchHelper; stopSend runs on
        // release.
        openCloseTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LayoutTouchHelper.create().onTouch(openCloseTouch, event, new LayoutTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        // Turning off stores hotDu 0, shows "-", moves the line to 100 and locks
                        // it with setHaveTurn(false). Turning on stores 35 and moves the line to
                        // (35 - 25) * 5 = 50.
                        if (DeviceStore.getItem(groupPosition).openOff) {
                            DeviceStore.getItem(groupPosition).openOff = false;
                            DeviceStore.getItem(groupPosition).hotDu = 0;
                            leftDu.setText("-");
                            wenDuLine.setProgressNow(100);
                            wenDuLine.setHaveTurn(false);
                            PWMData[0] = WarmCommand[1];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            stopSend();
                            hotImg.setAlpha(0.5f);
                            dingshiImg.setAlpha(0.5f);
                            yuyueImg.setAlpha(1.0f);
                            fengxiangImg.setAlpha(0.5f);
                            qingjinImg.setAlpha(0.5f);
                            pingxianImg.setAlpha(0.5f);
                        } else {
                            DeviceStore.getItem(groupPosition).openOff = true;
                            DeviceStore.getItem(groupPosition).hotDu = 35;
                            leftDu.setText("35");
                            wenDuLine.setProgressNow((DeviceStore.getItem(groupPosition).hotDu - 25) * 5);
                            wenDuLine.setHaveTurn(true);
                            PWMData[0] = WarmCommand[0];
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            stopSend();
                            hotImg.setAlpha(1.0f);
                            dingshiImg.setAlpha(1.0f);
                            yuyueImg.setAlpha(0.5f);
                            fengxiangImg.setAlpha(1.0f);
                            qingjinImg.setAlpha(1.0f);
                            pingxianImg.setAlpha(1.0f);
                        }
                        // Either way, any pending timer or appointment is then cleared. Its time
                        // fields are reached through homeLeftBeen at DeviceStore.getCurrentIndex()
                        // and itemList at groupPosition and saved again, then the countdown stops
                        // and its row hides.
                        DeviceStore.save();

                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).time = 0;
                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).yuyuetime = 0;
                        DeviceStore.save();
                        cancelTimer();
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

        // Initial look from the stored power flag. The off branch resets the line with
        // setProgress(0) and leaves haveTurn as the view holds it; the on branch unlocks the line.
        if (!DeviceStore.getItem(groupPosition).openOff) {
            leftDu.setText("-");
            wenDuLine.setProgress(0);
            hotImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            yuyueImg.setAlpha(1.0f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
        } else {
            wenDuLine.setHaveTurn(true);
            hotImg.setAlpha(1.0f);
            dingshiImg.setAlpha(1.0f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1.0f);
            qingjinImg.setAlpha(1.0f);
            pingxianImg.setAlpha(1.0f);
        }
    }

    /**
     * Handles recognized speech. Each matched phrase writes a reply into textView, speaks it
     * through SpeechManager, may run an action, and returns true; unmatched text returns false.
     * Phrase groups cover power, gear scheme and gear, mode, swing, screen display and dismissal.
     */
    @Override
    protected boolean handleRecognizedText(String content, TextView textView) {
        // Exact String switch, so a phrase with any extra word or punctuation is not matched.
        switch (content) {
            case "把电暖器打开":
            case "将电暖器打开":
            case "打开电暖器":
            case "开电暖器":
                // Power phrases reply without acting when the state already matches; otherwise
                // setPower runs.
                if (DeviceStore.getItem(groupPosition).openOff) {
                    textView.setText("电暖器,已经打开");
                } else {
                    textView.setText("好的，这就打开电暖器");
                    setPower(true);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "把电暖器关闭":
            case "将电暖器关闭":
            case "关闭电暖器":
            case "关电暖器":
                if (!DeviceStore.getItem(groupPosition).openOff) {
                    textView.setText("电暖器,已经关闭");
                } else {
                    textView.setText("好的，这就关闭电暖器");
                    setPower(false);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            // Scheme phrases only change the stored scheme and the display; no device command is
            // sent.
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
                textView.setText("好的，这就切换到二档模式");
                SpeechManager.speak(textView.getText().toString());
                switchToTwoGearMode();
                return true;
            case "切换三档":
            case "切换三档模式":
            case "切换到三档模式":
            case "切换到三档":
            case "三档模式":
            case "把电暖器切换到三档模式":
                textView.setText("好的，这就切换到三档模式");
                SpeechManager.speak(textView.getText().toString());
                switchToThreeGearMode();
                return true;
            case "切换强档":
            case "切换强档模式":
            case "切换到强档模式":
            case "切换到强档":
            case "强档模式":
            case "把电暖器切换到强档模式":
                // Strong and weak exist only in the two-gear scheme, so with hotDang2 equal to 1
                // the phrase gets a refusal and nothing is sent.
                if (DeviceStore.getItem(groupPosition).hotDang2 == 1) {
                    textView.setText("当前是三档模式，不支持强档哦，请先切换二档模式");
                } else {
                    textView.setText("好的，这就切换到强档模式");
                    selectStrongGear();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换弱档":
            case "切换弱档模式":
            case "切换到弱档模式":
            case "切换到弱档":
            case "弱档模式":
            case "把电暖器切换到弱档模式":
                if (DeviceStore.getItem(groupPosition).hotDang2 == 1) {
                    textView.setText("当前是三档模式，不支持强档哦，请先切换二档模式");
                } else {
                    textView.setText("好的，这就切换到弱档模式");
                    selectWeakGear();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换高档":
            case "切换高档模式":
            case "切换到高档模式":
            case "切换到高档":
            case "高档模式":
            case "把电暖器切换到高档模式":
                // High, medium and low exist only in the three-gear scheme, so with hotDang2 0 the
                // phrase gets a refusal and nothing is sent.
                if (DeviceStore.getItem(groupPosition).hotDang2 == 0) {
                    textView.setText("当前是二档模式，不支持高档哦，请先切换三档模式");
                } else {
                    textView.setText("好的，这就切换到高档模式");
                    selectHighGear();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换中档":
            case "切换中档模式":
            case "切换到中档模式":
            case "切换到中档":
            case "中档模式":
            case "把电暖器切换到中档模式":
                if (DeviceStore.getItem(groupPosition).hotDang2 == 0) {
                    textView.setText("当前是二档模式，不支持中档哦，请先切换三档模式");
                } else {
                    textView.setText("好的，这就切换到中档模式");
                    selectMediumGear();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换低档":
            case "切换低档模式":
            case "切换到低档模式":
            case "切换到低档":
            case "低档模式":
            case "把电暖器切换到低档模式":
                if (DeviceStore.getItem(groupPosition).hotDang2 == 0) {
                    textView.setText("当前是二档模式，不支持低档哦，请先切换三档模式");
                } else {
                    textView.setText("好的，这就切换到低档模式");
                    selectLowGear();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换自动":
            case "切换自动模式":
            case "切换到自动":
            case "切换到自动模式":
            case "自动模式":
            case "把电暖器切换到自动模式":
                textView.setText("好的，这就切换到自动模式");
                SpeechManager.speak(textView.getText().toString());
                selectAutoMode();
                return true;
            case "切换手动":
            case "切换手动模式":
            case "切换到手动":
            case "切换到手动模式":
            case "手动模式":
            case "把电暖器切换到手动模式":
                textView.setText("好的，这就切换到手动模式");
                SpeechManager.speak(textView.getText().toString());
                selectManualMode();
                return true;

            // Swing phrases run the same actions as the swing list: up-down is position 1,
            // left-right 2, cycle 0 and off 3.
            case "上下摆动":
            case "上下摇头":
                textView.setText("好的，这就切换到上下摇头");
                SpeechManager.speak(textView.getText().toString());
                swingUpDown();
                return true;
            case "左右摆动":
            case "左右摇头":
                textView.setText("好的，这就切换到左右摇头");
                SpeechManager.speak(textView.getText().toString());
                swingLeftRight();
                return true;
            case "无穷摆动":
            case "循环摆动":
            case "无穷摇头":
            case "循环摇头":
                textView.setText("好的，这就切换到无穷摇头");
                SpeechManager.speak(textView.getText().toString());
                swingCycle();
                return true;
            case "关闭摆动":
            case "关闭摇头":
                textView.setText("好的，这就切换到关闭摇头");
                SpeechManager.speak(textView.getText().toString());
                swingOff();
                return true;

            // Screen-display phrases set pingxian to the requested value, where the button toggles
            // it.
            case "打开屏显":
            case "开屏显":
            case "屏显打开":
            case "将屏显打开":
            case "把屏显打开":
            case "把屏显开了":
            case "将屏显开了":
                textView.setText("好的，这就打开屏显");
                SpeechManager.speak(textView.getText().toString());
                setScreenDisplay(true);
                return true;
            case "关闭屏显":
            case "关屏显":
            case "屏显关闭":
            case "将屏显关闭":
            case "将屏显关了":
            case "把屏显关闭":
            case "把屏显关了":
                textView.setText("好的，这就关闭屏显");
                SpeechManager.speak(textView.getText().toString());
                setScreenDisplay(false);
                return true;

            // Dismissal phrases only reply; they still return true, so the text counts as handled.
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
        }
        return false;
    }

    /**
     * Switches on for true and off for false. openOff is first set to the opposite of the target
     * so that the branch below, which flips it, lands on the target. Example: true stores openOff
     * false, takes the else branch and switches on. The current state is checked by the voice
     * handler before this call.
     */
    private void setPower(boolean b) {
        DeviceStore.getItem(groupPosition).openOff = !b;
        if (DeviceStore.getItem(groupPosition).openOff) {
            DeviceStore.getItem(groupPosition).openOff = false;
            DeviceStore.getItem(groupPosition).hotDu = 0;
            leftDu.setText("-");
            wenDuLine.setProgressNow(100);
            wenDuLine.setHaveTurn(false);
            PWMData[0] = WarmCommand[1];
            PWMData[1] = 0;
            PWMData[2] = 0;
            // No stopSend follows the send in either branch here, unlike the touch toggle.
            sendCommand(RecMode[0], PWMData);
            hotImg.setAlpha(0.5f);
            dingshiImg.setAlpha(0.5f);
            yuyueImg.setAlpha(1.0f);
            fengxiangImg.setAlpha(0.5f);
            qingjinImg.setAlpha(0.5f);
            pingxianImg.setAlpha(0.5f);
        } else {
            DeviceStore.getItem(groupPosition).openOff = true;
            DeviceStore.getItem(groupPosition).hotDu = 35;
            leftDu.setText("35");
            wenDuLine.setProgressNow((DeviceStore.getItem(groupPosition).hotDu - 25) * 5);
            wenDuLine.setHaveTurn(true);
            PWMData[0] = WarmCommand[0];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            hotImg.setAlpha(1.0f);
            dingshiImg.setAlpha(1.0f);
            yuyueImg.setAlpha(0.5f);
            fengxiangImg.setAlpha(1.0f);
            qingjinImg.setAlpha(1.0f);
            pingxianImg.setAlpha(1.0f);
        }
        DeviceStore.save();

        // Clears the pending timer and appointment times the same way the touch toggle does.
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).time = 0;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).yuyuetime = 0;
        DeviceStore.save();
        cancelTimer();
        timerLin.setVisibility(View.GONE);
    }

    /**
     * Switches to the two-gear scheme without sending a command. hotDang 2 is first folded to 1,
     * and showTwoGear(1) then stores 1 in every case, so the display always ends on position 1.
     */
    private void switchToTwoGearMode() {
        DeviceStore.getItem(groupPosition).hotDang2 = 0;
        DeviceStore.save();
        if (DeviceStore.getItem(groupPosition).hotDang == 2) {
            DeviceStore.getItem(groupPosition).hotDang = 1;
        }
        DeviceStore.save();
        showTwoGear(1);
    }

    /**
     * Keeps the current position: two-gear 0 shows as three-gear 0 and 1 as 1, so strong becomes
     * high and weak becomes medium. No command is sent.
     */
    private void switchToThreeGearMode() {
        DeviceStore.getItem(groupPosition).hotDang2 = 1;
        DeviceStore.save();
        showThreeGear(DeviceStore.getItem(groupPosition).hotDang);
    }

    /**
     * Voice gear helpers send the same bytes as the matching list entries. None of them checks
     * openOff, unlike the touch controls.
     */
    private void selectStrongGear() {
        showTwoGear(0);
        PWMData[0] = WarmCommand[4];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void selectWeakGear() {
        showTwoGear(1);
        PWMData[0] = WarmCommand[2];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * High shares WarmCommand[4] with strong, and low shares WarmCommand[2] with weak; only the
     * stored hotDang and the icons differ.
     */
    private void selectHighGear() {
        showThreeGear(0);
        PWMData[0] = WarmCommand[4];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void selectMediumGear() {
        showThreeGear(1);
        PWMData[0] = WarmCommand[3];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void selectLowGear() {
        showThreeGear(2);
        PWMData[0] = WarmCommand[2];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Mode and swing helpers repeat the list actions exactly, including stopSend after the send.
     */
    private void selectAutoMode() {
        showMode(0);
        PWMData[0] = WarmCommand[12];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void selectManualMode() {
        showMode(1);
        PWMData[0] = WarmCommand[11];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void swingUpDown() {
        showSwing(1);
        PWMData[0] = WarmCommand[8];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void swingLeftRight() {
        showSwing(2);
        PWMData[0] = WarmCommand[9];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void swingCycle() {
        showSwing(0);
        PWMData[0] = WarmCommand[7];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    private void swingOff() {
        showSwing(3);
        PWMData[0] = WarmCommand[10];
        PWMData[1] = 0;
        PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Sets pingxian to b, saves, then sends WarmCommand[13] or [14] and adjusts the icon alpha;
     * stopSend follows at once rather than on a release.
     */
    private void setScreenDisplay(boolean b) {
        DeviceStore.getItem(groupPosition).pingxian = b;
        DeviceStore.save();
        if (DeviceStore.getItem(groupPosition).pingxian) {
            PWMData[0] = WarmCommand[13];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            pingxianImg.setAlpha(1.0f);
        } else {
            PWMData[0] = WarmCommand[14];
            PWMData[1] = 0;
            PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            pingxianImg.setAlpha(0.5f);
        }
        stopSend();
    }

    @Override
    protected void applySyncData(Byte[] datas) {

    }


    /**
     * Stores the position as hotDang and saves before updating both icons and the label, so
     * callers need not save. Values outside 0 to 2 are stored but leave the views unchanged.
     */
    public void showThreeGear(int position) {
        DeviceStore.getItem(groupPosition).hotDang = position;
        DeviceStore.save();
        switch (position) {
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

    /**
     * Stores fengxiang and sets both swing icons and the text; 0 to 3 are cycle, up-down,
     * left-right and stop, and any other value changes only the store.
     */
    public void showSwing(int position) {
        DeviceStore.getItem(groupPosition).fengxiang = position;
        DeviceStore.save();
        switch (position) {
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
     * Stores k_mode; 0 shows auto, 1 shows manual, and any other value changes only the store.
     */
    public void showMode(int position) {
        DeviceStore.getItem(groupPosition).k_mode = position;
        DeviceStore.save();
        switch (position) {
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

    /**
     * Two-gear counterpart of showThreeGear: 0 shows strong with the high icon and 1 shows weak
     * with the low icon.
     */
    public void showTwoGear(int position) {
        DeviceStore.getItem(groupPosition).hotDang = position;
        DeviceStore.save();
        switch (position) {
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
     * Counts countdown ticks between resends of the time left. Both countdowns share it; initTimer
     * and prepareTimerEnd reset it.
     */
    private int countdownTick = 0;
    private int lastMode = 0;

    /**
     * Resumes a shut-off timer from the stored end time. A future end shows the row, restarts the
     * countdown and sends the time left on RecMode[3]; a past end hides the row and stops any
     * countdown; an end of 0 changes neither. timerNoTouch is rebound to timer cancellation in
     * every case.
     */
    private void initTimer() {
        countdownTick = 0;
        long time = DeviceStore.getTimerEndTime(groupPosition);
        if (time != 0) {
            if (time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startTimerCountdown(groupPosition);
                // Read again after the countdown starts, so the units below use the latest stored
                // end.
                time = DeviceStore.getTimerEndTime(groupPosition);
                // remaining time in 100 ms steps, low byte first
                long units = (time - System.currentTimeMillis() + 100) / 100;
                // Example: 90,000 ms left gives (90,000 + 100) / 100 = 901 units. Byte 0 takes the
                // low eight bits (133), byte 1 takes 3 and byte 2 takes 0. Only 24 bits fit, so at
                // most 16,777,215 units go out intact.
                PWMData[0] = (byte) units;
                PWMData[1] = (byte) (units >> 8);
                PWMData[2] = (byte) (units >> 16);
                sendCommand(RecMode[3], PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                cancelTimer();
            }
        }

        // Touching the row asks for confirmation. Only the confirm button's onLongPress acts; the
        // cancel button does nothing.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return LayoutTouchHelper.create().onLayoutTouch(timerNoTouch, motionEvent, new LayoutTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        DpDialogFragment.newInstance()
                                .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                .addButton(activity,
                                        getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {
                                            }

                                            @Override
                                            public void onLongPress() {

                                                // Cancel is sent on RecMode[5] with zero bytes. Then
                                                // both stored times are cleared and the countdown
                                                // stops; the power state stays as it is.
                                                PWMData[0] = (byte) 0;
                                                PWMData[1] = (byte) 0;
                                                PWMData[2] = (byte) 0;
                                                sendCommand(RecMode[5], PWMData);
                                                stopSend();
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).time = 0;
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).yuyuetime = 0;
                                                DeviceStore.save();
                                                cancelTimer();
                                                timerLin.setVisibility(View.GONE);
                                            }
                                        })
                                .addButton(activity,
                                        getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {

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
     * Appointment counterpart of initTimer: the same checks on the appointment end time, the start
     * info on RecMode[7], and timerNoTouch bound to appointment cancellation. It does not reset
     * countdownTick.
     */
    private void initYuyue() {
        long time = DeviceStore.getAppointmentEndTime(groupPosition);
        if (time != 0) {
            if (time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                startYuyueCountdown(groupPosition);
                time = DeviceStore.getAppointmentEndTime(groupPosition);
                long units = (time - System.currentTimeMillis() + 100) / 100;
                PWMData[0] = (byte) units;
                PWMData[1] = (byte) (units >> 8);
                PWMData[2] = (byte) (units >> 16);
                sendCommand(RecMode[7], PWMData);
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
                                .addButton(activity,
                                        getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {

                                            @Override
                                            public void onTap() {
                                            }

                                            @Override
                                            public void onLongPress() {

                                                // Cancelling an appointment sends RecMode[9], clears
                                                // the times and gives the screen its off look with
                                                // hotDu 0 and the line at 100, while openOff stays
                                                // as stored.
                                                PWMData[0] = (byte) 0;
                                                PWMData[1] = (byte) 0;
                                                PWMData[2] = (byte) 0;
                                                sendCommand(RecMode[9], PWMData);
                                                stopSend();
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).time = 0;
                                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(groupPosition).yuyuetime = 0;
                                                DeviceStore.save();
                                                cancelTimer();
                                                timerLin.setVisibility(View.GONE);
                                                DeviceStore.getItem(groupPosition).hotDu = 0;
                                                leftDu.setText("-");
                                                wenDuLine.setProgressNow(100);
                                                wenDuLine.setHaveTurn(false);
                                                DeviceStore.save();
                                                hotImg.setAlpha(0.5f);
                                                dingshiImg.setAlpha(0.5f);
                                                fengxiangImg.setAlpha(0.5f);
                                                qingjinImg.setAlpha(0.5f);
                                                pingxianImg.setAlpha(0.5f);
                                                yuyueImg.setAlpha(1.0f);
                                            }
                                        })
                                .addButton(activity,
                                        getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {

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
     * Runs a Timer task at once and then every 1000 ms against the end time read at start. Each
     * tick before the end posts the formatted time left to the UI thread and, on every eleventh
     * tick, resends the 100 ms units on RecMode[4]. Once the end passes it runs the shut-off
     * sequence.
     */
    private void startTimerCountdown(final int position) {
        // Cancel and replace, because a cancelled java.util.Timer cannot take new tasks; this also
        // keeps a single countdown running.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        final long time = DeviceStore.getTimerEndTime(position);

        quxiaoText.setText(getString(R.string.ck_quxiaodingshi));
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Computed on the Timer thread; the UI runnable gets it as a final copy.
                final long finalTimer = time - System.currentTimeMillis();
                if (finalTimer > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(finalTimer));
                            // Trace from countdownTick 0: runs 1 to 10 raise it to 10, and run 11
                            // resets it and resends, so a resend goes out about every 11 seconds.
                            if (countdownTick < 10) {
                                countdownTick++;
                            } else {
                                countdownTick = 0;
                                // Rereads the stored end for the resend, while the displayed time
                                // keeps using the end captured at start.
                                long time2 = DeviceStore.getTimerEndTime(position);
                                long units = (time2 - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);
                                sendCommand(RecMode[4], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // resetDeviceState only queues its work on the UI thread, so its store writes
                    // land after the clears below. cancelTimer from inside the task stops further
                    // runs once this run returns. The end command then goes out on the UI
                    // thread, and the screen ends in the off state with hotDu 25.
                    resetDeviceState();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).yuyuetime = 0;
                    DeviceStore.save();
                    cancelTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                        }
                    });
                    prepareTimerEnd();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[6], PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(position).openOff = false;
                            DeviceStore.getItem(position).hotDu = 25;
                            DeviceStore.save();
                            wenDuLine.setProgressNow(100);
                            wenDuLine.setHaveTurn(false);
                            leftDu.setText("-");
                            hotImg.setAlpha(0.5f);
                            dingshiImg.setAlpha(0.5f);
                            yuyueImg.setAlpha(1.0f);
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
     * Same schedule as startTimerCountdown, counting to the appointment end. It resends on
     * RecMode[8] and, at the end, switches the heater on instead of off.
     */
    private void startYuyueCountdown(final int position) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final long time = DeviceStore.getAppointmentEndTime(position);

        quxiaoText.setText(getString(R.string.ck_quxiaoyuyue));
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long finalTimer = time - System.currentTimeMillis();
                if (finalTimer > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(finalTimer));
                            if (countdownTick < 10) {
                                countdownTick++;
                            } else {
                                countdownTick = 0;
                                long time2 = DeviceStore.getAppointmentEndTime(position);
                                long units = (time2 - System.currentTimeMillis() + 100) / 100;
                                PWMData[0] = (byte) units;
                                PWMData[1] = (byte) (units >> 8);
                                PWMData[2] = (byte) (units >> 16);
                                sendCommand(RecMode[8], PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // At the end the controls brighten right away, and the screen-display icon
                    // follows the stored pingxian. The later runnable sends RecMode[10] with zero
                    // bytes and stores openOff true and hotDu 35, which puts the line at (35 - 25)
                    // * 5 = 50.
                    resetDeviceState();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).time = 0;
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).yuyuetime = 0;
                    DeviceStore.save();
                    cancelTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerLin.setVisibility(View.GONE);
                            hotImg.setAlpha(1f);
                            dingshiImg.setAlpha(1f);
                            fengxiangImg.setAlpha(1f);
                            qingjinImg.setAlpha(1f);
                            yuyueImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(position).pingxian) {
                                pingxianImg.setAlpha(1f);
                            }else {
                                pingxianImg.setAlpha(0.5f);
                            }
                        }
                    });
                    prepareTimerEnd();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PWMData[0] = 0;
                            PWMData[1] = 0;
                            PWMData[2] = 0;
                            sendCommandAsync(RecMode[10], PWMData);
                            timerLin.setVisibility(View.GONE);
                            DeviceStore.getItem(position).openOff = true;
                            DeviceStore.getItem(position).hotDu = 35;
                            DeviceStore.save();
                            leftDu.setText("35");
                            wenDuLine.setProgressNow((DeviceStore.getItem(position).hotDu - 25) * 5);
                            wenDuLine.setHaveTurn(true);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Leaves the field pointing at the cancelled Timer; cancelling again does nothing more, and
     * the start methods replace it. Called from inside a task, the current run still completes.
     */
    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Timer-end hook, called from the countdown's Timer thread before the end command goes out.
     * The resend count starts over and the countdown row is hidden on the UI thread.
     */
    private void prepareTimerEnd() {
        countdownTick = 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Works on HomeListPresenter.lastClickedPosition, not groupPosition. speedNum is reset to 1 and
     * the other listed fields to 0 or false. The following initTimer rebinds timerNoTouch to timer
     * cancellation and, with the time cleared, sends nothing.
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
                initTimer();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Stops the countdown so its task no longer posts view updates once the fragment is
        // destroyed.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Timer was set: relabels the row with the timer text and restarts the timer countdown from
     * the store; the power state is not touched.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        timerStateText.setText(getString(R.string.d_dingshiguan));
        initTimer();
        checkStartTime(groupPosition);
    }

    /**
     * Appointment was set: restarts the appointment countdown and presets the target to 35, with
     * the line at 50 and unlocked, while openOff stays as stored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder event) {
        timerStateText.setText(getString(R.string.kt_yuyueguan));
        initYuyue();
        checkReservation(groupPosition);
        DeviceStore.getItem(groupPosition).hotDu = 35;
        DeviceStore.save();
        leftDu.setText("35");
        wenDuLine.setProgressNow((DeviceStore.getItem(groupPosition).hotDu - 25) * 5);
        wenDuLine.setHaveTurn(true);
    }

    /**
     * Same steps as switchToTwoGearMode: scheme 0, position 1, and no command sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TwoGearPickedEvent event) {
        DeviceStore.getItem(groupPosition).hotDang2 = 0;
        DeviceStore.save();
        if (DeviceStore.getItem(groupPosition).hotDang == 2) {
            DeviceStore.getItem(groupPosition).hotDang = 1;
        }
        DeviceStore.save();
        showTwoGear(1);
    }

    /**
     * Same steps as switchToThreeGearMode: scheme 1, keeping the current position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThreeGearPickedEvent event) {
        DeviceStore.getItem(groupPosition).hotDang2 = 1;
        DeviceStore.save();
        showThreeGear(DeviceStore.getItem(groupPosition).hotDang);
    }

    /**
     * Dialog handlers wait 200 ms on a Handler created on the main thread, then show the dialog
     * only if the fragment is still added, since getChildFragmentManager throws when it is
     * detached. runOnUiThread runs its Runnable at once here because the delayed callback is
     * already on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemSet event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShangDianDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Opens the pairing dialog with the received item list, not the empty list the pairing button
     * passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListHolder event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeConnectDialogFragment.newInstance(event.items,false).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Shown at once, without the 200 ms delay or the isAdded check that the other dialog handlers
     * use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemDraft event) {
        SwitchClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
    }

    /**
     * Opens the clearing dialog with the received list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListWrapper event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CodeDisConnectDialogFragment.newInstance(event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * The pairing button posts this only when ext.get(0).i is 2, and that case takes the first
     * branch here. ext must hold at least one entry here as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairAllRequestedEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceStore.getItem(groupPosition).ext.get(0).i == 2) {
                            ConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            ConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Clearing counterpart of the pair-all handler, posted by the clearing button for type 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairAllRequestedEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceStore.getItem(groupPosition).ext.get(0).i == 2) {
                            DisConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        } else {
                            DisConnectAllLoadingDialogFragment.newInstance().showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Opens the single-connect loading dialog for one item and its list after the same delay and
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair pair) {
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
     * Opens the naming dialog for the item and its list after the same 200 ms delay and isAdded
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemCollection event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SwitchYiClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    /**
     * Refreshes the title from the store after a device update, the same value initViews shows at
     * start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        softwareText.setText(DeviceStore.getItem(groupPosition).name);
    }
}
