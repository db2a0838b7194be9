/*
 * Sends debug and error messages to the Android log under one fixed tag. A single static switch
 * gates every call, and it stays off until setShowlog(true) is called. The String overloads skip
 * null or empty text.
 */
package com.dorrolix.wlmedia.log;

import android.text.TextUtils;
import android.util.Log;

public class WlLog {

    private static final String TAG = "media_log";
    /**
     * One value shared by every caller in the process, so turning it on anywhere turns logging on
     * everywhere.
     */
    private static boolean showlog = false;

    public static void setShowlog(boolean showlog) {
        WlLog.showlog = showlog;
    }

    public static void d(String msg)
    {
        if(showlog)
        {
            if(!TextUtils.isEmpty(msg))
            {
                Log.d(TAG, msg);
            }
        }
    }

    public static void d(int msg)
    {
        if(showlog)
        {
            // Joining with an empty string turns the int into its decimal text; 42 is logged as
            // "42".
            Log.d(TAG, msg + "");
        }
    }

    public static void e(String msg)
    {
        if(showlog)
        {
            if(!TextUtils.isEmpty(msg))
            {
                Log.e(TAG, msg);
            }
        }
    }

    public static void e(int msg)
    {
        if(showlog)
        {
            Log.e(TAG, msg + "");
        }
    }
}
