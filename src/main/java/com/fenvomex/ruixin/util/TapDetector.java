/*
 * Judges, on finger-up or cancel, whether a touch on a view was a tap or a miss, and marks the
 * view with a chosen background at finger-down.
 */
package com.fenvomex.ruixin.util;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.R;

/**
 * Reports a tap when the finger is lifted within 10px of where it went down, otherwise a miss.
 */
public class TapDetector {

    /**
     * Static, like downY and pressed, so all TapDetector instances share one press state and the
     * latest down point.
     */
    private static float downX;
    private static float downY;
    private static boolean pressed = false;
    private int backgroundRes = R.drawable.shape_corner_touch_wear;

    /**
     * backgroundRes is the drawable set on the view at finger-down; plain construction keeps the
     * default.
     */
    public static TapDetector create(int backgroundRes) {
        TapDetector tapDetector = new TapDetector();
        tapDetector.backgroundRes = backgroundRes;
        return tapDetector;
    }

    public boolean onTouch(@NonNull final View view,
                           @NonNull final MotionEvent event,
                           @NonNull TapCallback tapCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundResource(backgroundRes);
                if (!pressed) {
                    pressed = true;
                }
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel with no down before it calls neither callback.
                if (pressed) {
                    // The bounds are strict: a down at (100, 100) with an up at (109, 95) is a
                    // tap, while an up at (110, 100) is a miss. ACTION_CANCEL is judged the same
                    // way.
                    if (event.getX() > downX - 10 && event.getX() < downX + 10
                            && event.getY() > downY - 10 && event.getY() < downY + 10) {
                        tapCallback.onTap();
                    } else {
                        tapCallback.onMiss();
                    }
                    pressed = false;
                }
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    public interface TapCallback {
        void onTap();

        void onMiss();
    }
}
