/*
 * Lets the user set a fan level for the device at deviceIndex and shows it as a spinning fan. On
 * open, the stored level in ext entry 17 is sent at once and displayed. The seek bar then sends a
 * new level on touch start, at most every 300 ms while dragging, and on release, and each level is
 * written back to DeviceStore. Every send first fills the first three bytes of the shared
 * OperationBaseBean.PWMData array and then calls BleAdvertiser. onDialogDismiss stops the spin.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.event.DeviceInfoHolder;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.FengLinSeekBar;

import org.greenrobot.eventbus.EventBus;

public class OperationBathMasterChuiDialogFragment extends BaseDialogFragment {


    private int deviceIndex=0;
    /**
     * Zero means no send has been timed yet. It is not reset when a drag ends, so the 300 ms gap
     * is also measured across separate drags.
     */
    private long lastChangeTime = 0; // 记录上次发送数据的时间戳


    @Override
    protected int getLayoutId() {
        return R.layout.bath_master_loading_dialog_fragment;
    }
    public void setDeviceIndex(int deviceIndex){
        this.deviceIndex=deviceIndex;
    }

    @BindView(R.id.fanView)
    ImageView fanView;
    @BindView(R.id.extSeekBar)
    FengLinSeekBar extSeekBar;
    @BindView(R.id.fanViewText)
    TextView fanViewText;
    @BindView(R.id.outer)
    RelativeLayout outer;
    @Override
    protected void initViews() {
        // Tapping the outer layout closes the dialog.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Byte 0 is the command taken from YuBaCommand[13], byte 1 is the level cut to a byte and
        // byte 2 is zero. The first argument to sendCommand is true unless ext entry 0 holds 2.
        OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[13];//风力等级
        OperationBaseBean.PWMData[1] = (byte) DeviceStore.getItem(deviceIndex).ext.get(17).i;//风力等级
        OperationBaseBean.PWMData[2] = 0;
        BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        extSeekBar.setTouchListener(new FengLinSeekBar.TouchListener() {
            @Override
            public void onStartTrackingTouch(int progress) {
                fanViewText.setText(progress+"");
                OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[13];//风力等级
                OperationBaseBean.PWMData[1] = (byte) progress;//风力等级
                OperationBaseBean.PWMData[2] = 0;
                BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                if(progress>0){
                    startRotation(progress);
                }else{
                    stopRotation();
                }
                DeviceStore.getItem(deviceIndex).ext.get(17).i=progress;
                DeviceStore.save();
            }
            @Override
            public void onProgressChanged(int progress) {
                // The level is saved on every change, but only sent when more than 300 ms passed
                // since the previous send. The first event after opening only starts the clock.
                fanViewText.setText(progress+"");
                DeviceStore.getItem(deviceIndex).ext.get(17).i=progress;
                DeviceStore.save();
                // 获取当前时间戳
                long currentTimeMillis = System.currentTimeMillis();
                // 判断时间间隔是否大于指定的时间（300ms）
                if (lastChangeTime!=0&&currentTimeMillis - lastChangeTime > 300) {
                    // 时间间隔大于300ms，发送数据
                    OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[13];//风力等级
                    // Example: change events 0, 200 and 350 ms after opening. The first starts the
                    // clock, the second is skipped since 200 is not over 300, and the third sends
                    // since 350 is. The next send then needs a time past 650.
                    OperationBaseBean.PWMData[1] = (byte) progress;//风力等级
                    OperationBaseBean.PWMData[2] = 0;
                    BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    if(progress>0){
                        startRotation(progress);
                    }else{
                        stopRotation();
                    }
                    // 更新上次发送数据的时间戳
                    lastChangeTime = currentTimeMillis;
                }else if (lastChangeTime == 0) {
                    lastChangeTime = currentTimeMillis;
                }
            }
            @Override
            public void onStopTrackingTouch(int progress) {
                fanViewText.setText(progress+"");
                OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[13];//风力等级
                OperationBaseBean.PWMData[1] = (byte) progress;//风力等级
                OperationBaseBean.PWMData[2] = 0;
                BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                if(progress>0){
                    // ext entry 9 becomes 1 for any level above zero and 0 for zero.
                    // DeviceInfoHolder is posted only on release and after saving, so subscribers
                    // see the final level.
                    DeviceStore.getItem(deviceIndex).ext.get(9).i=1;
                    startRotation(progress);
                }else{
                    DeviceStore.getItem(deviceIndex).ext.get(9).i=0;
                    stopRotation();
                }
                DeviceStore.getItem(deviceIndex).ext.get(17).i=progress;
                DeviceStore.save();
                EventBus.getDefault().post(new DeviceInfoHolder());
            }
        });
        // The stored level is shown and the fan started before the bar moves. The bar update is
        // queued with post, so it runs on the UI thread after initViews returns.
        fanViewText.setText(DeviceStore.getItem(deviceIndex).ext.get(17).i+"");
        if(DeviceStore.getItem(deviceIndex).ext.get(17).i>0){
            startRotation(DeviceStore.getItem(deviceIndex).ext.get(17).i);
        }
        //设置风速
        extSeekBar.post(new Runnable() {
            @Override
            public void run() {
                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).ext.get(17).i);
            }
        });
    }
    private float currentRotation =0f;
    private ViewAnimator rotateAnimator;
    /**
     * Starts a new endless spin with one turn per 10*(140-progress) ms. For example, level 40
     * gives 1000 ms per turn and level 100 gives 400 ms.
     */
    public void startRotation(int progress) {
        // The previous animator reference is dropped after cancel() is called on it, so only the newest
        // one is kept.
        if(rotateAnimator!=null){
            rotateAnimator.cancel();
            rotateAnimator=null;
        }
        rotateAnimator= ViewAnimator.animate(fanView)
                .rotation(currentRotation, currentRotation + 360f) // One full turn from the current angle
                .duration((long) (10*(140-progress))) // Higher progress gives a shorter turn
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {

                    }
                })
                .repeatCount(-1) // Repeat the animation infinitely
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Keeping the angle modulo 360 and reapplying it makes the next animation
                        // start where this one stopped. A level change therefore does not snap the
                        // fan back to zero.
                        currentRotation = (fanView.getRotation() % 360);
                        fanView.setRotation(currentRotation); // 更新当前旋转角度
                    }
                })
                .start(); // Start the animation
    }

    /**
     * Does nothing when no spin is running. Otherwise it cancels the spin and forgets it, so a
     * later startRotation builds a fresh one.
     */
    public void stopRotation() {
        // Stop the rotation animation
        if(rotateAnimator!=null){
            rotateAnimator.cancel();
            rotateAnimator=null;
        }
    }

    @Override
    protected void onBackKey() {

    }

    @Override
    protected void onDialogDismiss() {
        // The spin repeats without end, so it is cancelled here when the dialog closes.
        stopRotation();
    }


}
