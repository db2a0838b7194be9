/*
 * Renders bytes as lowercase two-digit hex joined by a separator, as used for logging frames.
 */
package com.fenvomex.ruixin.bluetooth;

public final class HexFormatter {
    public static String joinHex(byte[] value, String separator) {
        String result = "";
        if (value == null) {
            return result;
        }
        for (int i = 0; i < value.length; i++) {
            // Adding 256 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0A
            // gives "10a", then "0a".
            result = result + Integer.toString((value[i] & 255) + 256, 16).substring(1);
            if (!(separator == null || separator.isEmpty() || i == value.length - 1)) {
                result = result + separator;
            }
        }
        return result;
    }
}
