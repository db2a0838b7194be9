/*
 * Runs a callback on an activity's UI thread once, after a delay, through one shared instance that
 * keeps the current Timer. Each getInstance call cancels that Timer first, so a scheduled callback
 * that has not fired yet is dropped the next time getInstance is called.
 */
package com.fenvomex.ruixin.util;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class DelayScheduler
{
    private static DelayScheduler instance;
    private Timer                 timer;

    public static DelayScheduler getInstance()
    {
        synchronized(DelayScheduler.class)
        {
            if(instance != null)
                 instance.cancelTimer();
            if(instance == null)
            {
                instance = new DelayScheduler();
                return instance;
            }
            else
                return instance;
        }
    }

    public void schedule(final Activity activity, final DelayedCallback callback, int ms)
    {
        // A negative ms makes Timer.schedule throw IllegalArgumentException.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                // The Timer is not cancelled after firing. Its thread lives on until cancelTimer
                // runs, either directly or through the next getInstance.
                activity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        callback.onDelayed();
                    }
                });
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
