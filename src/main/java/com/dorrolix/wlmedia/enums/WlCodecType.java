/*
 * Decoder choice, software or MediaCodec, with fixed int codes 0 and 1.
 */
package com.dorrolix.wlmedia.enums;

public enum WlCodecType {
    CODEC_SOFT(0),
    CODEC_MEDIACODEC(1);

    private final int value;

    WlCodecType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
