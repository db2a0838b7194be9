/*
 * Base for full-screen, frameless dialogs. showDialog applies the style and shows the fragment,
 * onCreateView inflates and binds the subclass layout, and onStart stretches the window to the
 * screen, makes it transparent and wires up dismissal and the back key. While a dialog is open it
 * posts EnabledHolder(true) on the default EventBus, and EnabledHolder(false) on dismiss;
 * BaseSupportFragment uses these to fade its windowBefore overlay in and out. Subclasses supply
 * the layout, view setup, dismiss handling and back-key handling.
 */
package com.fenvomex.ruixin.weight;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.EnabledHolder;
import com.fenvomex.ruixin.util.DelayScheduler;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View dialogView;


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes the window to the display's pixel size; with the transparent background, the
        // dialog's own layout decides what is visible.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Posted on every onStart, so coming back with the dialog open posts true again.
        EventBus.getDefault().post(new EnabledHolder(true));
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new EnabledHolder(false));
                onDialogDismiss();
            }
        });
        // Not cancelable, so neither an outside touch nor the back key closes it by itself; the
        // back key is left to onBackKey below.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed on both DOWN and UP, and onBackKey runs only on UP so
                // it fires once per press; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //表示按返回键时的操作
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onBackKey();
                    }
                    // If onBackKey dismisses the dialog, the dismiss listener calls
                    // onDialogDismiss.
                    return true;
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and bindings are ready before initViews runs; dialogView keeps the inflated view
        // for subclasses.
        View view = inflater.inflate(getLayoutId(), container);
        dialogView = view;
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    public BaseDialogFragment showDialog(FragmentManager fm) {
        // The style has to be set before show to take effect; every subclass is shown under the
        // same tag, the base class name.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NobackDialog);
        show(fm, BaseDialogFragment.class.getName());
        return this;
    }

    /**
     * A long press on a scan list's row renames its device: the list closes and its scan timeout
     * stops, and the screen opens the rename dialog on the event, which reopens the list after.
     */
    protected void renameOnLongPress(View row, final Object renameEvent) {
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dismiss();
                DelayScheduler.getInstance().cancelTimer();
                EventBus.getDefault().post(renameEvent);
                return true;
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void onDialogDismiss();

    protected abstract void onBackKey();
}
