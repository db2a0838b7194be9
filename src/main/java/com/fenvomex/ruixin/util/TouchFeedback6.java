/*
 * At finger-down, sets a pressed background on any view and calls a press callback; at finger-up,
 * calls a release callback. onTouchLayout does the same for a LinearLayout at finger-down only,
 * with no release step.
 */
package com.fenvomex.ruixin.util;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvomex.ruixin.R;

public class TouchFeedback6 {

    /**
     * Shared by both touch methods and by every instance.
     */
    private static int pressedBackground = R.drawable.shape_corner_touch6;

    private static boolean active = false;

    public static TouchFeedback6 create() {
        return new TouchFeedback6();
    }

    public boolean onTouch(@NonNull final View view,
                           @NonNull final MotionEvent event,
                           @NonNull PressCallback pressCallback,
                           @NonNull ReleaseCallback releaseCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundResource(pressedBackground);
                pressCallback.onPress();
                break;
            // ACTION_CANCEL is not handled, so a cancelled gesture calls neither callback.
            case MotionEvent.ACTION_UP:
                releaseCallback.onRelease();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public boolean onTouchLayout(@NonNull final LinearLayout layout,
                           @NonNull final MotionEvent event,
                           @NonNull PressCallback pressCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layout.setBackgroundResource(pressedBackground);
                pressCallback.onPress();
                break;
        }
        // Also unconsumed; any action other than down is ignored.
        return false;
    }

    public interface PressCallback {
        void onPress();
    }

    public interface ReleaseCallback {
        void onRelease();
    }
}
