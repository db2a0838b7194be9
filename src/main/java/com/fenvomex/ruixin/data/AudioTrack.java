package com.fenvomex.ruixin.data;

/**
 * Declares no fields or methods, so instances differ only by type.
 */
public class AudioTrack {
}
