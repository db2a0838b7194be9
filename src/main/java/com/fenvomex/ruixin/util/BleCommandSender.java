package com.fenvomex.ruixin.util;

import android.util.Log;

import com.telvotor.bluetooth.BluetoothBroadcaster;
import com.telvotor.bluedata.SignalConfig;

/**
 * Sends 7-byte commands; the quiet variants skip logging.
 */
public class BleCommandSender {
    /**
     * Advances by one on every send from 0 to 255, then wraps to 0.
     */
    private static int sequence = 0;
    /**
     * Static fields shared by all sends; set them before calling a send method.
     */
    public static byte deviceId = 0;
    public static byte deviceType = (byte) 0x0F;

    /**
     * The packet is deviceId, deviceType, then p1 before p0, then p2 to p4. The log labels follow
     * the same swap, so "p0" in the log shows the p1 argument.
     */
    public static void sendAuto(byte p0, byte p1, byte p2, byte p3, byte p4) {
        byte se = (byte) sequence;
        Log.i("se", "deviceId:" + deviceId + " deviceType:" + deviceType + " p0:" + p1 + " p1:" + p0 + " p2:" + p2 + " p3:" + p3 + " p4:" + p4);
        BluetoothBroadcaster.getInstance().startAutoDataSend(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, p1, p0, p2, p3, p4})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    /**
     * Same packet and log as sendAuto, but sent through startDataSendExt.
     */
    public static void sendExt(byte p0, byte p1, byte p2, byte p3, byte p4) {
        byte se = (byte) sequence;
        Log.i("se", "deviceId:" + deviceId + " deviceType:" + deviceType + " p0:" + p1 + " p1:" + p0 + " p2:" + p2 + " p3:" + p3 + " p4:" + p4);
        BluetoothBroadcaster.getInstance().startDataSendExt(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, p1, p0, p2, p3, p4})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    /**
     * Same packet as sendAuto with no log line; the sequence still advances.
     */
    public static void sendAutoQuiet(byte p0, byte p1, byte p2, byte p3, byte p4) {
        BluetoothBroadcaster.getInstance().startAutoDataSend(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, p1, p0, p2, p3, p4})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    /**
     * Same packet as sendExt with no log line; the sequence still advances.
     */
    public static void sendExtQuiet(byte p0, byte p1, byte p2, byte p3, byte p4) {
        BluetoothBroadcaster.getInstance().startDataSendExt(new SignalConfig.Builder()
                .setData(new byte[]{deviceId, deviceType, p1, p0, p2, p3, p4})
                .build());
        if (sequence < 255) {
            sequence++;
        } else {
            sequence = 0;
        }
    }

    public static void stopSend() {
        BluetoothBroadcaster.getInstance().stopDataSend();
    }
}
