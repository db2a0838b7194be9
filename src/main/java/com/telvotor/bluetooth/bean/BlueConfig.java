package com.telvotor.bluetooth.bean;

//广播包公共参数
public class BlueConfig {
    /** 本机地址，PacketBuilder 由 UUidMac 载入 */
    public static byte[] macAddress = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /** 包头标识，与应用 OperationBaseBean.headMark 相同 */
    public static byte[] xorKey = {(byte) 0x71, (byte) 0x0F, (byte) 0x55, (byte) 0x63, (byte) 0x5B, (byte) 0x16, (byte) 0x2C, (byte) 0xCF};
}
