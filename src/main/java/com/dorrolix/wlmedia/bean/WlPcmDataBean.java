/*
 * Holds one chunk of PCM audio, whose size is set on its own and not taken from the array's
 * length.
 */
package com.dorrolix.wlmedia.bean;

public class WlPcmDataBean {
    private int size;
    private byte[] data;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
