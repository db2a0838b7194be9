/*
 * Shows and drives a wearable device with two on/off functions, a mode picker, a temperature
 * picker and a level slider, and keeps their state in the DeviceStore entry at deviceIndex (ext
 * slots 8 to 12). Every user change writes the slot, sends the whole state through Deal.send as a
 * CMD command, then calls DeviceStore.save. Bluetooth data arrives through a BlueExtListener and
 * is re-posted on EventBus; the subscribers parse it, match it against the entry's integerList by
 * idCode bytes 1 to 3, and either copy device state back into the UI or answer with a TONGBU
 * command. Dialogs opened from here are kept in fields so that incoming data can be forwarded to
 * them.
 */
package com.fenvomex.ruixin.view.operation.ext;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.telvotor.bluetooth.BluetoothBroadcaster;
import com.telvotor.bluedata.DeviceConfig;
import com.telvotor.bluetooth.face.BlueExtListener;
import com.wefika.horizontalpicker.HorizontalPicker;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.ButtonState;
import com.fenvomex.ruixin.event.LabelHolder;
import com.fenvomex.ruixin.event.ListItemGroup;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.RawDataHolder;
import com.fenvomex.ruixin.event.RemoteCommand;
import com.fenvomex.ruixin.event.TextHolder;
import com.fenvomex.ruixin.deal.Deal;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.BleCommandSender;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.PacketDecoder;
import com.fenvomex.ruixin.util.TapDetector;
import com.fenvomex.ruixin.util.TapDetector.TapCallback;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisLoadingDialog;
import com.fenvomex.ruixin.view.dialog.LoadingDialog;
import com.fenvomex.ruixin.view.dialog.TongbuDialog;
import com.fenvomex.ruixin.view.dialog.WearSmartConnectDialogFragment;
import com.fenvomex.ruixin.weight.ExtSeekBar3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 控制：穿戴智能（加热、按摩）
 */

