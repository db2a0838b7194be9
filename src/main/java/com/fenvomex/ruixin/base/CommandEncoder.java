/*
 * Fills the first four bytes of a caller-supplied array according to an integer command selector
 * and returns that same array. Each selector either writes a fixed byte pattern or copies two to
 * four caller ints, truncated to bytes, with some selectors logging those ints. getCodeValue maps
 * the same selectors to a single code byte, which is the only thing separating selectors that
 * encode the same four bytes. The two static methods share no state, and neither calls the other.
 */
package com.fenvomex.ruixin.base;

import android.support.annotation.Nullable;
import android.util.Log;

public class CommandEncoder {

    /**
     * 编码
     */
    public static byte[] encodeCommand(int commandVal, byte[] bytes, @Nullable int... values) {
        // The array is changed in place, so the caller's array holds the result. bytes needs at
        // least four slots or an ArrayIndexOutOfBoundsException is thrown, and a selector with no
        // case, such as 25 or -1, leaves the array untouched. Selectors that read values need
        // enough entries: 6 reads two; 4, 7, 12, 13, 14, 22 and 23 read three; 5, 8, 9, 10 and 11
        // read four. If values is null or too short, the exception comes after the earlier bytes
        // of that case are already written.
        switch (commandVal) {

            // Selectors 15, 16, 21, 0, 1, 2 and 3 set only byte 0 to a fixed value and zero the
            // other three; values is never read, so it may be empty or null.
            case 15:
                bytes[0] = (byte) 0xAA;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;
            case 16:
                bytes[0] = 0x65;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;
            case 21:
                bytes[0] = (byte) 0xEE;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;

            // Selectors 22 and 23 put a fixed lead byte in front of three caller values.
            case 22:
                bytes[0] = (byte) 0xEA;
                bytes[1] = (byte) values[0];
                bytes[2] = (byte) values[1];
                bytes[3] = (byte) values[2];
                break;
            case 23:
                bytes[0] = (byte) 0xE5;
                bytes[1] = (byte) values[0];
                bytes[2] = (byte) values[1];
                bytes[3] = (byte) values[2];
                break;
            // A fixed four-byte pattern; values is ignored.
            case 24:
                bytes[0] = (byte) 0x2C;
                bytes[1] = (byte) 0x1;
                bytes[2] = (byte) 0x00;
                bytes[3] = (byte) 0xaa;
                break;

            // Selectors 17 to 20 are fixed patterns that differ only in which of the first three
            // positions hold 0x1E; byte 3 is always zero.
            case 17:
                bytes[0] = 0x00;
                bytes[1] = 0x00;
                bytes[2] = 0x1E;
                bytes[3] = 0x00;
                break;
            case 18:
                bytes[0] = 0x1E;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;
            case 19:
                bytes[0] = 0x00;
                bytes[1] = 0x1E;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;
            case 20:
                bytes[0] = 0x1E;
                bytes[1] = 0x1E;
                bytes[2] = 0x1E;
                bytes[3] = 0x00;
                break;
            case 0:
                bytes[0] = 0x5A;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;

            case 1:
                bytes[0] = 0x55;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;

            case 2:
                bytes[0] = 0x02;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;
            case 3:
                bytes[0] = 0x01;
                bytes[1] = 0x00;
                bytes[2] = 0x00;
                bytes[3] = 0x00;
                break;

            case 4: // 颜色选择（色盘）
                // The (byte) cast keeps only the low 8 bits, so values above 255 wrap: 255 is
                // stored as -1 (0xFF), 256 as 0, and 300 as 44.
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) 0x00;
                // These logs print the original ints, not the truncated bytes, so an input of 300
                // is logged as 300 while 44 is stored.
                Log.i("数据色盘r", values[0] + "");
                Log.i("数据色盘g", values[1] + "");
                Log.i("数据色盘b", values[2] + "");
                break;
            case 5: // 亮度选择
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) values[3];
                Log.i("数据亮度数据r", values[0] + "");
                Log.i("数据亮度数据g", values[1] + "");
                Log.i("数据亮度数据b", values[2] + "");
                Log.i("数据亮度百分比", values[3] + "");
                break;

            // Only two values are read, and the last two bytes are zeroed.
            case 6:
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) 0x00;
                bytes[3] = (byte) 0x00;
                break;
            case 7:
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) 0;
                break;

            // Selectors 8, 9 and 10 encode and log identically; only getCodeValue separates them,
            // giving 16, 17 and 18.
            case 8:
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) values[3];
                Log.i("数据r", values[0]+"");
                Log.i("数据g", values[1]+"");
                Log.i("数据b", values[2]+"");
                Log.i("百分比", values[3]+"");
                break;

            case 9:
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) values[3];
                Log.i("数据r", values[0]+"");
                Log.i("数据g", values[1]+"");
                Log.i("数据b", values[2]+"");
                Log.i("百分比", values[3]+"");
                break;

            case 10:
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) values[3];
                Log.i("数据r", values[0]+"");
                Log.i("数据g", values[1]+"");
                Log.i("数据b", values[2]+"");
                Log.i("百分比", values[3]+"");
                break;
            // Same encoding as selector 5; getCodeValue gives 10 here and 9 for 5.
            case 11: // 亮度选择
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) values[3];
                Log.i("数据亮度数据r", values[0] + "");
                Log.i("数据亮度数据g", values[1] + "");
                Log.i("数据亮度数据b", values[2] + "");
                Log.i("数据亮度百分比", values[3] + "");
                break;

            // Selectors 4, 12, 13 and 14 all write three values and a zero byte 3; they differ in
            // logging and in code value (13, 14, 12 and 15).
            case 12: // 色盘
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) 0x00;
                Log.i("数据色盘r", values[0] + "");
                Log.i("数据色盘g", values[1] + "");
                Log.i("数据色盘b", values[2] + "");
                break;

            case 13:
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) 0x00;
                break;

            case 14:
                bytes[0] = (byte) values[0];
                bytes[1] = (byte) values[1];
                bytes[2] = (byte) values[2];
                bytes[3] = (byte) 0x00;
                Log.i("数据r", values[0] + "");
                Log.i("数据g", values[1] + "");
                Log.i("数据b", values[2]+"");
                break;


        }
        // Returns the same reference that was passed in, not a copy.
        return bytes;
    }

    // 命令类型对应的代码值，未列出的为 0
    public static byte getCodeValue(int value) {
        // Selectors 0, 1, 15, 16, 21, 22, 23 and any unknown int fall through to 0. Some codes are
        // shared: 4 and 17 to 20 all give 13, and 2 and 3 both give 7.
        byte b = 0;
        switch (value) {
            case 24:
                // As an unsigned byte, -1 is 0xFF.
                b = -1;
                break;
            case 17:
                b = 13;
                break;
            case 18:
                b = 13;
                break;
            case 19:
                b = 13;
                break;
            case 20:
                b = 13;
                break;
            case 2:
                b = 7;
                break;
            case 3:
                b = 7;
                break;

            case 11:
                b = 10;
                break;
            case 9:
                b = 17;
                break;
            case 10:
                b = 18;
                break;
            case 12:
                b = 14;
                break;
            case 4:
                b = 13;
                break;

            case 5:
                b = 9;
                break;
            case 7:
                b = 11;
                break;
            case 8:
                b = 16;
                break;

            case 6:
                b = 8;
                break;
            case 13:
                b = 12;
                break;
            case 14:
                b = 15;
                break;
        }

        return b;
    }


}
