/*
 * Holds broadcast bytes plus a channel and a send interval, built through the nested Builder; a
 * zero channel or interval means unset and reads back as a default.
 */
package com.telvotor.bluedata;

public class SignalConfig {
    private byte[] data;
    private byte channel;
    private int interval;

    private SignalConfig(Builder builder) {
        // Keeps the caller's array reference, so later changes to that array show through
        // getData().
        this.data = builder.data;
        this.channel = builder.channel;
        this.interval = builder.interval;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * 获取广播频道，未设置时为37
     */
    public byte getChannel() {
        if (channel == 0) {
            return (byte) 0x25;
        }
        return channel;
    }

    /**
     * 获取广播发送间隔，未设置时为360
     */
    public int getInterval() {
        if (interval == 0) {
            return 360;
        }
        return interval;
    }

    public static class Builder {
        private byte[] data;
        private byte channel;
        private int interval;

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public SignalConfig build() {
            return new SignalConfig(this);
        }
    }
}
