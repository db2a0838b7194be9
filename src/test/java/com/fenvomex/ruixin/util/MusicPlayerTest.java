/*
 * Drives the MusicPlayer singleton over a three-song playlist, counting starts through the
 * underlying player's time-info listener and idling the main looper after each step so posted work
 * runs. Stopping the underlying player ends the current track, after which playMode decides the
 * next index.
 */
package com.fenvomex.ruixin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrolix.wlmedia.listener.WlOnTimeInfoListener;
import com.fenvomex.ruixin.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private int started;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playNextAndThePlayModeMoveThroughThePlaylist() {
        List<MusicBean> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(new MusicBean("Song " + i, i, "/music/" + i + ".mp3", "", "", 300000, 1000, i));
        }
        MusicPlayer player = MusicPlayer.getInstance();
        player.setPlaylist(list);
        player.getPlayer().setOnTimeInfoListener(new WlOnTimeInfoListener() {
            @Override
            public void onTimeInfo(double time) {
                started++;
            }
        });

        player.resume();
        idle();
        assertEquals(0, player.currentIndex);
        assertEquals(1, started);
        assertTrue(player.getPlayer().isPlaying());

        player.playNext();
        idle();
        assertEquals(1, player.currentIndex);
        assertEquals(2, started);

        // A finished track: list loop moves on, single loop replays it.
        player.getPlayer().stop();
        idle();
        assertEquals(2, player.currentIndex);
        // Mode 1 replays index 2, while mode 0 below wraps from the last index 2 back to 0.
        player.playMode = 1;
        player.getPlayer().stop();
        idle();
        assertEquals(2, player.currentIndex);
        player.playMode = 0;
        player.getPlayer().stop();
        idle();
        assertEquals(0, player.currentIndex);
        // Starts: resume 1, playNext 2, then one per stop, 3, 4 and 5, including the single-loop
        // replay that kept index 2.
        assertEquals(5, started);
    }
}
