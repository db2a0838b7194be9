/*
 * Lets the user set one stored value for a single device with a seek bar and shows it as a
 * spinning fan image. On open it sends the stored value once, shows it as text, starts the fan if
 * the value is above zero and, after layout, moves the bar to it. Each touch callback writes the
 * value into entry 16 of the device's ext list, saves the store and sends a three-byte command
 * built in the shared OperationBaseBean.PWMData buffer; sends during a drag are throttled. The fan
 * turns once per (140 - value) * 10 ms, and its animator is cancelled when the dialog is
 * dismissed.
 */
package com.fenvomex.ruixin.view.dialog;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.CommandQueue;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.FengLinSeekBar;

import org.greenrobot.eventbus.EventBus;

public class OperationBathMasterDialogFragment extends BaseDialogFragment {


    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.fanView)
    ImageView fanView;
    @BindView(R.id.extSeekBar)
    FengLinSeekBar extSeekBar;
    @BindView(R.id.fanViewText)
    TextView fanViewText;
    /**
     * Running fan animator, or null when the fan is still; only startFanAnimation and
     * stopFanAnimation assign it.
     */
    private ViewAnimator animator;
    /**
     * Time in ms of the last drag send; 0 means no drag change has been seen yet, so the first
     * onProgressChanged only records the time and sends nothing.
     */
    private long lastChangeTime;
    /**
     * Angle from which the next animation starts, reduced modulo 360 when an animation stops, so
     * the fan resumes where it stopped.
     */
    private float fanRotation = 0;
    /**
     * Position passed to DeviceStore.getItem for every read and write; 0 unless setDeviceIndex is
     * called.
     */
    private int deviceIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.bath_master_loading_dialog_fragment;
    }

    /**
     * Must be called before the views are initialized, because initViews reads deviceIndex for the
     * first command and for the stored value.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    @Override
    protected void initViews() {
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer layout closes the dialog.
                dismiss();
            }
        });

        // PWMData is a shared static array, so all three bytes are written just before each send;
        // byte 1 is the stored value cast to byte, which keeps only its low 8 bits.
        OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[14];
        OperationBaseBean.PWMData[1] = (byte) DeviceStore.getItem(deviceIndex).ext.get(16).i;
        OperationBaseBean.PWMData[2] = 0;
        // The first argument is true unless entry 0 of the device's ext list holds 2.
        BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

        extSeekBar.setTouchListener(new FengLinSeekBar.TouchListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Text and store follow every change; only the command send and the animation wait
                // for the 300 ms gap.
                fanViewText.setText("" + progress);
                DeviceStore.getItem(deviceIndex).ext.get(16).i = progress;
                DeviceStore.save();
                long currentChangeTime = System.currentTimeMillis();
                // Example: a first change at t=1000 only records 1000, one at 1200 is skipped, and
                // one at 1350 sends and becomes the new base. The base is never reset between
                // drags.
                if (lastChangeTime != 0)
                {
                    // send at most one command every 300 ms while dragging
                    if ((currentChangeTime - lastChangeTime) > 300)
                    {
                        OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[14];
                        OperationBaseBean.PWMData[1] = (byte) progress;
                        OperationBaseBean.PWMData[2] = 0;
                        BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                        // A value of zero stops the fan; any positive value restarts it at the
                        // speed for that value.
                        if(progress > 0)
                        {
                            startFanAnimation(progress);
                        }
                        else
                        {
                            stopFanAnimation();
                        }
                        lastChangeTime = currentChangeTime;
                    }
                } else {
                    lastChangeTime = currentChangeTime;
                }

            }

            @Override
            public void onStartTrackingTouch(int progress) {
                // A press sends at once, without the throttle, and leaves lastChangeTime as it is.
                fanViewText.setText("" + progress);

                OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[14];
                OperationBaseBean.PWMData[1] = (byte) progress;
                OperationBaseBean.PWMData[2] = 0;
                BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                if(progress > 0)
                {
                    startFanAnimation(progress);
                }
                else
                {
                    stopFanAnimation();
                }

                DeviceStore.getItem(deviceIndex).ext.get(16).i = progress;
                DeviceStore.save();
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                fanViewText.setText("" + progress);

                OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[14];
                OperationBaseBean.PWMData[1] = (byte) progress;
                OperationBaseBean.PWMData[2] = 0;
                // Release always sends, so the device gets the final position even if the last
                // drag change fell inside the 300 ms gap.
                BleAdvertiser.getInstance().sendCommand(DeviceStore.getItem(deviceIndex).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                if(progress > 0)
                {
                    // Entry 10 of the ext list becomes 1 for a positive value and 0 otherwise;
                    // only the release path writes it.
                    DeviceStore.getItem(deviceIndex).ext.get(10).i = 1;
                    startFanAnimation(progress);
                }
                else
                {
                    DeviceStore.getItem(deviceIndex).ext.get(10).i = 0;
                    stopFanAnimation();
                }

                DeviceStore.getItem(deviceIndex).ext.get(16).i = progress;
                DeviceStore.save();

                // Posted only on release, after the store has been saved.
                EventBus.getDefault().post(new CommandQueue());
            }
        });

        // Text and fan show the stored value at open; a stored 0 leaves the fan still.
        fanViewText.setText("" + DeviceStore.getItem(deviceIndex).ext.get(16).i);
        if(DeviceStore.getItem(deviceIndex).ext.get(16).i > 0)
        {
            startFanAnimation(DeviceStore.getItem(deviceIndex).ext.get(16).i);
        }
        // post queues the bar update on the view's message queue, so it runs after initViews
        // returns rather than during it.
        extSeekBar.post(new Runnable() {
            @Override
            public void run() {
                extSeekBar.setPositionSilently(DeviceStore.getItem(deviceIndex).ext.get(16).i);
            }
        });
    }

    public void startFanAnimation(int i)
    {
        // Only one animator is kept. The old one goes through cancel() and the field is cleared before
        // a new one is built.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Each turn takes (140 - i) * 10 ms: i = 40 gives 1000 ms and i = 100 gives 400 ms, so a
        // higher value spins faster. The rotation goes from fanRotation to fanRotation + 360 and
        // repeats until cancelled.
        animator = ViewAnimator.animate(fanView).rotation(fanRotation, fanRotation + 360f).duration((long) ((140-i)*10)).interpolator(new DegreeInterpolator() {
            @Override
            public void setDegrees(float degrees) {

            }

        }).repeatCount(ValueAnimator.INFINITE).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                // When the animation stops, the current angle is reduced modulo 360, reapplied to
                // the view and kept as the start of the next animation.
                fanRotation = fanView.getRotation() % 360;
                fanView.setRotation(fanRotation);
            }
        })
        .start();
    }

    public void stopFanAnimation()
    {
        // Has no effect when no animator is running, so repeated calls change nothing.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
    @Override
    protected void onDialogDismiss() {
        // Cancels the endlessly repeating animator so it does not outlive the dialog.
        stopFanAnimation();

    }

    @Override
    protected void onBackKey() {

    }
}
