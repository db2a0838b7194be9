/*
 * Drives one stored lamp device from a single screen. Each control sends a command through the
 * LightController singleton, and the brightness and the two RGB mode settings are also written
 * into the device's DeviceStore entry and saved at once. initViews first restores deviceIndex from
 * the arguments, then initialises LightController with that entry's noId, then fills the title,
 * the brightness dial and the mode labels from the store before it wires the listeners. Every
 * listener reads the entry afresh through DeviceStore.getItem(deviceIndex), so the fragment keeps
 * no device copy of its own. Destroying the fragment cancels pending controller work, and a
 * DeviceUpdatedEvent refreshes only the title.
 */
package com.fenvomex.ruixin.view.operation.ext;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.bluetooth.LightController;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CleanMaExtDialogFragment;
import com.fenvomex.ruixin.view.dialog.DuiMaExtDialogFragment;
import com.fenvomex.ruixin.weight.ArcCircleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperationSmartLampFragment extends BaseOperationFragment {

    /**
     * The view fields below are filled by OperationSmartLampFragment_ViewBinding and set back to
     * null when it unbinds. They may only be used between view creation and unbind.
     */
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.homeTouch)
    LinearLayout homeTouch;
    @BindView(R.id.shanTouch)
    LinearLayout shanTouch;
    @BindView(R.id.openTouch)
    LinearLayout openTouch;
    @BindView(R.id.closeTouch)
    LinearLayout closeTouch;
    @BindView(R.id.huangGuangTv)
    TextView huangGuangTv;
    @BindView(R.id.xiYangGuangTv)
    TextView xiYangGuangTv;
    @BindView(R.id.zhongXingGuangTv)
    TextView zhongXingGuangTv;
    @BindView(R.id.chenGuangTv)
    TextView chenGuangTv;
    @BindView(R.id.baiGuangTv)
    TextView baiGuangTv;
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
    @BindView(R.id.arcCircleView)
    ArcCircleView arcCircleView;
    @BindView(R.id.nowDuText)
    TextView nowDuText;
    @BindView(R.id.ziDongTv)
    TextView ziDongTv;
    @BindView(R.id.shouDongTv)
    TextView shouDongTv;

    /**
     * Read in setupListeners and onMessageEvent. It is also kept in the arguments bundle and
     * restored from it when the view is set up, so setDeviceIndex must be called before that.
     */
    private int deviceIndex;

    /**
     * The arguments bundle starts empty. The device index comes through setDeviceIndex, which
     * stores it there.
     */
    public static OperationSmartLampFragment newInstance() {
        Bundle args = new Bundle();
        OperationSmartLampFragment fragment = new OperationSmartLampFragment();
        // The bundle is attached here so that setDeviceIndex finds non-null arguments and can
        // store the index in them.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the field at once and, when an arguments bundle exists, copies the value into it. A
     * value set before the view exists therefore reaches initViews, which reads it back and uses
     * the field only as a fallback. Without a bundle only the field holds it, and a fragment
     * rebuilt by the system starts with the int default of 0.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        if (getArguments() != null) {
            getArguments().putInt("deviceIndex", deviceIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_smart_lamp_fragment;
    }

    /**
     * Returns false for every action and leaves the given view untouched.
     */
    @Override
    protected boolean handleRecognizedText(String action, TextView view) {
        return false;
    }

    /**
     * Incoming sync data is ignored, so the screen only ever shows values read from DeviceStore.
     */
    @Override
    protected void applySyncData(Byte[] data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class has finished its own teardown and asks LightController to
        // cancel whatever it still has pending.
        LightController.getInstance().cancelPending();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The arguments take priority over the field. getInt falls back to the current field value
        // only when the key is absent. For example, an index of 3 stored earlier by setDeviceIndex
        // replaces a field that is still 0 after the fragment was rebuilt.
        if (getArguments() != null) {
            deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        }

        // This must come before any listener can fire, because every listener below calls
        // LightController.getInstance() and expects the controller to be set up for this entry's
        // noId.
        LightController.init(getContext(), DeviceStore.getItem(deviceIndex).noId);
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        // The title comes from the stored device name. onMessageEvent re-reads the same field when
        // the device changes.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is keyed by HomeListPresenter.lastClickedPosition rather than
                // deviceIndex. Returning true consumes the long press, so no ordinary click
                // follows it.
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition)
                        .showDialog(getChildFragmentManager());
                return true;
            }
        });

        // Dragging the dial is the only control here that sends a freely chosen brightness. The
        // store is written and saved before setBrightness goes out, so the saved value and the
        // number shown change even if nothing reaches the lamp.
        arcCircleView.setListener(new ArcCircleView.ArcCircleProgressListener() {
            @Override
            public void onProgress(int nowPrecent) {
                DeviceStore.getItem(deviceIndex).brightness = nowPrecent;
                DeviceStore.save();
                // The empty-string concatenation turns the int into text. Passing the bare int to
                // setText would be read as a string resource id.
                nowDuText.setText("" + nowPrecent);
                LightController.getInstance().setBrightness(nowPrecent);
            }
        });
        // The text and the dial both start from the stored brightness. They show the last value
        // saved from this screen, not a value read back from the lamp.
        nowDuText.setText("" + DeviceStore.getItem(deviceIndex).brightness);
        arcCircleView.setNowDu(DeviceStore.getItem(deviceIndex).brightness);

        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow uses a plain click listener, unlike the other rows, so it reacts
                // only to a completed tap.
                goBack();
            }
        });
        // homeTouch and shanTouch only change their background while pressed, and no command is
        // attached to either of them here.
        homeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        homeTouch.setBackgroundColor(Color.parseColor("#22000000"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        homeTouch.setBackgroundColor(Color.parseColor("#22FFFFFF"));
                        break;
                }
                // Returning true consumes ACTION_DOWN. That is what makes the view receive the
                // later UP or CANCEL which restores the resting colour. Every touch listener in
                // this method relies on it.
                return true;
            }
        });
        shanTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shanTouch.setBackgroundColor(Color.parseColor("#22000000"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        shanTouch.setBackgroundColor(Color.parseColor("#22FFFFFF"));
                        break;
                }
                return true;
            }
        });
        openTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Power on sends powerOn rather than setBrightness, then forces the dial, the
                    // text and the stored brightness to 100. The saved level therefore reads 100
                    // whatever it was before the lamp was switched off.
                    case MotionEvent.ACTION_DOWN:
                        openTouch.setBackgroundColor(Color.parseColor("#22000000"));
                        LightController.getInstance().powerOn();
                        arcCircleView.setNowDu(100);
                        nowDuText.setText("100");
                        DeviceStore.getItem(deviceIndex).brightness = 100;
                        DeviceStore.save();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        openTouch.setBackgroundColor(Color.parseColor("#22FFFFFF"));
                        break;
                }
                return true;
            }
        });
        closeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Power off works the same way with 0. A later power on stores 100 again, not
                    // the level the lamp had before it was switched off.
                    case MotionEvent.ACTION_DOWN:
                        closeTouch.setBackgroundColor(Color.parseColor("#22000000"));
                        LightController.getInstance().powerOff();
                        arcCircleView.setNowDu(0);
                        nowDuText.setText("0");
                        DeviceStore.getItem(deviceIndex).brightness = 0;
                        DeviceStore.save();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        closeTouch.setBackgroundColor(Color.parseColor("#22FFFFFF"));
                        break;
                }
                return true;
            }
        });
        // The five colour-text rows from here to baiGuangTv each send one controller command on
        // ACTION_DOWN and only change their text colour while pressed. Only zhongXingGuangTv also
        // writes brightness. The other four leave the dial, the text and the store as they were.
        huangGuangTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        huangGuangTv.setTextColor(Color.parseColor("#ffff00"));
                        LightController.getInstance().setLevelOff();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        huangGuangTv.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                return true;
            }
        });
        xiYangGuangTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xiYangGuangTv.setTextColor(Color.parseColor("#ffff00"));
                        LightController.getInstance().setLevelHalf();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        xiYangGuangTv.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                return true;
            }
        });
        zhongXingGuangTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zhongXingGuangTv.setTextColor(Color.parseColor("#ffff00"));
                        // This does the same as zhongXingGuangTouch below. It records 50 in the
                        // dial, the text and the store, saves, and only then sends setWarmWhite.
                        // No setBrightness is sent with it.
                        arcCircleView.setNowDu(50);
                        nowDuText.setText("50");
                        DeviceStore.getItem(deviceIndex).brightness = 50;
                        DeviceStore.save();
                        LightController.getInstance().setWarmWhite();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        zhongXingGuangTv.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                return true;
            }
        });
        chenGuangTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chenGuangTv.setTextColor(Color.parseColor("#ffff00"));
                        LightController.getInstance().setNeutralWhite();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        chenGuangTv.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                return true;
            }
        });
        baiGuangTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        baiGuangTv.setTextColor(Color.parseColor("#ffff00"));
                        LightController.getInstance().setCoolWhite();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        baiGuangTv.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                return true;
            }
        });
        yeDengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yeDengTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        // Sends setBrightnessMin, which carries no number from this code, and
                        // records 15 as the brightness so that the dial and the store show 15.
                        LightController.getInstance().setBrightnessMin();
                        arcCircleView.setNowDu(15);
                        nowDuText.setText("15");
                        DeviceStore.getItem(deviceIndex).brightness = 15;
                        DeviceStore.save();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        yeDengTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        break;
                }
                return true;
            }
        });
        // Has the same effect as pressing zhongXingGuangTv, with a background highlight instead of
        // a text one.
        zhongXingGuangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zhongXingGuangTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        arcCircleView.setNowDu(50);
                        nowDuText.setText("50");
                        DeviceStore.getItem(deviceIndex).brightness = 50;
                        DeviceStore.save();
                        LightController.getInstance().setWarmWhite();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        zhongXingGuangTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        break;
                }
                return true;
            }
        });
        // ext.get(4).i holds the automatic RGB toggle. A value of 1 shows lamp_ext_rgbzidongguan
        // and any other value shows lamp_ext_rgbzidongkai. Reading get(4) here and get(5) below
        // needs the entry's ext list to hold at least six items.
        if (DeviceStore.getItem(deviceIndex).ext.get(4).i == 1) {
            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongguan));
        } else {
            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongkai));
        }
        rgbZiDongTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rgbZiDongTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));

                        // The toggle works like this: a stored 0 sends setSwitch(false) and stores
                        // 1. Any other value, for example 2, sends setSwitch(true) and stores 0.
                        // Each branch sets the same label that initViews would pick for the new
                        // value.
                        if (DeviceStore.getItem(deviceIndex).ext.get(4).i == 0) {
                            LightController.getInstance().setSwitch(false);
                            DeviceStore.getItem(deviceIndex).ext.get(4).i = 1;
                            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongguan));
                        } else {
                            LightController.getInstance().setSwitch(true);
                            DeviceStore.getItem(deviceIndex).ext.get(4).i = 0;
                            ziDongTv.setText(getString(R.string.lamp_ext_rgbzidongkai));
                        }
                        // A single save after either branch persists the new toggle value before
                        // the touch is released.
                        DeviceStore.save();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rgbZiDongTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));

                        break;
                }
                return true;
            }
        });
        // ext.get(5).i selects the manual colour label for values 0 to 6. Any other value matches
        // no case and leaves shouDongTv with the text from the layout.
        switch (DeviceStore.getItem(deviceIndex).ext.get(5).i) {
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
        rgbShouDongTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rgbShouDongTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));

                        // Cycle through the seven manual colour modes
                        switch (DeviceStore.getItem(deviceIndex).ext.get(5).i) {
                            case 0:
                                DeviceStore.getItem(deviceIndex).ext.get(5).i = 1;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongr));
                                break;
                            case 1:
                                DeviceStore.getItem(deviceIndex).ext.get(5).i = 2;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongg));
                                break;
                            case 2:
                                DeviceStore.getItem(deviceIndex).ext.get(5).i = 3;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongb));
                                break;
                            case 3:
                                DeviceStore.getItem(deviceIndex).ext.get(5).i = 4;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrg));
                                break;
                            case 4:
                                DeviceStore.getItem(deviceIndex).ext.get(5).i = 5;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrb));
                                break;
                            case 5:
                                DeviceStore.getItem(deviceIndex).ext.get(5).i = 6;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudonggb));
                                break;
                            // 6 wraps back to 0 and shows the rgb label again, so seven presses
                            // return to the starting mode.
                            case 6:
                                DeviceStore.getItem(deviceIndex).ext.get(5).i = 0;
                                shouDongTv.setText(getString(R.string.lamp_ext_rgbshoudongrgb));
                                break;
                        }
                        // setMode receives the value after the step, so a press with 2 stored
                        // sends 3. A stored value outside 0 to 6 matches no case and is sent
                        // unchanged.
                        LightController.getInstance().setMode(DeviceStore.getItem(deviceIndex).ext.get(5).i);
                        DeviceStore.save();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rgbShouDongTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));

                        break;
                }
                return true;
            }
        });
        duiMaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        duiMaTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        break;
                    case MotionEvent.ACTION_UP:
                        duiMaTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // This dialog opens once the touch is released, after the resting colour
                        // is restored. It uses getFragmentManager, not the child manager the name
                        // dialog uses.
                        DuiMaExtDialogFragment.newInstance().showDialog(getFragmentManager());
                        break;
                    // A cancelled touch only restores the colour, so sliding off the row never
                    // opens the dialog.
                    case MotionEvent.ACTION_CANCEL:
                        duiMaTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        break;
                }
                return true;
            }
        });
        qingMaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        qingMaTouch.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        // Unlike duiMaTouch, this row opens its dialog on ACTION_DOWN. The dialog
                        // appears as soon as the row is pressed, even if the touch is later
                        // cancelled.
                        CleanMaExtDialogFragment.newInstance().showDialog(getFragmentManager());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        qingMaTouch.setBackgroundColor(Color.parseColor("#FFFFFF"));

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Delivered on the main thread because it writes to a view. Only the title is refreshed. The
     * dial and the mode labels keep whatever initViews or the listeners last set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }
}
