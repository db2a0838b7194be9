/*
 * Checks that LinSeekBar maps a touch's x to a percent of its track, kept between the set minimum
 * and 100, and reports down, moves and up to its listener in order.
 */
package com.fenvomex.ruixin.weight;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinSeekBarTest {
    private final StringBuilder calls = new StringBuilder();

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, skipping dispatch, at a fixed y of 10.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void touchPositionMapsToAPercentOfTheTrackWithinTheMinimum() {
        LinSeekBar bar = new LinSeekBar(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
        // 440 px wide at density 1: a 400 px track starting at x = 20.
        bar.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 440, 50);
        bar.setMinPosition(20);
        bar.setTouchListener(new LinSeekBar.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(int position) {
                calls.append("at ").append(position).append(' ');
            }

            @Override
            public void onTouchDown(int position) {
                calls.append("down ").append(position).append(' ');
            }

            @Override
            public void onTouchUp(int position) {
                calls.append("up ").append(position);
            }
        });
        // (222 - 20) / 400 = 50.5%, reported as 50 on down and again as a position change.
        touch(bar, MotionEvent.ACTION_DOWN, 222);
        // (30 - 20) / 400 = 2.5%, raised to the minimum 20; x 600 past the track end then gives
        // 100.
        touch(bar, MotionEvent.ACTION_MOVE, 30);
        touch(bar, MotionEvent.ACTION_MOVE, 600);
        // Up at x 300 would map to 70, yet the log expects up 100: the last position, with no
        // change reported.
        touch(bar, MotionEvent.ACTION_UP, 300);
        assertEquals("down 50 at 50 at 20 at 100 up 100", calls.toString());
    }
}
