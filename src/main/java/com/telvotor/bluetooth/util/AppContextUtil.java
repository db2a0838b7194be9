/*
 * Keeps the activity's application context rather than the activity itself. getContext returns
 * null until init has run.
 */
package com.telvotor.bluetooth.util;

import android.app.Activity;
import android.content.Context;

//保存应用上下文
public class AppContextUtil {
    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
