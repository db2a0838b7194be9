/*
 * Base screen for the Fragmentation-based fragments. onCreateView wraps each subclass layout in a
 * shared base_fragment frame, binds views, then runs initViews and initData. A counted loading
 * dialog lets nested operations share one dialog. Between onStart and onStop it listens on the
 * default EventBus for EnabledHolder events and fades the windowBefore overlay, which
 * BaseDialogFragment drives while a dialog is open.
 */
package com.fenvomex.ruixin.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.EnabledHolder;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSupportFragment extends SupportFragment {
    protected View rootView;
    /**
     * The host activity, from attach on.
     */
    protected FragmentActivity activity;
    private Dialog loadingDialog;
    private int loadingCount=0;

    @BindView(R.id.windowBefore)
    View windowBefore;


    /**
     * Only the first of nested calls creates the dialog; later ones change its title. Each call
     * needs one matching hideLoading.
     */
    protected void showLoading(String tip) {
        if(loadingCount==0){
            loadingDialog = LoadingDialog2.show(getActivity(),tip,null,false,"");
        }else{
            if(loadingDialog!=null) loadingDialog.setTitle(tip);;
        }
        loadingCount++;
    }

    /**
     * Dismisses only when the count goes from 1 to 0, so with two loads open the first hide leaves
     * the dialog up.
     */
    protected void hideLoading() {
        if(loadingCount==1){
            loadingDialog.dismiss();
        }
        loadingCount--;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * Leaves this screen for the one it was started from.
     */
    protected void goBack() {
        pop();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base frame and the subclass layout are both inflated unattached; the subclass view
        // goes into the frame's content LinearLayout and the frame is returned.
        rootView =  inflater.inflate(R.layout.base_fragment, container,false);
        View view = inflater.inflate(getLayoutId(), container,false);
        LinearLayout content=rootView.findViewById(R.id.content);
        content.addView(view);

        // Binding against rootView finds windowBefore in the frame and the subclass fields in the
        // inserted layout.
        ButterKnife.bind(this, rootView);
        initViews();
        initData();

        return rootView;
    }
    public void showWindowBefore(){
        // Fades the overlay to full opacity over 200ms; hideWindowBefore fades it back to
        // transparent.
        ViewAnimator.animate(new View[]{windowBefore})
                .alpha(1)
                .duration(200L)
                .start();
    }
    public void hideWindowBefore(){
        ViewAnimator.animate(new View[]{windowBefore})
                .alpha(0)
                .duration(200L)
                .start();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so EnabledHolder posts made while this screen is stopped
        // are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EnabledHolder holder) {
        if(holder.isEnabled()){
            showWindowBefore();
        }else{
            hideWindowBefore();
        }
    }

}
