/*
 * Shows a dialog that sends one pair packet through BleLightController's packet sender whenever
 * its views are set up. It closes when the OK button is released or the back key is pressed. The
 * base class supplies the layout and the lifecycle hooks. onDialogDismiss tells the optional
 * Callback, when one is held, that the dialog is gone.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.ble.BleLightController;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

public class DuiMaExt2DialogFragment extends BaseDialogFragment {

    @BindView(R.id.okButton)
    TextView okButton;


    /**
     * When this is null, onDialogDismiss does nothing.
     */
    private Callback listener;
    /**
     * Attaches an empty arguments Bundle, since this fragment reads no arguments.
     */
    public static DuiMaExt2DialogFragment newInstance(){
        Bundle args = new Bundle();
        DuiMaExt2DialogFragment fragment = new DuiMaExt2DialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dui_ma_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // Runs each time the views are set up, so every showing sends one packet with a fresh
        // packet id and 0.
        BleLightController.getInstance().packetSender.sendPair(
                BleLightController.getInstance().nextPacketId(),
                0);
        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press does nothing and release dismisses. A new TouchFeedback handles each
                // motion event, and its result is returned as the flag that says whether the event
                // is consumed.
                return TouchFeedback.create().onTouch(okButton, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                       dismiss();
                    }
                });
            }
        });


    }



    @Override
    protected void onBackKey() {
        dismiss();
    }

    @Override
    protected void onDialogDismiss() {
        if(this.listener != null){
            this.listener.onAction();
        }
    }

    public interface Callback{
        void onAction();
    }


}
