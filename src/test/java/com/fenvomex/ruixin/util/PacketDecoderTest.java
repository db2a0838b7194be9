/*
 * Checks PacketDecoder.decodePacket on hex reports built by report(): type 0x0F yields its eleven
 * values joined by colons, another type yields "400".
 */
package com.fenvomex.ruixin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketDecoderTest {
    /** A report of {@code type}, every byte offset by 0x20, carrying 1 to 11. */
    private static String report(int type) {
        StringBuilder s = new StringBuilder("14fff0ff20202020");
        // Each byte is two lowercase hex digits after adding 0x20, so type 0x0F is written "2f"
        // and value 1 "21".
        s.append(String.format("%02x", type + 0x20));
        for (int i = 1; i <= 11; i++) {
            s.append(String.format("%02x", i + 0x20));
        }
        return s.append("20").toString();
    }

    @Test
    public void decodesAReportOfType0x0FAndRejectsAnotherType() {
        assertEquals("1:2:3:4:5:6:7:8:9:10:11", PacketDecoder.decodePacket(report(0x0F)));
        assertEquals("400", PacketDecoder.decodePacket(report(0x0B)));
    }
}
