/*
 * Mutable holder for one device's label, address, flags, payload bytes, timestamp and count; it
 * has setters only, and the payload array is kept as passed, not copied.
 */
package com.fenvomex.ruixin.bluetooth;

public final class DeviceRecord {

    private String label;
    private String address;
    private int flags;
    private byte[] payload;
    private long timestamp;
    private int count;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
