/*
 * Packs the shared deviceId and deviceType together with five caller bytes into one packet and
 * hands it to the BluetoothBroadcaster singleton, through either its auto send or its extended
 * send. For the same arguments, the logging and non-logging variants build identical bytes. Every
 * send also steps the shared sequence counter. stopSend halts sending through the same
 * broadcaster.
 */
package com.fenvomex.ruixin.util;

import android.util.Log;

import com.telvotor.bluetooth.BluetoothBroadcaster;
import com.telvotor.bluedata.SignalConfig;

/**
 * Sends 7-byte commands; the quiet variants skip logging.
 */
public class BleCommandSender {
    /**
     * Stepped by every send and wrapped after 255, so it stays within 0..255, e.g. 254 → 255 → 0.
     */
    private static int sequence = 0;
    /**
     * Public and static, so a value set here becomes the first byte of every later packet from all
     * four send methods.
     */
    public static byte deviceId = 0;
    /**
     * Second byte of every packet; it stays 0x0F unless reassigned.
     */
    public static byte deviceType = (byte) 0x0F;

    /**
     * The packet is deviceId, deviceType, command, flags, then arg0 to arg2. The log labels p0 to
     * p4 number these five bytes in packet order.
     */
    public static void sendAuto(byte flags, byte command, byte arg0, byte arg1, byte arg2) {
        Log.i("se", "deviceId:" + deviceId + " deviceType:" + deviceType + " p0:" + command + " p1:" + flags + " p2:" + arg0 + " p3:" + arg1 + " p4:" + arg2);
        // Argument order differs from packet order: flags is the first parameter but the fourth
        // byte, and command is the second parameter but the third byte.
        BluetoothBroadcaster.getInstance().startAutoDataSend(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, command, flags, arg0, arg1, arg2})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    /**
     * Builds and logs the same packet as sendAuto but passes it to startDataSendExt instead of
     * startAutoDataSend.
     */
    public static void sendExt(byte flags, byte command, byte arg0, byte arg1, byte arg2) {
        Log.i("se", "deviceId:" + deviceId + " deviceType:" + deviceType + " p0:" + command + " p1:" + flags + " p2:" + arg0 + " p3:" + arg1 + " p4:" + arg2);
        BluetoothBroadcaster.getInstance().startDataSendExt(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, command, flags, arg0, arg1, arg2})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    /**
     * Builds the same bytes as sendAuto for the same arguments.
     */
    public static void sendAutoQuiet(byte flags, byte command, byte arg0, byte arg1, byte arg2) {
        BluetoothBroadcaster.getInstance().startAutoDataSend(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, command, flags, arg0, arg1, arg2})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    /**
     * Builds the same bytes as sendExt for the same arguments.
     */
    public static void sendExtQuiet(byte flags, byte command, byte arg0, byte arg1, byte arg2) {
        BluetoothBroadcaster.getInstance().startDataSendExt(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, command, flags, arg0, arg1, arg2})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    /**
     * Calls stopDataSend on the broadcaster singleton and leaves the sequence counter as it is.
     */
    public static void stopSend() {
        BluetoothBroadcaster.getInstance().stopDataSend();
    }
}
