/*
 * Checks a hex string against a fixed header and a key byte, then subtracts that key from eleven
 * payload bytes and joins the signed results with colons.
 */
package com.fenvomex.ruixin.util;

/**
 * 解析以 "14fff0ff" 开头的十六进制数据包
 */
public class PacketDecoder {
    /**
     *
     * @param packet  十六进制字符串
     * @return 以 ":" 连接的 11 个解码值，校验失败时返回 "400"
     */
    public static String decodePacket(String packet) {
        // Once the header matches, the string needs at least 42 characters (21 bytes), or
        // substring throws. Non-hex digits throw NumberFormatException.
        if (packet.substring(0, 8).equals("14fff0ff")) {
            String temp = packet.substring(8, 18);
            // The key v is byte 20 (characters 40–41). Bytes 4–7 must equal v and byte 8 must
            // equal v + 15, all modulo 256.
            byte v = (byte) Integer.parseInt(packet.substring(40, 42), 16);
            if ((byte) ((byte) Integer.parseInt(temp.substring(8, 10), 16) - v) == 15
                    && (byte) ((byte) Integer.parseInt(temp.substring(6, 8), 16) - v) == 0
                    && (byte) ((byte) Integer.parseInt(temp.substring(4, 6), 16) - v) == 0
                    && (byte) ((byte) Integer.parseInt(temp.substring(2, 4), 16) - v) == 0
                    && (byte) ((byte) Integer.parseInt(temp.substring(0, 2), 16) - v) == 0) {
                byte[] buff = new byte[11];
                for (int n = 0; n < buff.length; n++) {
                    int i = Integer.parseInt(packet.substring(18 + (n * 2), 20 + (n * 2)), 16);
                    // The payload is bytes 9–19; e.g. with v = 0x10, "15" decodes to 5 and "05"
                    // decodes to -11.
                    buff[n] = (byte) ((byte) i - v);
                }
                String data = "" + buff[0];
                for (int n = 1; n < buff.length; n++) {
                    data = data + ":" + buff[n];
                }
                return data;
            }
        }
        return "400";
    }
}
