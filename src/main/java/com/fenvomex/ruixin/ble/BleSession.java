/*
 * Static values shared by the whole process; BleLightController writes header and PacketSender
 * puts it into each packet.
 */
package com.fenvomex.ruixin.ble;

public class BleSession {
    public static String deviceName = null;
    public static byte[] header = null;
    public static int counter = 0;
}
