/*
 * A seek bar sets a stored value, and a rotating fan image mirrors it. Unlike
 * OperationBathMasterDialogFragment, it sends nothing on open, uses command byte YuBaCommand[13]
 * and has no setter for deviceIndex, so every DeviceStore read and write goes to item 0. Touch
 * callbacks save the value in entry 16 of that item's ext list and send a three-byte command from
 * the shared PWMData buffer, with drag sends throttled. The fan animator is cancelled when the
 * dialog is dismissed.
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
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.ExtSeekBar4;

public class OperationGroupBathMasterDialogFragment extends BaseDialogFragment {


    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.fanView)
    ImageView fanView;
    @BindView(R.id.extSeekBar)
    ExtSeekBar4 extSeekBar;
    @BindView(R.id.fanViewText)
    TextView fanViewText;
    /**
     * Running fan animator, or null; only startFanAnimation and stopFanAnimation assign it.
     */
    private ViewAnimator animator;
    /**
     * Time of the last drag send; 0 until the first drag change, which only records the time.
     */
    private long lastChangeTime;
    /**
     * Start angle for the next animation, taken from the view when one stops.
     */
    private float fanRotation = 0;
    /**
     * Nothing in this class changes it, so it is always 0.
     */
    private int deviceIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.bath_master_group_loading_dialog_fragment;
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

        extSeekBar.setTouchListener(new ExtSeekBar4.TouchListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Text and store follow every change; only the send and the animation wait for the
                // 300 ms gap.
                fanViewText.setText("" + progress);
                DeviceStore.getItem(deviceIndex).ext.get(16).i = progress;
                DeviceStore.save();
                long currentChangeTime = System.currentTimeMillis();
                // Example: changes at 1000, 1200 and 1350 ms record the time, skip, then send at
                // 1350.
                if (lastChangeTime != 0)
                {
                    // send at most one command every 300 ms while dragging
                    if ((currentChangeTime - lastChangeTime) > 300)
                    {
                        // Byte 1 is the progress cast to byte, which keeps its low 8 bits.
                        OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[13];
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
                        // The time is updated only on a send, so the gap is measured from the
                        // previous send.
                        lastChangeTime = currentChangeTime;
                    }
                } else {
                    lastChangeTime = currentChangeTime;
                }

            }

            @Override
            public void onStartTrackingTouch(int progress) {
                // A press sends at once and leaves lastChangeTime as it is.
                fanViewText.setText("" + progress);

                OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[13];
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

                // Release always sends, so the final position reaches the device even if the last
                // drag change was skipped. Unlike the single-device dialog, it writes no ext entry
                // 10 and posts no event.
                OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[13];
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
        });

        // Text and fan show the stored value when opened; a stored 0 leaves the fan still.
        fanViewText.setText("" + DeviceStore.getItem(deviceIndex).ext.get(16).i);
        if(DeviceStore.getItem(deviceIndex).ext.get(16).i > 0)
        {
            startFanAnimation(DeviceStore.getItem(deviceIndex).ext.get(16).i);
        }
        // Deferred with post so the bar position is applied after initViews returns.
        // setPositionNoChangeListener is used here, not setPositionSilently.
        extSeekBar.post(new Runnable() {
            @Override
            public void run() {
                extSeekBar.setPositionNoChangeListener(DeviceStore.getItem(deviceIndex).ext.get(16).i);
            }
        });
    }

    public void startFanAnimation(int i)
    {
        // The previous animator is cancelled and cleared before a new one is built, so only one
        // runs.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Each turn takes (140 - i) * 10 ms, e.g. i = 40 gives 1000 ms and i = 100 gives 400 ms,
        // repeating until cancelled.
        animator = ViewAnimator.animate(fanView).rotation(fanRotation, fanRotation + 360f).duration((long) ((140-i)*10)).interpolator(new DegreeInterpolator() {
            @Override
            public void setDegrees(float degrees) {

            }

        }).repeatCount(ValueAnimator.INFINITE).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                // The stopped angle, reduced modulo 360, is reapplied and kept as the start of the
                // next animation.
                fanRotation = fanView.getRotation() % 360;
                fanView.setRotation(fanRotation);
            }
        })
                .start();
    }

    public void stopFanAnimation()
    {
        // Has no effect when nothing is running.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
    @Override
    protected void onDialogDismiss() {
        // Cancels the endlessly repeating animator when the dialog closes.
        stopFanAnimation();
    }

    /**
     * Empty body: this class adds nothing for the back key.
     */
    @Override
    protected void onBackKey() {
    }
}
