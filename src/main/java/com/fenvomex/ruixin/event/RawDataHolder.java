/*
 * Carries a byte array in a public field, storing the caller's reference.
 */
package com.fenvomex.ruixin.event;

public class RawDataHolder {

    public RawDataHolder(byte[] data) {
        this.data = data;
    }

    public byte[] data;
}
