/*
 * Gives pressed feedback for a view or a LinearLayout, using its own pressed background. onTouch
 * sets the background and calls the down listener on touch-down, and calls the up listener on
 * touch-up. onLayoutTouch handles touch-down only.
 */
package com.fenvomex.ruixin.util;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvomex.ruixin.R;

public class LayoutTouchHelper {
    private static int pressedBackground = R.drawable.shape_corner_touch3;
    private static boolean enabled = false;


    public static LayoutTouchHelper create(){
        return new LayoutTouchHelper();
    }

    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event, @NonNull final OnTouchDownListener downListener, @NonNull final OnTouchUpListener upListener){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(pressedBackground);
                downListener.onDown();
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP is handled, so a cancelled gesture calls neither listener.
                upListener.onUp();
                break;
        }
        return false;
    }



    /**
     * There is no up listener here, so the caller must restore the layout's background some other
     * way.
     */
    public boolean onLayoutTouch(@NonNull LinearLayout layout, @NonNull MotionEvent event, @NonNull final OnTouchDownListener downListener){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                layout.setBackgroundResource(pressedBackground);
                downListener.onDown();
                break;
        }
        // The event is never consumed, so the layout's own touch handling still runs.
        return false;
    }
    public interface OnTouchDownListener{
        void onDown();
    }
    public interface OnTouchUpListener{
        void onUp();
    }
}
