/*
 * Sends one sync request through Deal when its views are built and spins an image while waiting.
 * It closes either when a matching reply reaches onSyncDataReceived or after a three-second
 * timeout that shows an error. A successful reply forwards four payload bytes as a RawDataHolder
 * event. deviceIndex selects which DeviceStore item's integerList the replies are matched against.
 * Destroying the dialog resets Deal and cancels any pending timer.
 */
package com.fenvomex.ruixin.view.dialog;

import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.deal.Deal;
import com.fenvomex.ruixin.event.RawDataHolder;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class TongbuDialog extends BaseDialogFragment {


    @BindView(R.id.rightImg)
    ImageView rightImg;

    private Timer syncTimer;

    private int selectedIndex = -1;

    private int deviceIndex = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps the timeout task from running after the fragment has
        // been torn down.
        Deal.reset();
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
    }

    public void setDeviceIndex(int index) {
        deviceIndex = index;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.tongbu_loading_dialog_fragment;
    }

    @Override
    protected void onDialogDismiss() {

    }

    /**
     * Left empty. Unlike the timer dialogs, no dismiss is called here, so the dialog relies on a
     * reply or the timeout to close.
     */
    @Override
    protected void onBackKey() {

    }

    @Override
    protected void initViews() {
        // Deal is reset both here and in onDestroy, around the single TONGBU request sent next.
        Deal.reset();
        Deal.send(Deal.SendNum.TONGBU, Deal.SendState.MANUAL, false, false, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
        // A 360° turn every 1000 ms with a linear interpolator and repeatCount -1 gives a steady
        // spin until the dialog is dismissed.
        ViewAnimator.animate(new View[]{rightImg})
                .rotation(360)
                .duration(1000L)
                .interpolator(new LinearInterpolator())
                .repeatCount(-1)
                .start();
        // Give up and close the dialog if no sync answer arrives within 3 seconds
        syncTimer = new Timer();
        syncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the toast and dismiss are
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(getDialog().getContext(), getString(R.string.tongbuchaoshi), Toast.LENGTH_SHORT, true).show();
                        dismiss();
                    }
                });
            }
        }, 3000);
    }



    /**
     * Expects a colon-separated string with at least 13 fields. Fields 2 to 10 and field 12 become
     * dt[0] to dt[9], and field 11 is skipped. Each parsed field must lie in -128..127, or
     * Byte.parseByte throws NumberFormatException.
     */
    public void onSyncDataReceived(String data) {
        Log.i("穿戴智能", "开始同步:" + data);

        String[] splits = data.split(":");
        byte[] dt = new byte[10];

        dt[0] = Byte.parseByte(splits[2]);
        dt[1] = Byte.parseByte(splits[3]);
        dt[2] = Byte.parseByte(splits[4]);
        dt[3] = Byte.parseByte(splits[5]);
        dt[4] = Byte.parseByte(splits[6]);
        dt[5] = Byte.parseByte(splits[7]);
        dt[6] = Byte.parseByte(splits[8]);
        dt[7] = Byte.parseByte(splits[9]);
        dt[8] = Byte.parseByte(splits[10]);
        dt[9] = Byte.parseByte(splits[12]);


        int index = -1;
        // Matches dt[1..3] against idCode[1..3] of every entry. There is no break, so if several
        // entries match, the last one wins.
        for (int i = 0; i < DeviceStore.getItem(deviceIndex).integerList.size(); i++) {
            if (dt[1] == DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[1] &&
                    dt[2] == DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[2] &&
                    dt[3] == DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[3]) {
                index = i;
            }
        }



        // With no match the reply is only logged. The dialog stays open and the timeout is still
        // pending.
        if (index == -1) {

            Log.i("界面", "不满足");
        } else {

            Log.i("同步数据判断:", dt[0] + ":" + DeviceStore.getItem(deviceIndex).integerList.get(index).idCode[1] + ":" + dt[1] + ":" + DeviceStore.getItem(deviceIndex).integerList.get(index).idCode[2] + ":" + dt[2] + ":" + DeviceStore.getItem(deviceIndex).integerList.get(index).idCode[3] + ":" + dt[3]);

            // Success also requires the first parsed byte to equal 2. Otherwise the reply is
            // ignored and the dialog keeps waiting.
            if (2 == dt[0] &&
                    DeviceStore.getItem(deviceIndex).integerList.get(index).idCode[1] == dt[1] &&
                    DeviceStore.getItem(deviceIndex).integerList.get(index).idCode[2] == dt[2] &&
                    DeviceStore.getItem(deviceIndex).integerList.get(index).idCode[3] == dt[3]) {

                Toasty.success(getDialog().getContext(), getString(R.string.tongbuchenggong), Toast.LENGTH_SHORT, true).show();
                // The payload is dt[4] to dt[7], which are string fields 6 to 9.
                byte[] cn = new byte[]{dt[4], dt[5], dt[6], dt[7]};
                EventBus.getDefault().post(new RawDataHolder(cn));
                dismiss();
            }
        }
    }

}
