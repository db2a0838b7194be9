/*
 * Shows a spinning dialog while Deal's CLR_MA command is sent for one paired child of a
 * DeviceStore entry, and removes that child when a matching reply arrives. The caller must call
 * setDeviceIndex and setPairedItem before the dialog is shown, because initViews reads both.
 * Replies reach the public onDataReceived method, which is not registered as a listener here. A
 * 3-second callback shows a timeout error and closes the dialog unless a matching reply cancels it
 * first. The handled flag lets only the first match act, and onDestroy resets Deal.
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
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.deal.Deal;
import com.fenvomex.ruixin.util.CancellableDelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import java.util.Objects;
import java.util.Timer;

public class DisLoadingDialog extends BaseDialogFragment {

    @BindView(R.id.rightImg)
    ImageView rightImg;

    /**
     * Defaults to an empty ListItemBean; initViews sends idCode[0] to idCode[2] of whatever item
     * is set here.
     */
    private ListItemBean pairedItem = new ListItemBean();
    private int lastState = -1;
    /**
     * DeviceStore position of the entry; it stays 0 when setDeviceIndex is never called.
     */
    private int deviceIndex = 0;
    /**
     * Set after the first matching reply so that repeats are ignored.
     */
    private boolean handled = false;
    private long startTime;
    private Timer timeoutTimer;

    /**
     * Resets Deal whatever the outcome, and also cancels timeoutTimer if one is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Deal.reset();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wear_disconnect_loading_dialog_fragment;
    }

    public void setDeviceIndex(int index) {
        deviceIndex = index;
    }

    @Override
    protected void onDialogDismiss() {
    }

    /**
     * Left empty, so the back key does not close this dialog; only a reply or the timeout does.
     */
    @Override
    protected void onBackKey() {

    }

    public void setPairedItem(ListItemBean pairedItem) {
        this.pairedItem = pairedItem;
    }


    @Override
    protected void initViews() {
        startTime = System.currentTimeMillis();
        // Passes the entry's ext values at 8, 9, 11, 10 and 12, in that order with 11 before 10.
        // The paired item's three id codes are cast to byte, so a code of 200 is sent as -56.
        Deal.send(Deal.SendNum.CLR_MA, Deal.SendState.MANUAL, DeviceStore.getItem(deviceIndex).ext.get(8).b, DeviceStore.getItem(deviceIndex).ext.get(9).b,
                DeviceStore.getItem(deviceIndex).ext.get(11).i, DeviceStore.getItem(deviceIndex).ext.get(10).i,
                DeviceStore.getItem(deviceIndex).ext.get(12).i, (byte) pairedItem.idCode[0], (byte) pairedItem.idCode[1], (byte) pairedItem.idCode[2]);
        // Linear rotation, one turn per second, repeated without end.
        ViewAnimator.animate(new View[]{rightImg}).rotation(360.0F).duration(1000L).interpolator(new LinearInterpolator()).repeatCount(-1).start();
        // Fires after 3 s unless onDataReceived cancels the scheduler's timer first.
        CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                Toasty.error(getActivity(), getString(R.string.duankaichaoshi), Toast.LENGTH_SHORT, true).show();
                dismiss();
            }
        }, 3000);
    }

    /**
     * Maps fields 2 to 10 onto data[0] to data[8] and field 12 onto data[9], skipping field 11. A
     * reply therefore needs at least thirteen fields, each of which must fit a signed byte.
     */
    public void onDataReceived(String adValue) {
        Log.i("穿戴智能", "弹窗数据:" + adValue);
        String[] adValues = adValue.split(":");
        Byte[] data = new Byte[]{Byte.parseByte(adValues[2]), Byte.parseByte(adValues[3]), Byte.parseByte(adValues[4]), Byte.parseByte(adValues[5]), Byte.parseByte(adValues[6]), Byte.parseByte(adValues[7]),
                Byte.parseByte(adValues[8]), Byte.parseByte(adValues[9]), Byte.parseByte(adValues[10]), Byte.parseByte(adValues[12])};
        Log.i("穿戴智能", "data:" + data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3] + ":" + data[4] + " pair id:" + pairedItem.idCode[0] + ":" + pairedItem.idCode[1] + ":" + pairedItem.idCode[2]);
        // Accepts the reply only when data[0] is 0, data[1] to data[3] equal pairedItem's
        // idCode[0] to idCode[2], and data[4] is 0x55 (85).
        if (data[0] == 0 && Objects.equals(pairedItem.idCode[0], data[1]) && Objects.equals(pairedItem.idCode[1], data[2]) && Objects.equals(pairedItem.idCode[2], data[3]) && data[4] == 0x55) {
            if (!handled) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                CancellableDelayScheduler.getInstance().cancelTimer();
                // Removes only the first child whose idCode[1], idCode[2] and idCode[3] equal
                // data[1] to data[3], then saves whether or not such a child was found.
                if (DeviceStore.getItem(deviceIndex).integerList.size() > 0) {
                    for (int i = 0; i < DeviceStore.getItem(deviceIndex).integerList.size(); i++) {
                        if (Objects.equals(DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[1], data[1]) && Objects.equals(DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[2], data[2]) && Objects.equals(DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[3], data[3])) {
                            DeviceStore.getItem(deviceIndex).integerList.remove(i);
                            break;
                        }
                    }
                }
                DeviceStore.save();
                // Takes the toast context from the dialog.
                Toasty.success(getDialog().getContext(), getString(R.string.duankaichenggong), Toast.LENGTH_SHORT, true).show();
                dismiss();
                handled = true;
            }
        }
    }
}
