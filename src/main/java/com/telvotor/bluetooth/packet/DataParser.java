/*
 * Checks a hex string from a received advertisement against expected values and decodes its
 * payload. After an 8-character prefix check, it reads an offset byte and subtracts it from each
 * encoded field. It then compares the device type, the device ID and three address bytes in turn
 * with the device config and the stored MAC address. When all of them match, the payload bytes
 * come back as signed decimals joined by colons; every other outcome returns the string "400".
 */
package com.telvotor.bluetooth.packet;

import android.util.Log;

import com.telvotor.bluedata.DeviceConfig;
import com.telvotor.bluetooth.bean.BlueConfig;
import com.telvotor.bluetooth.util.BleCompatUtil;

public class DataParser {
    /**
     * Hex digits in the fields parse in either case, but the prefix check is case-sensitive, so
     * upper-case input is rejected.
     */
    public static String parse(DeviceConfig params, String data) {
        // 42 hex chars are needed because the offset byte is read from chars 40..41.
        if (data == null || data.length() < 42) {
            return "400";
        }
        String s = data.substring(0, 8);
        byte type,id;
        Log.e("Bun: 开始解析过滤数据", "接收的数据:"+data);
        if(s.equals("14fff0ff")){
            // Chars 8..17 hold address bytes 0, 2, 4, then id, then type, each stored with offset
            // added.
            String result = data.substring(8, 18);
            // A non-hex character here or in any later field throws NumberFormatException out of
            // this method rather than returning "400".
            byte offset=(byte)Integer.parseInt(data.substring(40, 42),16);
            // Subtraction wraps as a byte: 0x05 with offset 0x10 gives -11.
            type = (byte) ((byte) Integer.parseInt(result.substring(8, 10),16)-offset);
            Log.e("Bun: 判断条件", "接收的数据设备类型:" + type+":"+BleCompatUtil.getDeviceTypeByte(params));
            if (type == BleCompatUtil.getDeviceTypeByte(params)) {
                // The ID sits in result chars 6..7, which are data chars 14..15.
                id=(byte)((byte)Integer.parseInt(result.substring(6, 8),16)-offset);
                byte head = BleCompatUtil.getDeviceIdByte(params);
                Log.e("Bun: 判断条件", "接收的数据设备Id:" + id+":"+head);
                if(id == head) {
                    Log.e("Bun: 判断条件", "接收的数据设备Id:根号1");
                    String addrs4 = result.substring(4, 6);
                    byte addr4 = (byte) Integer.parseInt(addrs4,16);
                    Log.e("Bun: 判断条件", "接收的数据设备Id:根号2");
                    addr4 = (byte)(addr4-offset);
                    Log.e("Bun: 判断条件", "接收的数据设备地址4:" + addr4+":"+BlueConfig.macAddress[4]);
                    // This BlueConfig is the bluetooth.bean class, not the bluedata one; its
                    // static macAddress is the array PacketBuilder's constructor writes from the
                    // stored MAC string.
                    if (addr4 == BlueConfig.macAddress[4]) {
                        String addrs2 = result.substring(2, 4);
                        byte addr2 = (byte) Integer.parseInt(addrs2,16);
                        addr2 = (byte) (addr2 - offset);
                        Log.e("Bun: 判断条件", "接收的数据设备地址2:" + addr2 + ":" + BlueConfig.macAddress[2]);
                        if (addr2 == BlueConfig.macAddress[2]) {
                            String addrs0 = result.substring(0, 2);
                            byte addr0 = (byte) Integer.parseInt(addrs0,16);
                            addr0 = (byte)(addr0-offset);
                            Log.e("Bun: 判断条件", "接收的数据设备地址0:"+addr0+":"+BlueConfig.macAddress[0]);
                            if (addr0 == BlueConfig.macAddress[0]) {
                                //全部满足
                                Log.e("Bun: 判断条件", "全部满足，开始组装");
                                // The payload is getPayloadLength() bytes from char 18, so a length
                                // of 3 needs 24 chars. getPayloadLength() must be at least 1, since
                                // payload[0] is always read.
                                if (data.length() < 2L * params.getPayloadLength() + 18) {
                                    return "400";
                                }
                                byte[] payload = new byte[params.getPayloadLength()];
                                for (int i = 0; i < payload.length; i++) {
                                    payload[i] = (byte) Integer.parseInt(data.substring(2 * i + 18, 2 * i + 20),16);
                                    payload[i] =(byte)(payload[i]-offset);
                                }
                                // Example: raw bytes 11, 0e, 13 with offset 10 become 1, -2, 3 and
                                // yield "1:-2:3"; since one byte is at most 127, a success can
                                // never equal "400".
                                String mode = ""+payload[0];
                                for(int i=1;i<payload.length;i++){
                                    mode = mode+":"+payload[i];
                                }
                                Log.e("Bun: 判断条件", "组装完成");
                                return mode;
                            }
                        }
                    }
                }
            }
        }
        return "400";
    }

}
