/*
 * Plays one fixed raw sound resource through a single MediaPlayer that is kept between calls.
 */
package com.fenvomex.ruixin.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.fenvomex.ruixin.R;

public class SoundEffectPlayer {
    private static SoundEffectPlayer instance;

    private MediaPlayer mediaPlayer;


    public static SoundEffectPlayer getInstance() {
        if (instance == null) instance = new SoundEffectPlayer();
        return instance;
    }


    public SoundEffectPlayer play(Context mContext) {
        // The previous player is stopped and released first, so a repeat call restarts the sound
        // instead of overlapping and frees the old player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

        }
        // MediaPlayer.create prepares the player, so start can follow at once.
        mediaPlayer = MediaPlayer.create(mContext, R.raw.ic_huanxing);
        mediaPlayer.setLooping(false);   //不循环
        mediaPlayer.start();

        // Returns the same instance so calls can be chained.
        return this;
    }



}
