/*
 * Robolectric tests that call the player's decoder callbacks by reflection, as the decoder would,
 * then run the main looper so that work they post reaches the listeners. The first test has no
 * error listener set. It checks that an error report neither counts as a completion nor stops a
 * later prepare and stop from completing once. The second test queues two PCM reports before the
 * looper runs and checks that each one is delivered in order with its own size.
 */
package com.dorrolix.wlmedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrolix.wlmedia.enums.WlPlayModel;
import com.dorrolix.wlmedia.listener.WlOnCompleteListener;
import com.dorrolix.wlmedia.listener.WlOnPcmDataListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's reports from its decoder, made as the native side makes them, reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class WlMediaTest {
    /**
     * A new player for each test, because JUnit creates a fresh instance per test method.
     */
    private final WlMedia media = new WlMedia();
    /**
     * Counts the onComplete calls the listener receives.
     */
    private int completed;

    /**
     * Runs only the main-looper tasks that are due now, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call from the decoder into the player. */
    private void decoder(String name, Class<?>[] types, Object... args) throws Exception {
        // getDeclaredMethod needs the exact parameter types, so primitive parameters are passed as
        // int.class. setAccessible lets the call through whatever access the method declares.
        Method call = WlMedia.class.getDeclaredMethod(name, types);
        call.setAccessible(true);
        call.invoke(media, args);
    }

    @Test
    public void anErrorThatNoListenerHearsLeavesTheNextEndAnEnd() throws Exception {
        media.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
        media.setSource("/music/0.mp3");
        media.setOnCompleteListener(new WlOnCompleteListener() {
            @Override
            public void onComplete() {
                completed++;
            }
        });
        media.prepared();
        // Runs whatever prepared() posted to the main thread before the error is reported.
        idle();
        decoder("callError", new Class<?>[]{int.class, String.class}, 1, "bad frame");
        idle();
        // The error by itself must not count as a completion.
        assertEquals(0, completed);
        // A second prepare after the error, followed by a stop, must lead to exactly one
        // completion.
        media.prepared();
        idle();
        media.stop();
        idle();
        assertEquals(1, completed);
    }

    @Test
    public void pcmDataWaitingInTheQueueKeepsItsOwnSize() throws Exception {
        final List<Integer> sizes = new ArrayList<>();
        media.setOnPcmDataListener(new WlOnPcmDataListener() {
            @Override
            public void onPcmInfo(int bit, int channel, int sampleRate) {
            }

            @Override
            public void onPcmData(int size, byte[] data) {
                sizes.add(size);
            }
        });
        // Both reports are made before the looper runs, so they wait together. Each must still
        // arrive with its own size (1, then 2) and not the later one's.
        decoder("callPcmData", new Class<?>[]{int.class, byte[].class}, 1, new byte[1]);
        decoder("callPcmData", new Class<?>[]{int.class, byte[].class}, 2, new byte[2]);
        idle();
        assertEquals(Arrays.asList(1, 2), sizes);
    }
}