public class OperationWearSmartFragment extends BaseOperationFragment {

    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.picker)
    HorizontalPicker picker;
    @BindView(R.id.touch1View)
    LinearLayout touch1View;
    @BindView(R.id.anMoText)
    TextView anMoText;
    @BindView(R.id.touch2View)
    LinearLayout touch2View;
    @BindView(R.id.picker2)
    HorizontalPicker picker2;
    @BindView(R.id.jiaReText)
    TextView jiaReText;

    @BindView(R.id.touchSheBeiView)
    LinearLayout touchSheBeiView;

    @BindView(R.id.extSeekBar)
    ExtSeekBar3 extSeekBar;

    @BindView(R.id.touch3View)
    LinearLayout touch3View;
    @BindView(R.id.touch4View)
    LinearLayout touch4View;
    @BindView(R.id.progress_value)
    TextView progress_value;


    /**
     * Kept as a field so onDestroy can remove the same instance that initViews registered with
     * BluetoothBroadcaster.
     */
    private BlueExtListener blueExtListener;
    /**
     * This indexes DeviceStore. It must be set through setDeviceIndex before initView runs; the
     * setter also keeps it in the arguments, and initViews restores it from there.
     */
    private int deviceIndex;

    /**
     * Each of these four dialog fields stays null until its dialog is first shown; after that
     * onMessageEvent(TextHolder) forwards every TextHolder text to it.
     */
    private WearSmartConnectDialogFragment connectDialog;
    private LoadingDialog loadingDialog;
    private DisLoadingDialog disLoadingDialog;
    private TongbuDialog tongbuDialog;

    /**
     * The empty Bundle makes getArguments non-null, which lets setDeviceIndex store the index in
     * it and initViews read it back.
     */
    public static OperationWearSmartFragment newInstance() {
        Bundle args = new Bundle();
        OperationWearSmartFragment fragment = new OperationWearSmartFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sets the field at once and, when arguments exist, also stores it under "deviceIndex" so it
     * comes back when the fragment is recreated from its arguments.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    /**
     * Restores deviceIndex, sets up the BLE scan and listener, fills both pickers, the slider and
     * the two toggle views from ext slots 8 to 12, then attaches the handlers that write those
     * slots and send the state.
     */
    @Override
    protected void initViews() {
        // The current field value is the default, so an index set only on the field survives when
        // the arguments lack the key.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        // The cast to byte keeps only the low 8 bits of typeI; the result is a static shared with
        // every other user of BleCommandSender.
        BleCommandSender.deviceType = (byte) DeviceStore.getItem(deviceIndex).typeI;
        // The id is read from the entry at HomeListPresenter.lastClickedPosition, not at
        // deviceIndex, and parsed as decimal; a non-numeric id throws NumberFormatException here,
        // and a value such as 300 becomes 44 after the byte cast.
        BleCommandSender.deviceId = (byte) Integer.parseInt(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).id, 10);
        DeviceConfig config = new DeviceConfig.Builder()
                .setDeviceId(BleCommandSender.deviceId)
                .setType(BleCommandSender.deviceType)
                .setPayloadLength(11)
                .build();
        // onMessageEvent(ButtonState) builds the same config from the BleCommandSender statics and
        // restarts this scan.
        BluetoothBroadcaster.getInstance().startDataScan(config);
        // Each decoded packet is posted as a TextHolder. Its subscriber parses it and passes it
        // to every open dialog once, on the main thread.
        blueExtListener = new BlueExtListener() {
            @Override
            public void callbackData(String s) {
                Log.i("穿戴智能", "0x0f 回传接收到的数据解码:" + s);
                EventBus.getDefault().post(new TextHolder(s));
            }

            @Override
            public void callbackDataNot(String s, String s1) {
                Log.i("穿戴智能", "0x0f 同步接收到的数据没解码:" + s1);
                // Undecoded data goes out as a LabelHolder; onMessageEvent(LabelHolder) decodes it
                // with PacketDecoder.
                EventBus.getDefault().post(new LabelHolder(s1));
            }
        };
        BluetoothBroadcaster.getInstance().addDataScanListener(blueExtListener);


        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();

        // Picker index equals the stored mode value in ext(10): index 0 shows anmomoshi1 and
        // indexes 1 to 5 show moshi1 to moshi5.
        String[] modeLabels = new String[6];
        modeLabels[0] = getString(R.string.anmomoshi1);
        modeLabels[1] = getString(R.string.moshi1);
        modeLabels[2] = getString(R.string.moshi2);
        modeLabels[3] = getString(R.string.moshi3);
        modeLabels[4] = getString(R.string.moshi4);
        modeLabels[5] = getString(R.string.moshi5);
        picker.setValues(modeLabels);

        // Index 0 is the off label; indexes 1 to 21 show 45 to 65 °C, so index k stands for k + 44
        // °C, for example index 6 is 50 °C.
        String[] temperatureLabels = new String[22];
        temperatureLabels[0] = getString(R.string.guanbi2);
        for (int i = 0; i < temperatureLabels.length - 1; i++) {
            temperatureLabels[i + 1] = "" + (i + 45) + "°C";
        }
        picker2.setValues(temperatureLabels);
        // The stored mode is used directly as a picker index, so it must lie in 0 to 5.
        picker.setSelectedItem(DeviceStore.getItem(deviceIndex).ext.get(10).i);
        // A stored temperature of 0 (off) selects index 0; a stored 50 selects 50 − 44 = 6; 44
        // would also select index 0.
        if (DeviceStore.getItem(deviceIndex).ext.get(11).i < 44) {
            picker2.setSelectedItem(0);
        } else {
            picker2.setSelectedItem(DeviceStore.getItem(deviceIndex).ext.get(11).i - 44);
        }
        //用推杆数值计算游标位置
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The slider position is set once the root view has laid out, and the listener
                // removes itself so later layout passes do not move the slider back to the stored
                // level; a level of 60 gives (int) 49.99… = 49.
                extSeekBar.setNotPosition((int) ((float) DeviceStore.getItem(deviceIndex).ext.get(12).i * 0.833333333));
                rootView.removeOnLayoutChangeListener(this);
            }
        });
        // The label shows the stored level itself, not the slider position derived from it.
        progress_value.setText("" + DeviceStore.getItem(deviceIndex).ext.get(12).i);
        // ext(8) is the flag paired with the temperature picker and touch1View; its state picks
        // both the label and the background drawable.
        if (DeviceStore.getItem(deviceIndex).ext.get(8).b) {
            jiaReText.setText(getString(R.string.kaiqi2));
            touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
        } else {
            jiaReText.setText(getString(R.string.guanbi2));
            touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
        }

        // ext(9) is the flag paired with the mode picker and touch2View, shown the same way.
        if (DeviceStore.getItem(deviceIndex).ext.get(9).b) {
            anMoText.setText(getString(R.string.kaiqi2));
            touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
        } else {
            anMoText.setText(getString(R.string.guanbi2));
            touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
        }

        extSeekBar.setTouchListener(new ExtSeekBar3.TouchListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Slider positions scale by 1.2 to the displayed level, the inverse of the 0.8333
                // used when setting the position; position 50 shows 60.
                progress_value.setText("" + (int) (progress * 1.2));
            }

            @Override
            public void onStartTrackingTouch(int progress) {
                progress_value.setText("" + (int) (progress * 1.2));
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                progress_value.setText("" + (int) (progress * 1.2));
                //先更新数据
                DeviceStore.getItem(deviceIndex).ext.get(12).i = (int) (progress * 1.2);
                // Deal.reset precedes every Deal.send in this class; arguments are the ext(8)
                // flag, ext(9) flag, temperature ext(11), mode ext(10), level ext(12), then three
                // zero bytes.
                Deal.reset();
                Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b, DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i, DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
                // Saving after sending persists the new level even though the device reply is not
                // awaited.
                DeviceStore.save();
            }
        });


        touch1View.setLongClickable(true);
        bindTouchListener(touch1View, new TapCallback() {
            @Override
            public void onTap() {
                // Toggles the flag; turning on jumps the temperature to the top entry (index 21,
                // 65 °C) and turning off sets index 0 and stores 0.
                DeviceStore.getItem(deviceIndex).ext.get(8).b = !DeviceStore.getItem(deviceIndex).ext.get(8).b;
                if (DeviceStore.getItem(deviceIndex).ext.get(8).b) {
                    picker2.setSelectedItem(21);
                    DeviceStore.getItem(deviceIndex).ext.get(11).i = 65;
                    jiaReText.setText(getString(R.string.kaiqi2));
                    touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
                } else {
                    picker2.setSelectedItem(0);
                    DeviceStore.getItem(deviceIndex).ext.get(11).i = 0;
                    jiaReText.setText(getString(R.string.guanbi2));
                    touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
                }
                // When both flags end up off, the level is forced to 0 and the slider and label
                // reset, so the command never carries a level with both functions off.
                if (!DeviceStore.getItem(deviceIndex).ext.get(8).b && !DeviceStore.getItem(deviceIndex).ext.get(9).b) {
                    DeviceStore.getItem(deviceIndex).ext.get(12).i = 0;
                    extSeekBar.setNotPosition(0);
                    progress_value.setText("" + DeviceStore.getItem(deviceIndex).ext.get(12).i);
                }
                Deal.reset();
                Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b, DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i, DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
                DeviceStore.save();
            }


            @Override
            public void onMiss() {

            }
        });

        // Tapping touchSheBeiView sends a SCAN command in MANUAL state with the current values,
        // then opens the connect dialog for this device index.
        touchSheBeiView.setLongClickable(true);
        bindTouchListener(touchSheBeiView, new TapCallback() {
            @Override
            public void onTap() {
                Deal.reset();
                Deal.send(Deal.SendNum.SCAN, Deal.SendState.MANUAL, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b, DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i, DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
                // The new dialog replaces connectDialog, so TextHolder data goes to the latest one
                // shown.
                connectDialog = WearSmartConnectDialogFragment.newInstance();
                connectDialog.setDeviceIndex(deviceIndex);
                connectDialog.showDialog(getFragmentManager());
            }

            @Override
            public void onMiss() {

            }
        });

        touch2View.setLongClickable(true);
        bindTouchListener(touch2View, new TapCallback() {
            @Override
            public void onTap() {
                // Same pattern as touch1View for the mode side: turning on selects mode 1, turning
                // off selects mode 0, and both off resets the level to 0.
                DeviceStore.getItem(deviceIndex).ext.get(9).b = !DeviceStore.getItem(deviceIndex).ext.get(9).b;
                if (DeviceStore.getItem(deviceIndex).ext.get(9).b) {
                    picker.setSelectedItem(1);
                    DeviceStore.getItem(deviceIndex).ext.get(10).i = 1;
                    anMoText.setText(getString(R.string.kaiqi2));
                    touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
                } else {
                    picker.setSelectedItem(0);
                    DeviceStore.getItem(deviceIndex).ext.get(10).i = 0;
                    anMoText.setText(getString(R.string.guanbi2));
                    touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
                }
                if (!DeviceStore.getItem(deviceIndex).ext.get(8).b && !DeviceStore.getItem(deviceIndex).ext.get(9).b) {
                    DeviceStore.getItem(deviceIndex).ext.get(12).i = 0;
                    extSeekBar.setNotPosition(0);
                    progress_value.setText("" + DeviceStore.getItem(deviceIndex).ext.get(12).i);
                }
                Deal.reset();
                Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b, DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i, DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
                DeviceStore.save();
            }

            @Override
            public void onMiss() {

            }
        });

        // touch3View and touch4View get the touch handling and pressed drawable but do nothing on
        // tap or miss.
        touch3View.setLongClickable(true);
        bindTouchListener(touch3View, new TapCallback() {
            @Override
            public void onTap() {

            }

            @Override
            public void onMiss() {

            }
        });

        touch4View.setLongClickable(true);
        bindTouchListener(touch4View, new TapCallback() {
            @Override
            public void onTap() {

            }

            @Override
            public void onMiss() {

            }
        });


        picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                // The picker index is stored as the mode; index 0 turns the ext(9) flag off and
                // any other index turns it on, keeping flag and mode consistent.
                DeviceStore.getItem(deviceIndex).ext.get(10).i = index;
                if (index == 0) {
                    DeviceStore.getItem(deviceIndex).ext.get(9).b = false;
                    anMoText.setText(getString(R.string.guanbi2));
                    touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
                } else {
                    DeviceStore.getItem(deviceIndex).ext.get(9).b = true;
                    anMoText.setText(getString(R.string.kaiqi2));
                    touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
                }


                Deal.reset();
                Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b, DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i, DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
                DeviceStore.save();
            }
        });

        picker2.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                // Index k is stored as k + 44 °C, for example index 1 → 45; index 0 overrides that
                // to 0 so "off" is stored as 0 rather than 44.
                DeviceStore.getItem(deviceIndex).ext.get(11).i = index + 44;
                if (index == 0) {
                    DeviceStore.getItem(deviceIndex).ext.get(11).i = 0;
                }
                // As with the mode picker, index 0 clears the ext(8) flag and any other index sets
                // it.
                if (index == 0) {
                    DeviceStore.getItem(deviceIndex).ext.get(8).b = false;
                    jiaReText.setText(getString(R.string.guanbi2));
                    touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
                } else {
                    DeviceStore.getItem(deviceIndex).ext.get(8).b = true;
                    jiaReText.setText(getString(R.string.kaiqi2));
                    touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
                }


                Deal.reset();
                Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b, DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i, DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
                DeviceStore.save();
            }
        });


        // A long press on the name opens ClassNameDialogFragment for the entry at
        // HomeListPresenter.lastClickedPosition, and returning true consumes the long press.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition)
                        .showDialog(getChildFragmentManager());
                return true;
            }
        });

        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The sync dialog opens only when the entry has items in integerList, after a 200 ms
        // delay; isAdded skips it if the fragment was detached meanwhile.
        if (DeviceStore.getItem(deviceIndex).integerList.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tongbuDialog = new TongbuDialog();
                            tongbuDialog.setDeviceIndex(deviceIndex);
                            tongbuDialog.showDialog(getFragmentManager());
                        }
                    });
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops BluetoothBroadcaster from calling back into a destroyed
        // fragment.
        BluetoothBroadcaster.getInstance().removeDataScanListener(blueExtListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Parses a colon-separated TextHolder string: fields 2 to 10 and 12 become bytes (field 11 is
     * skipped), the id bytes must match an integerList entry and the type byte must be 2, and then
     * bytes 4 to 7 are applied through syncStatus.
     */
    @SuppressLint("SetTextI18n")
    private void handleDeviceCode(String value) {
        String[] fields = value.split(":");
        // Fewer than 13 fields cannot hold field 12, so the text is ignored.
        if (fields.length < 13) {
            return;
        }
        byte[] values = new byte[10];
        // Byte.parseByte rejects non-numeric text and values outside −128 to 127; any such field
        // drops the whole message.
        try {
            values[0] = Byte.parseByte(fields[2]);
            values[1] = Byte.parseByte(fields[3]);
            values[2] = Byte.parseByte(fields[4]);
            values[3] = Byte.parseByte(fields[5]);
            values[4] = Byte.parseByte(fields[6]);

            values[5] = Byte.parseByte(fields[7]);
            values[6] = Byte.parseByte(fields[8]);
            values[7] = Byte.parseByte(fields[9]);
            values[8] = Byte.parseByte(fields[10]);
            values[9] = Byte.parseByte(fields[12]);
        } catch (NumberFormatException e) {
            return;
        }


        Log.i("界面","条件");
        // This local deviceIndex indexes integerList, shadowing the field, which indexes
        // DeviceStore and is why the loop uses this.deviceIndex.
        int deviceIndex = -1;
        // The loop does not stop at a match, so with duplicate idCodes the last matching entry
        // wins.
        for (int i = 0; i < DeviceStore.getItem(this.deviceIndex).integerList.size(); i++) {
            if (values[1] == DeviceStore.getItem(this.deviceIndex).integerList.get(i).idCode[1]
                    && values[2] == DeviceStore.getItem(this.deviceIndex).integerList.get(i).idCode[2]
                    && values[3] == DeviceStore.getItem(this.deviceIndex).integerList.get(i).idCode[3]) {
                deviceIndex = i;
            }
        }
        if (deviceIndex == -1) {
            Log.i("界面","不满足");
            return;
        }
        // The type check comes after the lookup, so messages of other types from unknown ids log
        // "不满足" before being dropped.
        if (values[0] != (byte) 2) {
            return;
        }
        Log.i("界面","码值正确 id:" + values[1] + ":" + values[2] + ":" + values[3]);
        Log.i("界面","码值正确 b id:" + DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[1] + ":"
                + DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[2] + ":"
                + DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[3]);
        // This repeats the loop's match on the chosen entry, so it holds whenever the code gets
        // here.
        if (values[1] == DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[1]
                && values[2] == DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[2]
                && values[3] == DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[3]) {
            Log.i("界面","设备码正确");
            // Example: values 2,1,2,3,3,50,2,60 with an entry whose idCode bytes 1 to 3 are 1,2,3
            // passes {3,50,2,60} to syncStatus.
            byte[] deviceCode = new byte[4];
            Log.i("界面","设备码1");
            deviceCode[0] = values[4];
            Log.i("界面","设备码2");
            deviceCode[1] = values[5];
            Log.i("界面","设备码3");
            deviceCode[2] = values[6];
            Log.i("界面","设备码4");
            deviceCode[3] = values[7];
            Log.i("界面","设备码5");
            syncStatus(deviceCode);
        }


    }


    @SuppressLint("SetTextI18n")
    private void syncStatus(byte[] bleData) {
        Log.i("界面","同步");
        if (bleData == null || bleData.length < 4) {
            return;
        }
        String s = "00000000";
        // Integer.toBinaryString of a negative byte gives 32 characters after sign extension, for
        // example −127 gives 24 ones followed by 10000001; the loop below keeps only the last 8.
        if (bleData[0] != (byte) 0) {
            s = Integer.toBinaryString(bleData[0]);
        }
        // Short strings are left-padded to 8 characters, so 5 ("101") becomes "00000101".
        if (s.length() != 8) {
            StringBuilder padding = new StringBuilder();
            for (int i = 0; i < 8 - s.length(); i++) {
                padding.append("0");
            }
            s = padding + s;
        }
        // flagBits[7] is the lowest bit of byte 0 and flagBits[6] the next; for 5 that gives
        // ext(8) on and ext(9) off.
        byte[] flagBits = new byte[8];
        int j = 0;
        //是否加热
        for (int i = s.length() - 8; i < s.length(); i++) {
            flagBits[j] = Byte.parseByte(s.substring(i, i + 1));
            j++;
        }

        if (flagBits[flagBits.length - 1] == (byte) 1) {
            DeviceStore.getItem(deviceIndex).ext.get(8).b = true;
            jiaReText.setText(getString(R.string.kaiqi2));
            touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
        } else {
            DeviceStore.getItem(deviceIndex).ext.get(8).b = false;
            jiaReText.setText(getString(R.string.guanbi2));
            touch1View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
        }

        if (flagBits[flagBits.length - 2] == 1) {
            DeviceStore.getItem(deviceIndex).ext.get(9).b = true;
            anMoText.setText(getString(R.string.kaiqi2));
            touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu);
        } else {
            DeviceStore.getItem(deviceIndex).ext.get(9).b = false;
            anMoText.setText(getString(R.string.guanbi2));
            touch2View.setBackgroundResource(R.drawable.top_button_touch_bg_zhu_b);
        }


        Log.i("智能暖宫", "温度:" + bleData[1]);
        // Below 45 means off (index 0, stored 0); 45 to 65 select indexes 1 to 21 and store the
        // raw value; 66 or above matches neither branch and leaves picker and slot unchanged.
        if (bleData[1] < 45) {
            picker2.setSelectedItem(0);
            DeviceStore.getItem(deviceIndex).ext.get(11).i = 0;
        } else if (bleData[1] - 44 < 22) {
            picker2.setSelectedItem(bleData[1] - 44);
            DeviceStore.getItem(deviceIndex).ext.get(11).i = bleData[1];
        }

        // Only modes 0 to 5 exist in the picker, so other values leave the mode untouched.
        if (bleData[2] >= 0 && bleData[2] < 6) {
            picker.setSelectedItem(bleData[2]);
            DeviceStore.getItem(deviceIndex).ext.get(10).i = (byte) bleData[2];
        }
        // The level is applied without a range check; the slot keeps the raw byte while the slider
        // gets 0.8333 of it, so 60 gives position 49.
        extSeekBar.setNotPosition((int) (bleData[3] * 0.8333333333333));
        DeviceStore.getItem(deviceIndex).ext.get(12).i = bleData[3];
        progress_value.setText("" + DeviceStore.getItem(deviceIndex).ext.get(12).i);
        DeviceStore.save();
    }

    /**
     * Time of the last TONGBU reply, used to throttle onMessageEvent(LabelHolder); 0 means none
     * has been sent.
     */
    private long lastSyncTime = 0L;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TextHolder msg) {
        // The string from callbackData is parsed and forwarded to the open dialogs.
        Log.i("穿戴智能", "断点开始");
        // The same text goes to handleDeviceCode and to every dialog whose field is non-null, even
        // one already dismissed.
        handleDeviceCode(msg.text);
        if (connectDialog != null) {
            connectDialog.onDataReceived(msg.text);
        }
        if (tongbuDialog != null) {
            tongbuDialog.onSyncDataReceived(msg.text);
        }
        if (loadingDialog != null) {
            loadingDialog.onDataReceived(msg.text);
        }
        if (disLoadingDialog != null) {
            disLoadingDialog.onDataReceived(msg.text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RawDataHolder msg) {
        // Raw status bytes skip the id matching that handleDeviceCode performs and go straight to
        // syncStatus.
        syncStatus(msg.data);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoteCommand msg) {
        // A remote command answers with a SCAN in MANUAL state carrying the current stored values,
        // the same command as tapping touchSheBeiView.
        Deal.reset();
        Deal.send(Deal.SendNum.SCAN, Deal.SendState.MANUAL, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b, DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i, DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabelHolder msg) {
        // PacketDecoder returns "400" for a packet it cannot decode, which is ignored here.
        String value = PacketDecoder.decodePacket(msg.label);
        if (value.equals("400")) {
            return;
        }
        String[] valueArray = value.split(":");
        // Ten fields are needed because fields 0 to 9 are all parsed; any unparsable field drops
        // the message.
        if (valueArray.length < 10) {
            return;
        }
        byte[] ary = new byte[10];
        try {
            ary[0] = Byte.parseByte(valueArray[0]);
            ary[1] = Byte.parseByte(valueArray[1]);
            ary[2] = Byte.parseByte(valueArray[2]);
            ary[3] = Byte.parseByte(valueArray[3]);
            ary[4] = Byte.parseByte(valueArray[4]);

            ary[5] = Byte.parseByte(valueArray[5]);
            ary[6] = Byte.parseByte(valueArray[6]);
            ary[7] = Byte.parseByte(valueArray[7]);
            ary[8] = Byte.parseByte(valueArray[8]);
            ary[9] = Byte.parseByte(valueArray[9]);
        } catch (NumberFormatException e) {
            return;
        }

        int deviceIndex = -1;
        for (int i = 0; i < DeviceStore.getItem(this.deviceIndex).integerList.size(); i++) {
            if (ary[1] == DeviceStore.getItem(this.deviceIndex).integerList.get(i).idCode[1]
                    && ary[2] == DeviceStore.getItem(this.deviceIndex).integerList.get(i).idCode[2]
                    && ary[3] == DeviceStore.getItem(this.deviceIndex).integerList.get(i).idCode[3]) {
                deviceIndex = i;
            }
        }
        if (deviceIndex == -1) {
            Log.i("界面","不满足");
            return;
        }

        // Only type 3 messages from a matched idCode are answered; the id comparison again repeats
        // the loop's match.
        if (ary[0] != (byte) 3
                || ary[1] != DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[1]
                || ary[2] != DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[2]
                || ary[3] != DeviceStore.getItem(this.deviceIndex).integerList.get(deviceIndex).idCode[3]) {
            return;
        }
        // Replies are throttled to one per 500 ms: with a reply at 1000 ms, a packet at 1300 ms is
        // dropped because 1000 ≥ 800, while one at 1600 ms is answered.
        if (lastSyncTime != 0 && lastSyncTime >= System.currentTimeMillis() - 500) {
            return;
        }
        Deal.reset();
        Deal.send(Deal.SendNum.TONGBU, Deal.SendState.AUTO, DeviceStore.getItem(this.deviceIndex).ext.get(8).b, DeviceStore.getItem(this.deviceIndex).ext.get(9).b, DeviceStore.getItem(this.deviceIndex).ext.get(11).i, DeviceStore.getItem(this.deviceIndex).ext.get(10).i, DeviceStore.getItem(this.deviceIndex).ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);

        // The time is recorded after sending, so a dropped packet does not extend the window.
        lastSyncTime = System.currentTimeMillis();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.smart_wear_screen_layout;
    }

    @Override
    protected boolean handleRecognizedText(String value, TextView textView) {
        return false;
    }

    @Override
    protected void applySyncData(Byte[] ary) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListener(View touchView, TapCallback callback) {
        // Routes every touch event of the view to TapDetector, which decides between onTap and
        // onMiss and supplies the return value of onTouch.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // R.drawable.top_button_touch_bg_zhu is passed to TapDetector for every event.
                // onTap and onMiss run through the callback given here.
                return TapDetector.create(R.drawable.top_button_touch_bg_zhu).onTouch(view, event, callback);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair pair) {
        // The loading dialog is shown after a 200 ms delay on the child fragment manager and
        // stored in loadingDialog so TextHolder data reaches it; the isAdded check skips it if the
        // fragment was detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog = new LoadingDialog();
                        loadingDialog.setDeviceIndex(deviceIndex);
                        loadingDialog.setListItem(pair.item);
                        loadingDialog.showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemGroup group) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same delayed pattern as for ListItemPair, creating disLoadingDialog for
                        // the paired item.
                        disLoadingDialog = new DisLoadingDialog();
                        disLoadingDialog.setDeviceIndex(deviceIndex);
                        disLoadingDialog.setPairedItem(group.item);
                        disLoadingDialog.showDialog(getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ButtonState msg) {
        // Restarts the data scan with a config built from the BleCommandSender statics, so it
        // relies on initViews having set deviceId and deviceType first.
        DeviceConfig config = new DeviceConfig.Builder()
                .setDeviceId(BleCommandSender.deviceId)
                .setType(BleCommandSender.deviceType)
                .setPayloadLength(11)
                .build();
        BluetoothBroadcaster.getInstance().startDataScan(config);
    }


}
