/*
 * Runs a callback on an activity's UI thread once, after a delay, through a single shared instance
 * that keeps at most one Timer. Each getInstance call cancels that instance's pending timer, so
 * getInstance().schedule(...) drops any earlier callback that has not fired yet. After firing, the
 * timer also cancels itself.
 */
package com.fenvomex.ruixin.util;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class CancellableDelayScheduler
{
    private static CancellableDelayScheduler instance;
    private Timer                         timer;

    public static CancellableDelayScheduler getInstance()
    {
        synchronized(CancellableDelayScheduler.class)
        {
            // This cancel is what makes a new request replace an old one.
            if(instance != null)
                 instance.cancelTimer();
            if(instance == null)
            {
                instance = new CancellableDelayScheduler();
                return instance;
            }
            else
                return instance;
        }
    }

    public void schedule(final Activity activity, final DelayedCallback callback, int ms)
    {
        timer = new Timer();
        // A negative ms makes Timer.schedule throw IllegalArgumentException.
        timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                // A TimerTask runs on the Timer's own background thread, so the callback is posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        callback.onDelayed();
                    }
                });
                // Releases the Timer thread once the callback has been posted, without waiting for
                // the callback to run.
                if(timer != null)
                {
                    timer.cancel();
                    timer = null;
                }
            }
        }, ms);
    }

    public void cancelTimer()
    {
        if(instance.timer != null)
        {
            instance.timer.cancel();
            instance.timer = null;
        }
    }

    public interface DelayedCallback
    {
        void onDelayed();
    }
}
