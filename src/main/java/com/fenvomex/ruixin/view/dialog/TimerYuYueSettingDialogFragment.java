/*
 * Shows an hour picker (0 to 23) and minute and second pickers (0 to 59). When OK is released, it
 * stores an absolute deadline in the yuyuetime of one item of the current device and zeroes that
 * item's time field. It then saves and posts the duration as an IndexHolder event. The chosen
 * values are held as picker text in hourValue, minuteValue and secondValue, updated by select
 * listeners and parsed only on confirm. setItemIndex and setInitialMode must be called before
 * initViews runs, since it reads both to pick the item and the preset.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.IndexHolder;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.PickerView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimerYuYueSettingDialogFragment extends BaseDialogFragment {

    @BindView(R.id.hourPicker)
    PickerView hourPicker;
    @BindView(R.id.minutePicker)
    PickerView minutePicker;
    @BindView(R.id.secondPicker)
    PickerView secondPicker;

    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.okButton)
    TextView okButton;

    /**
     * These defaults matter for the default preset, which moves the pickers but leaves these
     * strings untouched.
     */
    private String hourValue = "0";
    private String minuteValue = "0";
    private String secondValue = "0";

    /**
     * Index into the current device's itemList that confirm writes to. It stays zero unless
     * setItemIndex is called.
     */
    private int itemIndex;

    /**
     * Preset selector: 0 starts at 30 seconds, 1 at 10 minutes, 2 at 1 hour. Any other value
     * starts at all zero.
     */
    private int initialMode;


    public static TimerYuYueSettingDialogFragment newInstance() {

        Bundle args = new Bundle();

        TimerYuYueSettingDialogFragment fragment = new TimerYuYueSettingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time_yuyue_setting_dialog_fragment;
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        dismiss();
    }

    public TimerYuYueSettingDialogFragment setItemIndex(int index) {
        itemIndex = index;
        return this;
    }

    public TimerYuYueSettingDialogFragment setInitialMode(int mode) {
        initialMode = mode;
        return this;
    }

    @Override
    protected void initViews() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "");
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(i + "");
        }
        List<String> seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(i + "");
        }

        hourPicker.setData(hours);
        minutePicker.setData(minutes);
        secondPicker.setData(seconds);

        // Each preset sets the picker position and the matching string together, so confirming
        // without scrolling uses what is shown. Entries run "0" upward, so position equals value.
        switch (initialMode) {
            case 0:
                hourPicker.setSelected(0);
                minutePicker.setSelected(0);
                secondPicker.setSelected(30);
                hourValue = "0";
                minuteValue = "0";
                secondValue = "30";
                break;
            case 1:
                hourPicker.setSelected(0);
                minutePicker.setSelected(10);
                secondPicker.setSelected(0);
                hourValue = "0";
                minuteValue = "10";
                secondValue = "0";
                break;
            case 2:
                hourPicker.setSelected(1);
                minutePicker.setSelected(0);
                secondPicker.setSelected(0);
                hourValue = "1";
                minuteValue = "0";
                secondValue = "0";
                break;
            // Only the pickers move here. The strings keep their field values, "0" on first build,
            // so confirming right away is refused as zero.
            default:
                hourPicker.setSelected(0);
                minutePicker.setSelected(0);
                secondPicker.setSelected(0);
                break;
        }

        hourPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                hourValue = text;
            }
        });

        minutePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                minuteValue = text;
            }
        });

        secondPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                secondValue = text;
            }
        });

        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return TouchFeedback.create().onTouch(okButton, motionEvent, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {

                        // Only all three being zero is rejected. For example, 0 h 0 m 5 s passes.
                        if ("0".equals(hourValue) && "0".equals(minuteValue) && "0".equals(secondValue)) {
                            ToastUtil.show("不可以设置定时时间为零");
                        } else {
                            // Deadline is now + h·3600000 + m·60000 + s·1000. For example, 1 h 2 m
                            // 3 s gives now + 3723000 ms. The largest choice, 23:59:59, is
                            // 86399000 ms, which fits in an int.
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(itemIndex).yuyuetime
                                    = System.currentTimeMillis() + Integer.parseInt(hourValue) * 60 * 60 * 1000
                                    + Integer.parseInt(minuteValue) * 60 * 1000 + Integer.parseInt(secondValue) * 1000;
                            // Zeroing time leaves yuyuetime as the item's only timer. This is the
                            // reverse of what the minute-only dialog clears.
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(itemIndex).time = 0L;
                            DeviceStore.save();
                            // Posts the same sum without the current time, so listeners get the
                            // duration, not the deadline.
                            EventBus.getDefault().post(new IndexHolder(itemIndex,
                                    Integer.parseInt(hourValue) * 60 * 60 * 1000 + Integer.parseInt(minuteValue) * 60 * 1000 + Integer.parseInt(secondValue) * 1000));
                            dismiss();
                            Toasty.success(getActivity(), getString(R.string.toast2), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });
            }
        });

        // Tapping the outer area closes the dialog without saving.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
