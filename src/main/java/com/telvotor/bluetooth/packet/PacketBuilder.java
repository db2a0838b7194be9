/*
 * Turns a device type and data bytes into manufacturer-specific advertise data, scrambled in the
 * style of Bluetooth LE whitening. Fields are laid into a static 40-byte working table and a
 * random byte is picked. A checksum of the fields is stored, then the random byte is added to each
 * field and four of them are whitened with it as seed. Finally indices 0..32 are whitened with
 * seed 37, and bytes 12..32 go out through the static 21-byte output buffer. Both arrays are
 * static and shared by every instance, while the register state belongs to each instance.
 */
package com.telvotor.bluetooth.packet;

import android.bluetooth.le.AdvertiseData;
import android.util.Log;

import com.telvotor.bluetooth.bean.BlueConfig;
import com.telvotor.bluetooth.util.DataUtil;

import java.util.Arrays;

public class PacketBuilder {
    private byte[] state = new byte[8];
    private static volatile byte[] outputBuffer = new byte[21];
    private static volatile byte[] scrambleTable = new byte[]{
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00};

    private PacketBuilder() {
        loadUuidMac();
    }

    //蓝牙广播包工厂类
    public static PacketBuilder create() {
        return new PacketBuilder();
    }

    //白化
    private void whiten(byte[] data, byte size) {
        for (byte i = 0; i < size; i++) {
            byte s = 0;
            for (byte e = 0; e < 8; e++) {
                // Takes bit e of the input, XORs it with the next register bit and puts the result
                // back at bit e, so bits run low to high even for negative bytes.
                s += (byte) ((byte) (1 & data[i] >> e) ^ shiftRegister()) << e;
            }
            data[i] = s;
        }
    }

    private void loadUuidMac() {
        String companyMAC = DataUtil.getAppDataBean().UUidMac;
        if (companyMAC != null) {
            String[] s=companyMAC.split(":");
            for(int i = 0; i < s.length; i++){
                // Each colon-separated part is parsed as hex, so "c8" becomes (byte) 200, which is
                // -56; a null MAC string leaves macAddress as it was.
                BlueConfig.macAddress[i] =(byte) Integer.parseInt(s[i],16);
            }
        }
    }

    private void loadSeed(byte seed) {
        state[0] = 0x01;
        for (byte u = 1; u < 7; u++) {
            // The register starts with 1, then seed bits 5 down to 0; seed 0x25 (100101) gives
            // 1,1,0,0,1,0,1, and seed bits 6 and 7 are ignored.
            state[u] = (byte) ((seed >> 6 - u) & 0x01);
        }
    }

    private void buildPayload(byte type, byte[] data) {
        loadFields(data);
        scrambleTable[26] = type;
        scrambleTable[27] = data[3];
        scrambleTable[28] = data[4];
        scrambleTable[29] = data[5];
        scrambleTable[30] = data[6];
        //随机数，避开37、38、39
        scrambleTable[32] = (byte) (250 * Math.random());
        scrambleTable[32] &= 0x7F;
        if (scrambleTable[32] == 37) {
            scrambleTable[32] = 0x1b;
        }else if (scrambleTable[32] == 38){
            scrambleTable[32] = 0x30;
        }else if (scrambleTable[32] == 39){
            scrambleTable[32] = 0x3b;
        }
        //累加校验和
        for (byte i = 21; i < 31; i++) {
            // Sums the ten bytes at 21..30 into 31, wrapping as a byte, before the random value is
            // added to them; it relies on index 31 having been cleared at the end of the previous
            // call.
            scrambleTable[31] += scrambleTable[i];
        }
        //各字节加上随机数
        scrambleTable[21] =  (byte)(scrambleTable[21] + scrambleTable[32]);
        scrambleTable[22] =  (byte)(scrambleTable[22] + scrambleTable[32]);
        scrambleTable[23] =  (byte)(scrambleTable[23] + scrambleTable[32]);
        scrambleTable[24] =  (byte)(scrambleTable[24] + scrambleTable[32]);
        scrambleTable[25] =  (byte)(scrambleTable[25] + scrambleTable[32]);
        scrambleTable[26] =  (byte)(scrambleTable[26] + scrambleTable[32]);
        scrambleTable[27] =  (byte)(scrambleTable[27] + scrambleTable[32]);
        scrambleTable[28] =  (byte)(scrambleTable[28] + scrambleTable[32]);
        scrambleTable[29] =  (byte)(scrambleTable[29] + scrambleTable[32]);
        scrambleTable[30] =  (byte)(scrambleTable[30] + scrambleTable[32]);
        scrambleTable[31] =  (byte)(scrambleTable[31] + scrambleTable[32]);
        //按随机种子白化部分字节
        outputBuffer[0] = scrambleTable[22];
        outputBuffer[1] = scrambleTable[24];
        outputBuffer[2] = scrambleTable[26];
        outputBuffer[3] = scrambleTable[27];
        //使用种子
        loadSeed(scrambleTable[32]);
        whiten(outputBuffer, (byte) 4);
        scrambleTable[22] = outputBuffer[0];
        scrambleTable[24] = outputBuffer[1];
        scrambleTable[26] = outputBuffer[2];
        scrambleTable[27] = outputBuffer[3];
        //按频点37白化全队数据
        loadSeed((byte) 0x25);//通道：频点
        // Whitening starts at index 0, so indices 0..11 use up 96 register bits and only the later
        // stream reaches the bytes that are sent.
        whiten(scrambleTable, (byte) 33);
        for (byte i = 0; i < 21; i++) {
            outputBuffer[i] = scrambleTable[i + 12];
        }
        for (byte i = 0; i < 33; i++) {
            scrambleTable[i] = 0;
        }
    }

