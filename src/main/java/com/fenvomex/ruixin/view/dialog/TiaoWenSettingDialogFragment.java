/*
 * Lets the user pick a whole number from 30 to 100 for one item of the current device. On OK it
 * stores the number as that item's hotDu, saves DeviceStore and posts RangeBean with the position
 * and the value. The caller sets position through setPosition before the dialog is shown. Tapping
 * outside or pressing back closes the dialog without saving.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.RangeBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TiaoWenSettingDialogFragment extends BaseDialogFragment {

    @BindView(R.id.okButton)
    TextView okButton;
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.hourPicker)
    PickerView hourPicker;
    private int preset;
    /**
     * Index into the current device's itemList. It defaults to 0 when setPosition is never called.
     */
    private int position;
    /**
     * Used as-is when the user confirms without scrolling, because only onSelect overwrites it.
     */
    private String selectedValue = "65";

    public static TiaoWenSettingDialogFragment newInstance() {
        Bundle args = new Bundle();
        TiaoWenSettingDialogFragment fragment = new TiaoWenSettingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tiaowen_setting_dialog_fragment;
    }

    @Override
    protected void initViews() {
        List<String> hour = new ArrayList<>();
        // Builds 71 entries, "30" through "100" inclusive, so entry index i shows the value 30 +
        // i.
        for (int i = 30; i <= 100; i++) {
            hour.add(i + "");
        }
        hourPicker.setData(hour);
        hourPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Picker entries are the digit strings from the loop above, which lets the OK
                // handler parse them with Integer.parseInt.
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
                        // The current device comes from DeviceStore.getCurrentIndex(). For
                        // example, selecting "72" with position 3 sets item 3's hotDu to 72,
                        // saves, and posts RangeBean(3, 72).
                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).hotDu = Integer.parseInt(selectedValue);
                        DeviceStore.save();
                        // Posted after save, so subscribers reading DeviceStore see the new value.
                        EventBus.getDefault().post(new RangeBean(position, Integer.parseInt(selectedValue)));
                        dismiss();
                    }
                });

            }
        });

        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        dismiss();
    }

    public TiaoWenSettingDialogFragment setPreset(int a) {
        preset = a;
        return this;
    }

    /**
     * Returns this so it can be chained after newInstance. It must be called before OK is pressed.
     */
    public TiaoWenSettingDialogFragment setPosition(int a) {
        position = a;
        return this;
    }
}
