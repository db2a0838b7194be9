/*
 * Drives the control screen for one stored lamp. initViews reads the lamp's noId, name, brightness
 * and two ext settings from DeviceStore, sets up BleLightController for that lamp, and attaches a
 * handler to every bound control. Each button acts when the touch is released: it sends a command
 * through the shared controller or its packetSender. For power, the brightness presets and the two
 * RGB toggles, it also writes the new state back to DeviceStore and calls save. The arc dial only
 * changes the controller's brightness field and sends mode 0, throttled through lastSendTime and
 * the sendLastBrightness runnable; a DeviceUpdatedEvent re-reads the lamp name.
 */
package com.fenvomex.ruixin.view.operation.ext;

import android.graphics.Color;
import android.os.Bundle;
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
import com.fenvomex.ruixin.ble.BleLightController;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CleanMaExt2DialogFragment;
import com.fenvomex.ruixin.view.dialog.DuiMaExt2DialogFragment;
import com.fenvomex.ruixin.weight.ArcIntervalCircleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperationSmartLightFragment extends BaseOperationFragment {

    @BindView(R.id.softwareText)
    TextView softwareText;

    @BindView(R.id.backTouch)
    ImageView backTouch;

    @BindView(R.id.arcIntervalCircleView)
    ArcIntervalCircleView arcIntervalCircleView;

    @BindView(R.id.nowDuText)
    TextView nowDuText;

    @BindView(R.id.touchOpenLin)
    LinearLayout touchOpenLin;

    @BindView(R.id.touchCloseLin)
    LinearLayout touchCloseLin;

    @BindView(R.id.yeDengTouch)
    RelativeLayout yeDengTouch;

    @BindView(R.id.zhongXingGuangTouch)
    RelativeLayout zhongXingGuangTouch;

    @BindView(R.id.rgbZiDongTouch)
    RelativeLayout rgbZiDongTouch;

    @BindView(R.id.rgbShouDongTouch)
    RelativeLayout rgbShouDongTouch;

    @BindView(R.id.duiMaTouch)
    RelativeLayout duiMaTouch;

    @BindView(R.id.qingMaTouch)
    RelativeLayout qingMaTouch;

    @BindView(R.id.yellowTouch)
    LinearLayout yellowTouch;

    @BindView(R.id.xiYangTouch)
    LinearLayout xiYangTouch;

    @BindView(R.id.zhongXingTouch)
    LinearLayout zhongXingTouch;

    @BindView(R.id.chenGuangTouch)
    LinearLayout chenGuangTouch;

    @BindView(R.id.baiGuangTouch)
    LinearLayout baiGuangTouch;

    @BindView(R.id.ziDongTv)
    TextView ziDongTv;

    @BindView(R.id.shouDongTv)
    TextView shouDongTv;

    /**
     * Read on every access to DeviceStore.getItem in this class. setLampIndex must be called
     * before initViews runs, otherwise lamp 0 is used.
     */
    private int lampIndex;
    //发包时间
    private long lastSendTime=0;

    /**
     * Deferred send for the dial, posted on arcIntervalCircleView and cancelled by each new
     * progress value. It sends mode 0 with whatever brightness the controller holds when it fires,
     * which is the last dragged level. It then stamps lastSendTime, so the next 250 ms window
     * counts from this send.
     */
    private final Runnable sendLastBrightness = new Runnable() {
        @Override
        public void run() {
            BleLightController.getInstance().applyMode(0);
            lastSendTime = System.currentTimeMillis();
        }
    };

    /**
     * The arguments Bundle starts empty. The caller sets lampIndex with setLampIndex, which
     * stores it there.
     */
    public static OperationSmartLightFragment newInstance() {
        Bundle args = new Bundle();
        OperationSmartLightFragment fragment = new OperationSmartLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the field and, when the fragment has arguments, also writes the index under
     * "deviceIndex". Without arguments only the field changes, and initViews then falls back to
     * it.
     */
    public void setLampIndex(int lampIndex) {
        this.lampIndex = lampIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", lampIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_smart_light_fragment;
    }

    @Override
    protected void initViews() {
        // The stored argument wins over the field, and the field is the default when the key is
        // absent. A fragment that Android recreates starts with the field at 0, but it still finds
        // the index kept in its arguments.
        if (getArguments() != null) lampIndex = getArguments().getInt("deviceIndex", lampIndex);
        super.initViews();
        // The controller is set up with this lamp's noId before any listener is attached, so every
        // getInstance call in the handlers below comes after it.
        BleLightController.init(getContext(), DeviceStore.getItem(lampIndex).noId);
        ImmersionBar.with(this).statusBarDarkFont(false,0.2f).init();
        nowDuText.setText(DeviceStore.getItem(lampIndex).brightness + "");
        arcIntervalCircleView.setNowDu(DeviceStore.getItem(lampIndex).brightness);
        softwareText.setText(DeviceStore.getItem(lampIndex).name);
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog opens on the child fragment manager and is given
                // HomeListPresenter.lastClickedPosition, a static shared with the home list,
                // rather than lampIndex. Returning true consumes the long press.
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
        arcIntervalCircleView.setListener(new ArcIntervalCircleView.ArcIntervalProgressListener() {
            @Override
            public void onProgress(int progress) {
                // The label follows every progress value at once; only the BLE send below is
                // throttled.
                Log.i("刷新", String.valueOf(progress));
                nowDuText.setText(String.valueOf(progress));
                // throttle brightness packets to one per 250 ms; the last level of a quick drag
                // goes out when they are over
                arcIntervalCircleView.removeCallbacks(sendLastBrightness);
                // The level is the dial value offset by 26 and divided by 255: progress 0 gives
                // 26/255 ≈ 0.10, 100 gives 126/255 ≈ 0.49 and 229 gives 1.0. Only the controller
                // field changes here; the stored lamp brightness is left as it was.
                BleLightController.getInstance().brightness = (float) ((progress+26.0f)/255);
                // The first event ever sends at once because lastSendTime is still 0. Timeline
                // after a send at t=0: an event at t=100 posts the runnable for t=350, and an
                // event at t=200 cancels that and posts for t=450. If the drag stops there, the
                // t=200 level goes out at t=450. An event more than 250 ms after the last send
                // goes straight out, with any pending runnable already removed.
                if (lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > 250) {
                    BleLightController.getInstance().applyMode(0);
                    lastSendTime = System.currentTimeMillis();
                } else {
                    arcIntervalCircleView.postDelayed(sendLastBrightness, 250);
                }
            }
        });
        // Each button handler follows one pattern: ACTION_DOWN shows the pressed look, and
        // ACTION_UP or ACTION_CANCEL restores it and performs the action. Returning true consumes
        // the whole gesture, so the view's own click and long-click handling never runs. A gesture
        // cancelled by a parent still performs the action.
        touchOpenLin.setLongClickable(true);
        touchOpenLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchOpenLin.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchOpenLin.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Power-on is sent with a fresh id from nextPacketId. The dial, the label
                        // and the stored brightness then all show 100, openOff becomes true, and
                        // the store is saved before the handler returns.
                        BleLightController.getInstance().packetSender.sendPowerOn(BleLightController.getInstance().nextPacketId(), 0);
                        arcIntervalCircleView.setNowDu(100);
                        nowDuText.setText("100");
                        DeviceStore.getItem(lampIndex).openOff = true;
                        DeviceStore.getItem(lampIndex).brightness = 100;
                        DeviceStore.save();
                        break;
                }
                return true;
            }
        });
        touchCloseLin.setLongClickable(true);
        touchCloseLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchCloseLin.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchCloseLin.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Mirror of power-on: sends power-off, then sets the dial, the label and
                        // the stored brightness to 0 and openOff to false.
                        BleLightController.getInstance().packetSender.sendPowerOff(BleLightController.getInstance().nextPacketId(), 0);
                        arcIntervalCircleView.setNowDu(0);
                        nowDuText.setText("0");
                        DeviceStore.getItem(lampIndex).openOff = false;
                        DeviceStore.getItem(lampIndex).brightness = 0;
                        DeviceStore.save();
                        break;
                }
                return true;
            }
        });
        yeDengTouch.setLongClickable(true);
        yeDengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yeDengTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        yeDengTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Shows and stores 15 as the brightness, then sets redLevel and greenLevel
                        // on the controller to 1 before calling sendNightLight.
                        arcIntervalCircleView.setNowDu(15);
                        nowDuText.setText("15");
                        DeviceStore.getItem(lampIndex).brightness = 15;
                        DeviceStore.save();
                        BleLightController.getInstance().redLevel= 1f;
                        BleLightController.getInstance().greenLevel= 1f;
                        BleLightController.getInstance().packetSender.sendNightLight(BleLightController.getInstance().nextPacketId(), 0);
                        break;
                }
                return true;
            }
        });
        zhongXingGuangTouch.setLongClickable(true);
        zhongXingGuangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zhongXingGuangTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        zhongXingGuangTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Applies mode 3, the same mode zhongXingTouch sends, but this button also
                        // puts 100 on the dial and in the stored brightness.
                        BleLightController.getInstance().applyMode(3);
                        arcIntervalCircleView.setNowDu(100);
                        nowDuText.setText("100");
                        DeviceStore.getItem(lampIndex).brightness = 100;
                        DeviceStore.save();
                        break;
                }
                return true;
            }
        });
        // ext entry 4 holds the colour-cycle flag and picks the label on entry: 1 shows
        // lamp_ext_rgbzidongguan, and any other value shows lamp_ext_rgbzidongkai.
        if (DeviceStore.getItem(lampIndex).ext.get(4).i==1) {
            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongguan));
        } else {
            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongkai));
        }
        rgbZiDongTouch.setLongClickable(true);
        rgbZiDongTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rgbZiDongTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rgbZiDongTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Only a stored 0 sends colour-cycle on and stores 1; any other value
                        // sends colour-cycle off and stores 0. Either branch switches the label to
                        // match and is followed by save.
                        if (DeviceStore.getItem(lampIndex).ext.get(4).i == 0) {
                            BleLightController.getInstance().packetSender.sendColourCycleOn(BleLightController.getInstance().nextPacketId(), 0);
                            DeviceStore.getItem(lampIndex).ext.get(4).i=1;
                            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongguan));
                        } else {
                            BleLightController.getInstance().packetSender.sendColourCycleOff(BleLightController.getInstance().nextPacketId(), 0);
                            DeviceStore.getItem(lampIndex).ext.get(4).i=0;
                            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongkai));
                        }
                        DeviceStore.save();
                        break;
                }
                return true;
            }
        });
        // ext entry 5 selects one of seven manual RGB effects, 0 to 6, each with its own label. A
        // value outside that range leaves shouDongTv with its layout text.
        switch (DeviceStore.getItem(lampIndex).ext.get(5).i) {
            case 0:
                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrgb));
                break;

            case 1:
                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongr));
                break;
            case 2:
                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongg));
                break;
            case 3:
                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongb));
                break;

            case 4:
                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrg));
                break;

            case 5:
                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrb));
                break;

            case 6:
                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudonggb));
                break;
        }
        rgbShouDongTouch.setLongClickable(true);
        rgbShouDongTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rgbShouDongTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rgbShouDongTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Each release steps the effect to the next value, wrapping 6 back to 0;
                        // for example, 2 becomes 3 with the lamp_ext_rgbshoudongb label. A value
                        // outside 0 to 6 matches no case and is sent unchanged.
                        switch (DeviceStore.getItem(lampIndex).ext.get(5).i) {
                            case 0:
                                DeviceStore.getItem(lampIndex).ext.get(5).i = 1;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongr));
                                break;

                            case 1:
                                DeviceStore.getItem(lampIndex).ext.get(5).i = 2;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongg));
                                break;
                            case 2:
                                DeviceStore.getItem(lampIndex).ext.get(5).i = 3;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongb));
                                break;
                            case 3:
                                DeviceStore.getItem(lampIndex).ext.get(5).i = 4;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrg));
                                break;

                            case 4:
                                DeviceStore.getItem(lampIndex).ext.get(5).i = 5;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrb));
                                break;

                            case 5:
                                DeviceStore.getItem(lampIndex).ext.get(5).i = 6;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudonggb));
                                break;

                            case 6:
                                DeviceStore.getItem(lampIndex).ext.get(5).i = 0;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrgb));
                                break;
                        }
                        // sendEffect receives the value already advanced by the switch, so the
                        // lamp gets the effect now shown in the label; the store is saved
                        // afterwards.
                        BleLightController.getInstance().sendEffect(DeviceStore.getItem(lampIndex).ext.get(5).i);
                        DeviceStore.save();
                        break;
                }
                return true;
            }
        });
        duiMaTouch.setLongClickable(true);
        duiMaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        duiMaTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        duiMaTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Both code dialogs open through getFragmentManager, not the child manager
                        // used for the name dialog, and neither handler changes any state itself.
                        DuiMaExt2DialogFragment.newInstance().showDialog(getFragmentManager());
                        break;
                }
                return true;
            }
        });
        qingMaTouch.setLongClickable(true);
        qingMaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        qingMaTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        qingMaTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        CleanMaExt2DialogFragment.newInstance().showDialog(getFragmentManager());
                        break;
                }
                return true;
            }
        });
        // The five colour presets show the press through alpha instead of background colour. They
        // only call applyMode with a fixed mode number (2, 5, 3, 4 and 1 in turn), updating
        // neither the dial nor DeviceStore.
        yellowTouch.setLongClickable(true);
        yellowTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yellowTouch.setAlpha(0.2f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        yellowTouch.setAlpha(1f);
                        BleLightController.getInstance().applyMode(2);
                        break;
                }
                return true;
            }
        });
        xiYangTouch.setLongClickable(true);
        xiYangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xiYangTouch.setAlpha(0.2f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        xiYangTouch.setAlpha(1f);
                        BleLightController.getInstance().applyMode(5);
                        break;
                }
                return true;
            }
        });
        zhongXingTouch.setLongClickable(true);
        zhongXingTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zhongXingTouch.setAlpha(0.2f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        zhongXingTouch.setAlpha(1f);
                        BleLightController.getInstance().applyMode(3);
                        break;
                }
                return true;
            }
        });
        chenGuangTouch.setLongClickable(true);
        chenGuangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chenGuangTouch.setAlpha(0.2f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        chenGuangTouch.setAlpha(1f);
                        BleLightController.getInstance().applyMode(4);
                        break;
                }
                return true;
            }
        });
        baiGuangTouch.setLongClickable(true);
        baiGuangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        baiGuangTouch.setAlpha(0.2f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        baiGuangTouch.setAlpha(1f);
                        BleLightController.getInstance().applyMode(1);
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Returns false for any text, so this screen handles no recognised text itself.
     */
    @Override
    protected boolean handleRecognizedText(String text, TextView textView) {
        return false;
    }

    /**
     * Runs on the main thread, which lets it set softwareText directly. It re-reads the name from
     * DeviceStore rather than taking anything from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        softwareText.setText(DeviceStore.getItem(lampIndex).name);
    }

    /**
     * Incoming sync bytes are ignored; this screen's state comes only from DeviceStore in
     * initViews and from its own handlers.
     */
    @Override
    protected void applySyncData(Byte[] bytes) {

    }
}
