/*
 * Shows a spinning dialog while ADRCommand[3], with zeroed id codes, is broadcast for 5 seconds.
 * When a 5-second callback fires it reports success without checking for any reply. An outside tap
 * or the back key closes it early, and onDestroy ends the broadcast.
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

public class DisConnectAllLoadingDialogFragment extends BaseDialogFragment {

    @BindView(R.id.rightImg)
    ImageView rightImg;
    @BindView(R.id.outer)
    RelativeLayout outer;

    /**
     * Needs no arguments, because every value it sends is fixed.
     */
    public static DisConnectAllLoadingDialogFragment newInstance() {
        return new DisConnectAllLoadingDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.disconnect_all_loading_dialog_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //发送停止信息
        BleAdvertiser.getInstance().finishSend();
    }

    @Override
    protected void initViews() {
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Overwrites the static PWMData buffer, including any id codes an earlier dialog left in
        // slots 1 to 3.
        OperationBaseBean.PWMData[0] = OperationBaseBean.ADRCommand[3];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        OperationBaseBean.PWMData[3] = 0;

        // The same command value is passed both as the command and in buffer slot 0. The send runs
        // for 5000 ms unless onDestroy finishes it.
        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.ADRCommand[3], OperationBaseBean.PWMData, 5000);

        ViewAnimator.animate(new View[]{rightImg}).rotation(360.0F).duration(2000L).repeatCount(-1).start();

        CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                // The callback can fire after an early close. isAdded keeps it from calling
                // getString or dismiss on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                Toasty.success(getContext(), getString(R.string.cao_zuo_cheng_gong), Toast.LENGTH_SHORT, true).show();
                dismiss();
            }
        }, 5000);
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        dismiss();
    }

}
