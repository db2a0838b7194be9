// Stand-in for the Baidu speech SDK's EventManagerFactory (com.baidu.speech), which no registry serves: no engine, it answers what it is sent.
package com.baidu.speech;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Managers answer "asr.start" with "asr.ready", and end a running recognition with "asr.finish"
 * on "asr.stop"/"asr.cancel", at once on the caller's thread. There is no microphone:
 * {@link #recognise(String)} stands for the engine hearing some text.
 */
public final class EventManagerFactory {
    private static final List<WeakReference<Manager>> MANAGERS = new ArrayList<>();

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        Manager manager = new Manager();
        synchronized (MANAGERS) {
            liveManagers();
            MANAGERS.add(new WeakReference<>(manager));
        }
        return manager;
    }

    /**
     * Hands {@code text} to the listeners of every manager that is recognising, as the engine would:
     * an "asr.partial" with {"results_recognition":[text],"result_type":"final_result"}, then
     * "asr.finish".
     */
    public static void recognise(String text) {
        String params = "{\"results_recognition\":[" + new Gson().toJson(text)
                + "],\"result_type\":\"final_result\"}";
        List<Manager> live;
        synchronized (MANAGERS) {
            live = liveManagers();
        }
        for (Manager manager : live) {
            if (manager.listening) {
                manager.dispatch("asr.partial", params);
                manager.finish();
            }
        }
    }

    /** The managers not yet collected, oldest first; drops the collected ones. Call holding MANAGERS. */
    private static List<Manager> liveManagers() {
        List<Manager> live = new ArrayList<>();
        for (int i = 0; i < MANAGERS.size(); ) {
            Manager manager = MANAGERS.get(i).get();
            if (manager == null) {
                MANAGERS.remove(i);
            } else {
                live.add(manager);
                i++;
            }
        }
        return live;
    }

    private static final class Manager implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private boolean listening;

        @Override
        public synchronized void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public synchronized void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                listening = true;
                dispatch("asr.ready", null);
            } else if (("asr.stop".equals(name) || "asr.cancel".equals(name)) && listening) {
                finish();
            }
        }

        void finish() {
            listening = false;
            dispatch("asr.finish", null);
        }

        void dispatch(String name, String params) {
            List<EventListener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (EventListener listener : copy) {
                listener.onEvent(name, params, null, 0, 0);
            }
        }
    }
}
