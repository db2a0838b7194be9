/*
 * Holds the PCM audio format as three plain ints: bit depth, channel count and sample rate. None
 * of them is range-checked, and the same three values reach WlOnPcmDataListener.onPcmInfo.
 */
package com.dorrolix.wlmedia.bean;

public class WlPcmInfoBean {
    private int bit;
    private int channel;
    private int samplerate;

    public int getBit() {
        return bit;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }
}
