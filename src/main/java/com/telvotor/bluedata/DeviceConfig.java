package com.telvotor.bluedata;

//设备基本配置
public class DeviceConfig {
    /**
     * Fields left unset on the Builder stay 0.
     */
    private byte type;//设备类型
    private byte subType;//设备从类型
    private int id;//设备ID

    /**
     * Values are taken once at build time, and there are no setters, so a DeviceConfig never
     * changes afterwards.
     */
    private DeviceConfig(Builder builder) {
        this.type = builder.type;
        this.subType = builder.subType;
        this.id = builder.id;
    }

    public byte getType() {
        return type;
    }

    public byte getSubType() {
        return subType;
    }

    public int getId() {
        return id;
    }

    public static class Builder {
        private byte type;
        private byte subType;
        private int id;

        public Builder setType(byte type) {
            this.type = type;
            return this;
        }

        public Builder setSubType(byte subType) {
            this.subType = subType;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public DeviceConfig build() {
            return new DeviceConfig(this);
        }
    }
}
