/*
 * Wraps one "wp" EventManager. The constructor registers the listener, start and stop send the
 * matching events, and release unregisters the listener.
 */
package com.fenvomex.ruixin.util;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Listens for the wake-up word on the speech engine's "wp" manager; the listener gets its
 * "wp.*" events.
 */
public class WakeUpDetector {
    private final EventManager wakeUp;
    private final EventListener listener;

    public WakeUpDetector(Context context, EventListener listener) {
        this.listener = listener;
        wakeUp = EventManagerFactory.create(context, "wp");
        wakeUp.registerListener(listener);
    }

    public void start(Map<String, Object> params) {
        // params reach the engine as one JSON string that Gson builds from the map.
        wakeUp.send("wp.start", new Gson().toJson(params), null, 0, 0);
    }

    public void stop() {
        wakeUp.send("wp.stop", null, null, 0, 0);
    }

    /**
     * This only unregisters the listener; a session that is running is not stopped here.
     */
    public void release() {
        wakeUp.unregisterListener(listener);
    }
}
