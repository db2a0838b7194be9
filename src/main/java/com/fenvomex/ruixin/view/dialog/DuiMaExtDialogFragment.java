/*
 * Shows a dialog that calls bind() on the LightController singleton whenever its views are set up.
 * It closes when the OK button is released or the back key is pressed. onDialogDismiss, a
 * base-class hook, notifies the Callback only when one is held.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.bluetooth.LightController;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

public class DuiMaExtDialogFragment extends BaseDialogFragment {

    @BindView(R.id.okButton)
    TextView okButton;


    /**
     * While this is null, dismissal notifies nobody.
     */
    private Callback listener;
    public static DuiMaExtDialogFragment newInstance(){
        Bundle args = new Bundle();
        DuiMaExtDialogFragment fragment = new DuiMaExtDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dui_ma_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // Runs on every view setup, so each showing of the dialog calls bind() again.
        LightController.getInstance().bind();
        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press is ignored and release dismisses. The TouchFeedback result decides whether
                // the touch event is consumed.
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
