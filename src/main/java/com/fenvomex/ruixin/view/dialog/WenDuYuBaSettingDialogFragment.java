/*
 * Lets the user pick a whole value from 20 to 54 and stores it in slot 15 of a stored device's ext
 * list. Callers set the starting value and the device index through the chained setters before the
 * dialog builds its views; initViews then fills the picker, preselects that value and wires the OK
 * button and the outside tap. OK saves the store, posts AlarmEntry and closes the dialog.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.AlarmEntry;
import com.fenvomex.ruixin.event.ConnectedEvent;
import com.fenvomex.ruixin.event.DisconnectedEvent;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WenDuYuBaSettingDialogFragment extends BaseDialogFragment {

    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.minutePicker)
    PickerView minutePicker;
    @BindView(R.id.okButton)
    TextView okButton;

    /**
     * Text of the current picker entry; the "0" default is the value that blocks saving in the OK
     * handler.
     */
    private String selectedValue = "0";
    private int deviceIndex;
    private int temperature;


    public static WenDuYuBaSettingDialogFragment newInstance() {
        Bundle args = new Bundle();
        WenDuYuBaSettingDialogFragment fragment = new WenDuYuBaSettingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wendu_yu_ba_setting_dialog_fragment;
    }

    @Override
    protected void initViews() {

        // Posted each time the dialog opens; ConnectedEvent is posted when it is destroyed.
        EventBus.getDefault().post(new DisconnectedEvent());

        List<String> minuteData = new ArrayList<>();
        // 35 entries, "20" through "54", so an entry's index is its value minus 20.
        for (int i = 20; i < 55; i++) {
            minuteData.add("" + i);
        }
        minutePicker.setData(minuteData);
        // Preselects the entry for temperature, so 30 selects index 10; temperature must lie in
        // 20..54 for the index to fall inside the list.
        minutePicker.setSelected(temperature - 20);
        selectedValue = temperature + "";

        minutePicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedValue = text;
            }
        });

        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return TouchFeedback.create().onTouch(okButton, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {

                        // Saving is skipped while selectedValue is "0", which happens only if
                        // temperature was left at 0 and the picker was never moved.
                        if (!"0".equals(selectedValue)) {
                            // Writes to index 15 of ext, so the stored item's ext list must hold
                            // at least 16 entries.
                            DeviceStore.getItem(deviceIndex).ext.get(15).i = Integer.parseInt(selectedValue);
                            DeviceStore.save();
                            EventBus.getDefault().post(new AlarmEntry());
                            WenDuYuBaSettingDialogFragment.this.dismiss();
                        }

                    }
                });
            }
        });

        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WenDuYuBaSettingDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().post(new ConnectedEvent());
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        dismiss();
    }


    /**
     * Returns this so the call can be chained after newInstance; it must come before the views are
     * built to affect the preselection.
     */
    public WenDuYuBaSettingDialogFragment setTemperature(int temperature) {
        this.temperature = temperature;
        return WenDuYuBaSettingDialogFragment.this;
    }

    public WenDuYuBaSettingDialogFragment setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        return WenDuYuBaSettingDialogFragment.this;
    }

}
