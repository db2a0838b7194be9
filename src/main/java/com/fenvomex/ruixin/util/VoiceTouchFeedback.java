/*
 * Marks a view with a pressed background and calls a press callback at finger-down, then calls a
 * release callback at finger-up. Other actions, cancel included, call neither callback.
 */
package com.fenvomex.ruixin.util;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.R;

public class VoiceTouchFeedback {

    /**
     * Static, so every VoiceTouchFeedback instance applies the same drawable.
     */
    private static int pressedBackground = R.drawable.shape_yuyin_touch;

    private static boolean active = false;

    public static VoiceTouchFeedback create() {
        return new VoiceTouchFeedback();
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
            case MotionEvent.ACTION_UP:
                releaseCallback.onRelease();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }


    public interface PressCallback {
        void onPress();
    }

    public interface ReleaseCallback {
        void onRelease();
    }
}
