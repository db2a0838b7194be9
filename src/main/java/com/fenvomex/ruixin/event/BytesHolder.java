/*
 * Carries a boxed Byte array in a public field, storing the caller's reference.
 */
package com.fenvomex.ruixin.event;

public class BytesHolder {

    public BytesHolder(Byte[] bytes) {
        this.bytes = bytes;
    }

    public Byte[] bytes;
}
