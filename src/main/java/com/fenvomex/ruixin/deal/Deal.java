package com.fenvomex.ruixin.deal;

import com.fenvomex.ruixin.util.BleCommandSender;

/**
 * Commands of the warm belt (type 15), sent through BleCommandSender to the device that
 * BleCommandSender.deviceId and deviceType name. The command byte is the SendNum's code; then
 * the flags (bit 0 heat, bit 1 massage) and either the state (temperature, mode, level) or, to
 * pair and un-pair, the id code.
 */
public class Deal {

    public enum SendNum {
        CMD(0x01), SCAN(0x02), TONGBU(0x03), DUI_MA(0x04), CLR_MA(0x05);

        final byte code;

        SendNum(int code) {
            this.code = (byte) code;
        }
    }

    /**
     * AUTO sends once and ends by itself; MANUAL keeps sending until reset.
     */
    public enum SendState {
        AUTO, MANUAL
    }

    public static void send(SendNum num, SendState state, boolean heat, boolean massage, int temperature, int mode,
                            int level, byte id0, byte id1, byte id2) {
        byte flags = (byte) ((heat ? 1 : 0) | (massage ? 2 : 0));
        boolean pairing = num == SendNum.DUI_MA || num == SendNum.CLR_MA;
        byte p2 = pairing ? id0 : (byte) temperature;
        byte p3 = pairing ? id1 : (byte) mode;
        byte p4 = pairing ? id2 : (byte) level;
        if (state == SendState.AUTO) {
            BleCommandSender.sendAuto(flags, num.code, p2, p3, p4);
        } else {
            BleCommandSender.sendExt(flags, num.code, p2, p3, p4);
        }
    }

    /**
     * Ends the command being sent.
     */
    public static void reset() {
        BleCommandSender.stopSend();
    }
}
