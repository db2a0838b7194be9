/*
 * Shows the same loading layout and five-second flow as ConnectAllLoadingDialogFragment, but sends
 * its connect-all command with the false flag. initViews writes ADRCommand[0] and three zero bytes
 * into the shared PWMData, sends with 0x8a for 5000 ms, and starts the spinner. After five seconds
 * it shows a success toast and dismisses, while outside taps and the back key close it sooner.
 * onDestroy always calls finishSend.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.CancellableDelayScheduler;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

public class ConnectAllLoadingNoMiDialogFragment extends BaseDialogFragment {


    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.rightImg)
    ImageView rightImg;

    public static ConnectAllLoadingNoMiDialogFragment newInstance() {
        return new ConnectAllLoadingNoMiDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connect_all_loading_dialog_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleAdvertiser.getInstance().finishSend();
    }
    @Override
    protected void initViews() {
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        OperationBaseBean.PWMData[0] = OperationBaseBean.ADRCommand[0];
        OperationBaseBean.PWMData[1] = 0x00;
        OperationBaseBean.PWMData[2] = 0x00;
        OperationBaseBean.PWMData[3] = 0x00;
        // The only difference from ConnectAllLoadingDialogFragment: the first argument is false
        // instead of true.
        BleAdvertiser.getInstance().sendCommandTimed(false, ((byte) 0x8a), OperationBaseBean.PWMData, 5000);

        ViewAnimator.animate(rightImg).rotation(360.0F).duration(2000L).repeatCount(-1).start();

        CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                // Skips the toast and dismiss when the dialog is already gone, since getString
                // needs the fragment to be attached.
                if (!isAdded()) {
                    return;
                }
                Toasty.success(getContext(), getString(R.string.cao_zuo_cheng_gong), Toast.LENGTH_SHORT, true).show();
                dismiss();
            }
        },5000);
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        dismiss();

    }
}
