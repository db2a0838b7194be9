/*
 * Shows a minute picker with the values 0 to 59. When the OK button is released, it starts a
 * countdown for one item of the current device in DeviceStore. Callers set the item index and the
 * starting minute through the chained setters before the views are built, because initViews reads
 * both. The dialog posts DisconnectedEvent during setup and ConnectedEvent in onDestroy, so the
 * two events bracket its lifetime. The chosen minute is kept as picker text in selectedMinute and
 * is parsed only on confirm.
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
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.DisconnectedEvent;
import com.fenvomex.ruixin.event.ConnectedEvent;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.PickerView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimerYuBaSettingDialogFragment extends BaseDialogFragment {

    @BindView(R.id.minutePicker)
    PickerView minutePicker;
    @BindView(R.id.outer)
    RelativeLayout outer;


    @BindView(R.id.okButton)
    TextView okButton;

    /**
     * Position in the current device's itemList that confirm writes to. It stays zero unless
     * setItemIndex is called.
     */
    private int itemIndex;

    private int initialMinute;

    private String selectedMinute = "0";

    public static TimerYuBaSettingDialogFragment newInstance() {

        Bundle args = new Bundle();

        TimerYuBaSettingDialogFragment fragment = new TimerYuBaSettingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timer_yu_ba_setting_dialog_fragment;
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        dismiss();
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().post(new DisconnectedEvent());
        List<String> minutes = new ArrayList<>();

        for (int i = 0; i < 60; i++) {
            minutes.add(i + "");
        }

        minutePicker.setData(minutes);

        // Picker entries are "0" to "59" in order, so the index passed here equals the minute
        // shown. selectedMinute is synced here so that confirming without scrolling uses the value
        // on screen.
        minutePicker.setSelected(initialMinute);
        selectedMinute = initialMinute + "";

        minutePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMinute = text;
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

                        // A zero minute is refused with a message, and the dialog stays open.
                        if (!"0".equals(selectedMinute)) {

                            // Deadline is now plus the minutes in milliseconds plus one extra
                            // second. For example, "5" gives now + 300000 + 1000 = now + 301000
                            // ms. Clearing yuyuetime on the next line leaves this countdown as the
                            // item's only timer.
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(itemIndex).time
                                    = System.currentTimeMillis() + Integer.parseInt(selectedMinute) * 60 * 1000 + 1000;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(itemIndex).yuyuetime = 0L;
                            // The item is persisted before the event goes out, so listeners
                            // reading DeviceStore see the new deadline.
                            DeviceStore.save();
                            // The event carries the duration, not the deadline: for "5" it is
                            // 301000 ms, without the current time added.
                            EventBus.getDefault().post(new IndexTimestamp(itemIndex, 1000 + Integer.parseInt(selectedMinute) * 60 * 1000));
                            dismiss();
                            Toasty.success(getActivity(), getString(R.string.toast1), Toast.LENGTH_SHORT, true).show();
                        } else {
                            ToastUtil.show("不可以设置定时时间为零");
                        }
                    }
                });
            }
        });

        // Tapping the outer area closes the dialog without writing anything.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public TimerYuBaSettingDialogFragment setInitialMinute(int minute) {
        initialMinute = minute;
        return this;
    }

    public TimerYuBaSettingDialogFragment setItemIndex(int index) {
        itemIndex = index;
        return this;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after the superclass teardown, matching the DisconnectedEvent sent in initViews.
        EventBus.getDefault().post(new ConnectedEvent());
    }
}
