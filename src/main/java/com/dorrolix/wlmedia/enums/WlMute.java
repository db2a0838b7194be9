/*
 * Which channel to mute, right, left or center, coded 0 to 2.
 */
package com.dorrolix.wlmedia.enums;

public enum WlMute {
    MUTE_RIGHT(0),
    MUTE_LEFT(1),
    MUTE_CENTER(2);

    private final int value;

    WlMute(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
