/*
 * Builds command frames, stamps them and mixes their tail bytes for LightController. buildFrame
 * lays out op, two key bytes, mode bytes, two zero bytes and a tail, zero-padded to at least 14
 * bytes; setByteAt, copyInto and increment change the array in place and return it; scramble
 * rewrites bytes 8 to 13 from a random seedTable row and bit rotations.
 */
package com.fenvomex.ruixin.bluetooth;

public class PacketCodec {
    public static final byte[] zeroBlock = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0,0,0};
    public static final byte[] emptyBytes={};
    public static byte[] defaultPayload = new byte[14];
    public static byte[] unusedBytes = {};
    private static byte[][] seedTable = new byte[64][3];

    public static byte[] buildFrame(byte op, byte[] keySlot, byte[] mode, byte[] tail) {
        Byte[] bytesConcated = ByteUtils.concatArrays(
                new Byte[]{op},
                ByteUtils.toByteObjects(keySlot),
                ByteUtils.toByteObjects(mode),
                new Byte[]{(byte) 0, (byte) 0},
                ByteUtils.toByteObjects(tail)
        );
        // A level command has 1 + 2 + 3 + 2 = 8 bytes and is padded to 14; longer frames keep
        // their own length.
        byte[] frame = new byte[Math.max(bytesConcated.length, zeroBlock.length)];
        for (int i = 0; i < bytesConcated.length; i++) {
            frame[i] = bytesConcated[i].byteValue();
        }
        return frame;
    }

    public static byte[] adjustKey(byte[] key, byte[] otherKey) {
        // Only the second byte can change: if both keys share it, its low bit is set, so 0xB0
        // becomes 0xB1.
        byte[] result = {key[0], key[1]};
        if (key[1] == otherKey[1]) {
            result[1] = (byte) (otherKey[1] | 1);
        }
        return result;
    }

    public static byte[] setByteAt(byte[] b, int index, byte state) {
        b[index] = state;
        return b;
    }

    public static byte[] copyInto(byte[] state, int index, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            state[index + i] = bytes[i];
        }
        return state;
    }

    /**
     * Treats the last three bytes as a big-endian counter: {0, 0, -1} plus 1 gives {0, 1, 0}; a
     * carry happens only when the new last byte is exactly 0.
     */
    public static byte[] increment(byte[] bytes, int amount) {
        bytes[bytes.length - 1] = (byte) (bytes[bytes.length - 1] + amount);
        if (bytes[bytes.length - 1] == 0) {
            bytes[bytes.length - 2] = (byte) (bytes[bytes.length - 2] + 1);
            if (bytes[bytes.length - 2] == 0) {
                bytes[bytes.length - 3] = (byte) (bytes[bytes.length - 3] + 1);
            }
        }
        return bytes;
    }

    public static byte[] keyFromId(String id) {
        // The last three characters plus "0" form four hex digits, so an id ending "A1B" gives
        // {0xA1, 0xB0}.
        id = id.substring(id.length() - 3);
        return ByteUtils.hexToBytes(id + "0");
    }

    // fills bytes 8..10 from a random table entry, then mixes bytes 8..13
    public static byte[] scramble(byte[] bytes) {
        byte[] temp = new byte[6];
        byte randomKey = (byte) (((int) (Math.random() * 64.0d)) & 63);
        bytes[8] = seedTable[randomKey][0];
        bytes[8] = (byte) (bytes[8] | (((int) (Math.random() * 64.0d)) & 3));
        bytes[9] = seedTable[randomKey][1];
        bytes[10] = seedTable[randomKey][2];

        // Copies bytes 8 to 13 first, so the writes below read only the original values.
        for (byte i = (byte) 0; i < (byte) 6; i += (byte) 1) {
            temp[i] = bytes[i + 8];
        }
        // Each byte is rotated right by temp[0] & 3 plus its own offset of 0 to 4, so the amount
        // stays within 0 to 7.
        temp[1] = rotateBits(temp[1], temp[0] & 3);
        temp[2] = rotateBits(temp[2], (temp[0] & 3) + 2);
        temp[3] = rotateBits(temp[3], (temp[0] & 3) + 4);
        temp[4] = rotateBits(temp[4], (temp[0] & 3) + 1);
        temp[5] = rotateBits(temp[5], (temp[0] & 3) + 3);
        // The three masks 0x85, 0x48 and 0x32 share no bits and together make 0xFF, so each output
        // bit comes from one input bit; the same holds for bytes 9 to 13.
        bytes[8] = (byte) (temp[0] & 133);
        bytes[8] = (byte) (bytes[8] | (temp[4] & 72));
        bytes[8] = (byte) (bytes[8] | (temp[5] & 50));
        bytes[9] = (byte) (temp[1] & 160);
        bytes[9] = (byte) (bytes[9] | (temp[0] & 82));
        bytes[9] = (byte) (bytes[9] | (temp[5] & 13));
        bytes[10] = (byte) (temp[2] & 144);
        bytes[10] = (byte) (bytes[10] | (temp[1] & 73));
        bytes[10] = (byte) (bytes[10] | (temp[4] & 38));
        bytes[11] = (byte) (temp[3] & 146);
        bytes[11] = (byte) (bytes[11] | (temp[2] & 69));
        bytes[11] = (byte) (bytes[11] | (temp[0] & 40));
        bytes[12] = (byte) (temp[4] & 145);
        bytes[12] = (byte) (bytes[12] | (temp[3] & 68));
        bytes[12] = (byte) (bytes[12] | (temp[2] & 42));
        bytes[13] = (byte) (temp[5] & 192);
        bytes[13] = (byte) (bytes[13] | (temp[3] & 41));
        bytes[13] = (byte) (bytes[13] | (temp[1] & 22));

        return bytes;
    }

    private static byte rotateBits(byte num, int rotate) {
        byte[] rotations = new byte[]{(byte) 0xFF, 0x7F, 0x3F, 0x1F, 0x0F, 0x07, 0x03, 0x01};
        // The mask clears bits brought in by sign extension before >>>, and the byte cast drops
        // the left shift's high bits; rotateBits(0x01, 1) gives 0x80.
        if (rotate % 8 != 0) {
            return (byte) ((rotations[rotate % 8] & (num >>> (rotate % 8))) | (num << (8 - (rotate % 8))));
        }
        return num;
    }
}
