/*
 * Two callbacks, matching WlPcmInfoBean's three format fields and WlPcmDataBean's size and bytes.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnPcmDataListener {
    void onPcmInfo(int bit, int channel, int sampleRate);
    void onPcmData(int size, byte[] data);
}
