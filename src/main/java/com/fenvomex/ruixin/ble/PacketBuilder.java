package com.fenvomex.ruixin.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the smart light's (type 12) advertisement packets for PacketSender. Each packet starts
 * with the manufacturer id 0xF006 (low byte first), which ble.BleAdvertiser advertises it under.
 */
public class PacketBuilder {
    private static int lastId = 0;

    /**
     * One packet: F006, the header, the command, the id (2 bytes), the sequence, the opcode, the
     * flags, then the payload (none when null).
     */
    public static List<byte[]> build(int deviceId, int command, int sequence, byte[] header, int opcode, byte[] payload, int flags) {
        byte[] data = payload == null ? new byte[0] : payload;
        byte[] packet = new byte[2 + header.length + 6 + data.length];
        packet[0] = (byte) 0x06;
        packet[1] = (byte) 0xF0;
        System.arraycopy(header, 0, packet, 2, header.length);
        int i = 2 + header.length;
        packet[i] = (byte) command;
        packet[i + 1] = (byte) (deviceId >> 8);
        packet[i + 2] = (byte) deviceId;
        packet[i + 3] = (byte) sequence;
        packet[i + 4] = (byte) opcode;
        packet[i + 5] = (byte) flags;
        System.arraycopy(data, 0, packet, i + 6, data.length);
        List<byte[]> packets = new ArrayList<>();
        packets.add(packet);
        return packets;
    }

    /**
     * A new id for packets that address no device, 1 to 3856 in turn.
     */
    public static int nextId() {
        lastId = lastId % 3856 + 1;
        return lastId;
    }
}
