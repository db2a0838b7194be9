/*
 * Two shared zero-length byte arrays, kept for sending empty packet payloads.
 */
package com.fenvomex.ruixin.ble;

public class PayloadConstants {
    // 空字节数组
    public static final byte[] emptyPayloadA = new byte[]{};
    public static final byte[] emptyPayloadB = new byte[]{};


}
