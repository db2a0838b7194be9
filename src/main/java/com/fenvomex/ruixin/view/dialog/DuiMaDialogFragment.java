/*
 * Shows a one-button dialog that closes when its button is released or the back key is pressed.
 * TouchFeedback handles the button's touch events. The optional ConfirmCallback runs from
 * onDialogDismiss, not from the button handler, so the caller hears about the dismissal whichever
 * way dismiss was reached.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

public class DuiMaDialogFragment extends BaseDialogFragment {

    /**
     * Optional; when it is null, dismissal notifies no one.
     */
    private ConfirmCallback callback;

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @BindView(R.id.okButton)
    TextView okButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dui_ma_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // A touch listener rather than a click listener: every event goes to TouchFeedback, whose
        // release callback dismisses the dialog, while the press callback does nothing.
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

    /**
     * This is the only place onConfirm is called; both the button and the back key end in dismiss.
     */
    @Override
    protected void onDialogDismiss() {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

}
