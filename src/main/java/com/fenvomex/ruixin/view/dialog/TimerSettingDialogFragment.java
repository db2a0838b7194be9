/*
 * Sets a countdown for one item of the current device, using hour, minute and second pickers.
 * setPreset and setPosition are called before the dialog's views are built. initViews uses the
 * preset to choose the starting selection, and the picker listeners keep the three chosen values
 * as strings. OK rejects an all-zero time, stores the deadline in the item's time field, clears
 * yuyuetime, saves and posts IndexTimestamp. DisconnectedEvent is posted when the views are set
 * up, and ConnectedEvent is posted in onDestroy, so the two always come as a pair around the
 * dialog's life.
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
import com.fenvomex.ruixin.event.ConnectedEvent;
import com.fenvomex.ruixin.event.DisconnectedEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.PickerView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimerSettingDialogFragment extends BaseDialogFragment {

    @BindView(R.id.okButton)
    TextView okButton;
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.hourPicker)
    PickerView hourPicker;
    @BindView(R.id.minutePicker)
    PickerView minutePicker;
    @BindView(R.id.secondPicker)
    PickerView secondPicker;
    private int preset;
    private int position;
    /**
     * The three values start at "0", and the picker listeners overwrite them. Preset cases 0, 1
     * and 2 also set them, so OK works without any scrolling.
     */
    private String hourValue = "0";
    private String minuteValue = "0";
    private String secondValue = "0";

    public static TimerSettingDialogFragment newInstance() {
        Bundle args = new Bundle();
        TimerSettingDialogFragment fragment = new TimerSettingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timer_setting_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // Posted each time the views are built, and balanced by the ConnectedEvent in onDestroy.
        EventBus.getDefault().post(new DisconnectedEvent());
        List<String> hour = new ArrayList<>();
        // Hours run from 0 to 23, and minutes and seconds from 0 to 59. Each list starts at 0, so
        // an index passed to setSelected equals the value shown.
        for (int i = 0; i < 24; i++) {
            hour.add(i + "");
        }
        List<String> minute = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minute.add(i + "");
        }
        List<String> second = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            second.add(i + "");
        }
        hourPicker.setData(hour);
        minutePicker.setData(minute);
        secondPicker.setData(second);

        // preset must be set before initViews runs. Preset 0 gives 0:00:30, 1 gives 0:10:00 and 2
        // gives 1:00:00. Any other value shows all zeros, which OK then refuses until the user
        // scrolls.
        switch (preset) {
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
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(okButton, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // An all-zero time is refused with a toast, and the dialog stays open.
                        if ("0".equals(hourValue) && "0".equals(minuteValue) && "0".equals(secondValue)) {
                            ToastUtil.show("不可以设置定时时间为零");
                        } else {
                            // Deadline = now + h*3600000 + m*60000 + s*1000 + 1000 ms. For
                            // example, 0:10:00 adds 601000 ms. The int sum peaks at 86400000 for
                            // 23:59:59, which fits in an int before it is added to the long time.
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).time = System.currentTimeMillis() +
                                    Integer.parseInt(hourValue) * 60 * 60 * 1000
                                    + Integer.parseInt(minuteValue) * 60 * 1000
                                    + Integer.parseInt(secondValue) * 1000 + 1000;

                            // Resetting yuyuetime to 0 means the item now holds only the new
                            // countdown deadline.
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).yuyuetime = 0;

                            DeviceStore.save();
                            // IndexTimestamp carries the same duration without the current time,
                            // so for example 601000 for ten minutes, together with the item
                            // position.
                            EventBus.getDefault().post(new IndexTimestamp(position,
                                    Integer.parseInt(hourValue) * 60 * 60 * 1000
                                            + Integer.parseInt(minuteValue) * 60 * 1000
                                            + Integer.parseInt(secondValue) * 1000 + 1000));
                            dismiss();
                            // The success toast is built after dismiss, so it uses the activity
                            // context rather than the dialog.
                            Toasty.success(getActivity(), getString(R.string.toast1), Toast.LENGTH_SHORT, true).show();
                        }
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

    /**
     * ConnectedEvent is posted on every destruction, whether the dialog was closed by OK, an outside tap
     * or back.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new ConnectedEvent());
    }

    /**
     * Read only in initViews, so it has an effect only when set before the dialog is shown.
     */
    public TimerSettingDialogFragment setPreset(int a) {
        preset = a;
        return this;
    }

    /**
     * Index into the current device's itemList that OK writes to. It defaults to 0.
     */
    public TimerSettingDialogFragment setPosition(int a) {
        position = a;
        return this;
    }
}
