/*
 * Tests two singleton delay schedulers, DelayScheduler and CancellableDelayScheduler, in the same
 * two steps: a callback scheduled against an activity runs once after its delay, and a second one
 * cancelled with cancelTimer before it is due does not run. Both steps share one counter, so the
 * second assertion still expects 1.
 */
package com.fenvomex.ruixin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelaySchedulerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sleeping 150 ms outlasts both delays used here, 20 and 50 ms; idling the main looper then
     * runs whatever the timer posted to the UI thread, which would otherwise stay queued and leave
     * the count unchanged.
     */
    private void settle() throws InterruptedException {
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callbackFiresOnTheUiThreadAndACancelledOneDoesNot() throws Exception {
        final AtomicInteger fired = new AtomicInteger();
        DelayScheduler.getInstance().schedule(activity, new DelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                fired.incrementAndGet();
            }
        }, 20);
        settle();
        assertEquals(1, fired.get());

        DelayScheduler.getInstance().schedule(activity, new DelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                fired.incrementAndGet();
            }
        }, 50);
        // Cancelling right after scheduling, long before the 50 ms are up, must drop the pending
        // callback.
        DelayScheduler.getInstance().cancelTimer();
        settle();
        assertEquals(1, fired.get());
    }

    @Test
    public void cancellableSchedulerFiresOnceAndCancelsToo() throws Exception {
        final AtomicInteger fired = new AtomicInteger();
        CancellableDelayScheduler.getInstance().schedule(activity, new CancellableDelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                fired.incrementAndGet();
            }
        }, 20);
        settle();
        assertEquals(1, fired.get());

        CancellableDelayScheduler.getInstance().schedule(activity, new CancellableDelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                fired.incrementAndGet();
            }
        }, 50);
        CancellableDelayScheduler.getInstance().cancelTimer();
        settle();
        assertEquals(1, fired.get());
    }
}
