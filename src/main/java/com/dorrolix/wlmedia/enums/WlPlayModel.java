/*
 * Play mode, either audio with video, audio only or video only, coded 0 to 2.
 */
package com.dorrolix.wlmedia.enums;

public enum WlPlayModel {
    PLAYMODEL_AUDIO_VIDEO(0),
    PLAYMODEL_ONLY_AUDIO(1),
    PLAYMODEL_ONLY_VIDEO(2);

    private final int value;

    WlPlayModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
