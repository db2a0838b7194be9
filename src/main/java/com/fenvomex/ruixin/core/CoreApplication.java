package com.fenvomex.ruixin.core;

import android.app.Application;

/**
 * The app's Application: hands its context to code that has none.
 */
public class CoreApplication extends Application {
    private static CoreApplication instance;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
