/*
 * Carries the expected device type, device ID and payload length for incoming data, fixed once
 * built through the nested Builder; DataParser uses the payload length to decide how many bytes to
 * decode.
 */
package com.telvotor.bluedata;

//设备基本配置
public class DeviceConfig {
    private byte type;//设备类型
    private byte deviceId;//设备ID
    /**
     * DataParser decodes this many bytes after the header, at 2 hex characters per byte, and needs
     * at least 1.
     */
    private int payloadLength;//数据长度

    private DeviceConfig(Builder builder) {
        this.type = builder.type;
        this.deviceId = builder.deviceId;
        this.payloadLength = builder.payloadLength;
    }

    public byte getType() {
        return type;
    }

    public byte getDeviceId() {
        return deviceId;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public static class Builder {
        private byte type;
        private byte deviceId;
        private int payloadLength;

        public Builder setType(byte type) {
            this.type = type;
            return this;
        }

        public Builder setDeviceId(byte deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPayloadLength(int payloadLength) {
            this.payloadLength = payloadLength;
            return this;
        }

        public DeviceConfig build() {
            return new DeviceConfig(this);
        }
    }
}
