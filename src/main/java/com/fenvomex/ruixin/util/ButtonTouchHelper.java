/*
 * Gives pressed feedback for a view: on touch-down it sets a fixed pressed background and calls
 * the down listener, and on touch-up or cancel it calls the up listener.
 */
package com.fenvomex.ruixin.util;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.R;

public class ButtonTouchHelper {
    private static int pressedBackground = R.drawable.shape_corner_touch2;
    private static boolean enabled = false;


    public static ButtonTouchHelper create(){
        return new ButtonTouchHelper();
    }

    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event, @NonNull final OnTouchDownListener downListener, @NonNull final OnTouchUpListener upListener){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Nothing here restores the normal background, so the up listener has to do it.
                v.setBackgroundResource(pressedBackground);
                downListener.onDown();
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture gets the same callback as a release.
            case MotionEvent.ACTION_CANCEL:
                upListener.onUp();
                break;
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }

    public interface OnTouchDownListener{
        void onDown();
    }
    public interface OnTouchUpListener{
        void onUp();
    }
}
