/*
 * Static helpers that turn a hex string into bytes, box a byte array into Byte objects and join
 * several object arrays into one; PacketCodec uses them to assemble command frames.
 */
package com.fenvomex.ruixin.bluetooth;

import java.util.Arrays;

public class ByteUtils {
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Each pair of characters is one byte, so an odd trailing character is dropped: "ABC"
        // gives the single byte 0xAB.
        int length = hexString.length() / 2;
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int r = i * 2;
            try {
                d[i] = (byte) Integer.parseInt(hexString.substring(r, r + 2), 16);
            } catch (Exception e) {
                // A pair that is not valid hex becomes zero, and parsing goes on with the next
                // pair.
                d[i] = (byte) 0;
                e.printStackTrace();
            }
        }
        return d;
    }

    public static Byte[] toByteObjects(byte[] bytesPrim) {
        Byte[] bytes = new Byte[bytesPrim.length];
        for (int i = 0; i < bytesPrim.length; i++) {
            bytes[i] = bytesPrim[i];
        }
        return bytes;
    }

    public static <T> T[] concatArrays(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
