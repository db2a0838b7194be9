package com.telvotor.bluetooth;

import com.telvotor.bluetooth.packet.PacketBuilder;

import java.lang.reflect.Method;

/** Reads back the fields of an advertised packet, with the app's own whitening undone. */
public final class Packets {
    /** The packet head: xorKey bit-reversed in its send order, then 0xCF. */
    public static final byte[] HEAD = {(byte) 0x8E, (byte) 0xF0, (byte) 0xAA, 0x34, 0x68, (byte) 0xDA, (byte) 0xC6, (byte) 0xCF};

    /**
     * The 21 advertised bytes as sent: address bytes 0, 2 and 4, the device id, the device type,
     * the command, four data bytes and the checksum. Undoes the channel-37 whitening, checks the
     * head and, for an encrypted packet (0x0C), the random byte's inner whitening and offset.
     */
    public static byte[] read(byte[] advertised) {
        byte[] p = advertised.clone();
        PacketBuilder builder = PacketBuilder.create();
        builder.dewhiten(0x25, p, 21);
        for (int i = 0; i < HEAD.length; i++) {
            if (p[i] != HEAD[i]) {
                throw new AssertionError("head byte " + i + " is " + p[i]);
            }
        }
        if (p[8] == 0x0C) {
            byte r = p[20];
            byte[] inner = {p[10], p[12], p[14], p[15]};
            try {
                Method seed = PacketBuilder.class.getDeclaredMethod("loadSeed", byte.class);
                Method whiten = PacketBuilder.class.getDeclaredMethod("whiten", byte[].class, byte.class);
                seed.setAccessible(true);
                whiten.setAccessible(true);
                seed.invoke(builder, r);
                whiten.invoke(builder, inner, (byte) 4);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            p[10] = inner[0];
            p[12] = inner[1];
            p[14] = inner[2];
            p[15] = inner[3];
            for (int i = 9; i < 20; i++) {
                p[i] = (byte) (p[i] - r);
            }
        }
        byte[] fields = new byte[11];
        System.arraycopy(p, 9, fields, 0, 11);
        return fields;
    }

}
