package com.fenvomex.ruixin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.weight.BaseDialogFragment;

import me.yokeyword.fragmentation.SupportActivity;

import org.robolectric.Robolectric;

/** Drives the app's screens as a finger would, on a plain host activity. */
public final class Ui {
    public final SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases the view, as the app's touch handlers expect. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    public <T extends BaseDialogFragment> T show(T dialog) {
        dialog.showDialog(host.getSupportFragmentManager());
        idle();
        return dialog;
    }

    public static View find(BaseDialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }
}