    //移位寄存器，每次输出一位
    private byte shiftRegister() {
        // The output is the old state[6], which also feeds back into state[0], while state[3] XOR
        // state[6] goes into state[4].
        byte temp = (byte) (state[3] ^ state[6]);
        state[3] = state[2];
        state[2] = state[1];
        state[1] = state[0];
        state[0] = state[6];
        state[6] = state[5];
        state[5] = state[4];
        state[4] = temp;
        return state[0];
    }

    //按位倒序
    private byte reverseBits(byte data) {
        byte temp = 0;
        // Example: 0x01 becomes 0x80 and 0x0F becomes 0xF0; only bit 0 is read at each step.
        for (byte i = 0; i < 8; i++) {
            temp <<= 1;
            if ((data & 0x01) != 0) {
                temp |= 0x01;
            }
            data >>= 1;
        }
        return temp;
    }

    private void loadFields(byte[] data) {
        scrambleTable[12] = reverseBits(BlueConfig.xorKey[0]);
        scrambleTable[13] = reverseBits(BlueConfig.xorKey[1]);
        scrambleTable[14] = reverseBits(BlueConfig.xorKey[2]);

        scrambleTable[15] = reverseBits(BlueConfig.xorKey[6]);
        scrambleTable[16] = reverseBits(BlueConfig.xorKey[5]);
        scrambleTable[17] = reverseBits(BlueConfig.xorKey[4]);
        scrambleTable[18] = reverseBits(BlueConfig.xorKey[3]);

        scrambleTable[19] = (byte) 0xCF;
        scrambleTable[20] = (byte) 0x0C;

        //MAC
        scrambleTable[21] = BlueConfig.macAddress[0];
        scrambleTable[22] = BlueConfig.macAddress[2];
        scrambleTable[23] = BlueConfig.macAddress[4];
        scrambleTable[24] = data[0];
        scrambleTable[25] = data[1];
    }

    public AdvertiseData buildAdvertiseData(byte type, byte[] data) {
        buildPayload(type, data);
        // 65520 is 0xFFF0; the data is built from the shared static buffer.
        return new AdvertiseData.Builder().addManufacturerData(65520, outputBuffer).build();
    }

    public AdvertiseData dewhiten(int seed, byte[] data, int size) {
        Log.i("反白化前", Arrays.toString(data));
        // size must be at most 28, since the copy lands at index 12 of the 40-byte table; the
        // caller's array is overwritten with the result.
        System.arraycopy(data, 0, scrambleTable, 12, size);
        loadSeed((byte) seed);
        // Whitening size + 12 bytes from index 0 mirrors buildPayload's layout, so seed 37 applied
        // to the 21 sent bytes reverses the outer pass, because XOR with the same bit stream
        // cancels.
        whiten(scrambleTable, (byte) (size + 12));
        System.arraycopy(scrambleTable, 12, data, 0, size);
        Arrays.fill(scrambleTable, (byte) 0);
        Log.i("反白化后", toHexString(data));
        return new AdvertiseData.Builder().addManufacturerData(3953, data).build();
    }

    public String toHex(byte b){
        String[] hexa =
                {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
        int h = b >> 4 & 0xf;
        int l = b & 0xf;
        return hexa[h]+hexa[l];
    }

    public String toHexString(byte[] buf){
        String dis = "";
        for(int i =0;i<buf.length;i++){
            dis+=toHex(buf[i]);
        }
        return dis;
    }

    public AdvertiseData buildRawData(byte[] data) {
        return new AdvertiseData.Builder().addManufacturerData(3953, data).build();
    }

}
