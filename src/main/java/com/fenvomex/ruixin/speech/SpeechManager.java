/*
 * Keeps one TextToSpeech engine behind a lazily created singleton. speak starts the engine on
 * demand through initialize, and release shuts it down, so the next speak builds a new engine.
 */
package com.fenvomex.ruixin.speech;

import android.speech.tts.TextToSpeech;

import com.fenvomex.ruixin.core.CoreApplication;

/**
 * Speaks the voice replies with Android's TextToSpeech.
 */
public class SpeechManager {
    private static SpeechManager instance;
    private TextToSpeech textToSpeech;

    public static SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    /**
     * Starts the engine; replies spoken before it is ready are dropped by the engine.
     */
    public static void initialize() {
        SpeechManager manager = getInstance();
        // Because of the null check, only the first call, or the first after release, creates an
        // engine; later calls do nothing.
        if (manager.textToSpeech == null) {
            manager.textToSpeech = new TextToSpeech(CoreApplication.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                }
            });
        }
    }

    public static void speak(String text) {
        initialize();
        // QUEUE_FLUSH drops anything still queued, so a new reply cuts off the one before it. The
        // text itself serves as the utterance id.
        getInstance().textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public void release() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
