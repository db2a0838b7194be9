package com.telvotor.bluetooth;

import com.telvotor.bluetooth.packet.PacketBuilder;

/** Reads back what PacketBuilder put into an advertisement. */
public final class Packets {
    /** The packet head: xorKey bit-reversed in its send order, then 0xCF, 0x0C. */
    public static final byte[] HEAD = {(byte) 0x8E, (byte) 0xF0, (byte) 0xAA, 0x34, 0x68, (byte) 0xDA, (byte) 0xC6, (byte) 0xCF, 0x0C};

    /**
     * Undoes the channel-37 whitening of a copy of the 21 advertised bytes, checks the head, and
     * takes the random byte off the fields left unwhitened: address byte 0, the signal's bytes 1
     * (device type) and 4 to 6.
     */
    public static byte[] openFields(byte[] advertised) {
        byte[] p = advertised.clone();
        PacketBuilder.create().dewhiten(0x25, p, 21);
        for (int i = 0; i < HEAD.length; i++) {
            if (p[i] != HEAD[i]) {
                throw new AssertionError("head byte " + i + " is " + p[i]);
            }
        }
        byte r = p[20];
        return new byte[]{(byte) (p[9] - r), (byte) (p[13] - r), (byte) (p[16] - r), (byte) (p[17] - r), (byte) (p[18] - r)};
    }
}
