/*
 * Holds more one-byte command and reply codes, plus a volatile PWMData buffer; all members are
 * static, so serialized instances carry no data. Some codes share a value: ReCallIdCmd and
 * RecScanReturn are both 0xEE, ReCallOnOffCmd and RecInfoLine are both 0xEF, and YYDCmdOn and
 * YYDCmdOff equal RecMusicSpeed and RecMicSpeed. A reply byte cannot tell such a pair apart, and
 * both names of a pair cannot be case labels in one switch.
 */
package com.fenvomex.ruixin.base;

import java.io.Serializable;

public class OperationBaseBeanExt implements Serializable {

    public static final byte RecColoCmd = 0; // 灯光码值
    public static final byte RecModeCmd = 1;  // 模式码值
    public static final byte RecRGBEECmd = (byte) 0x50;      //RGB配置存储码值
    public static final byte RecSpeedEECmd = (byte) 0x51;     //速度配置存储码值
    public static final byte RecRGBSpeedEECmd = (byte) 0x52;   //模式灯速配置存储码值
    public static final byte RecModeRGB = 2;   //RGB码值
    public static final byte RecColoLight = 3;
    public static final byte RecModeLight = 4;
    public static final byte RecMusicSpeed = 5;   //调整速度码值
    public static final byte RecMicSpeed = 6;   //麦克风音乐调整速度码值
    public static final byte RecSportSpeed = 7;   //动感调整速度码值
    public static final byte RecModeRGB8 = 8;   //调整RGB灯模式
    public static final byte ReCallIdCmd = (byte) 0xEE;   //查询设备信息指针
    public static final byte ReCallOnOffCmd = (byte) 0xEF;   //查询设备灯光开关指针
    public static final byte ReCallGetOff = 0x10;
    public static final byte ReCallGetOn = 0x11;
    public static final byte RecInfoLine = (byte) 0xEF;     //返回查询信息


    /**
     * As a byte, -1 is 0xFF, above every other code here.
     */
    public static final byte RecNilCmd = -1;      //空码值
    public static final byte RecScanReturn = (byte) 0xEE;     //返回查询信息
    public static final byte RecScanOffLine = (byte) 0xE5;     //返回查询信息
    public static final byte RecScanLine = (byte) 0xEA;   //返回查询信息

    public static final byte ClearAllOne = (byte) 0xF5; //清除设备代码
    public static final byte ClearCodeOne = 0x65; //开启对码

    public static final byte YYDCmdOn = 0x05;
    public static final byte YYDCmdOff = 0x06;
    public static final byte YYDConnect = 0x5a;
    public static final byte YYDConnectPattern = (byte) 0xAA;     //.配对模式
    public static final byte YYDBreak = 0x55;		//配对超时or断开连线指示


    public static final int MUSIC_UPDATE_INTERVAL = 120;
    /**
     * volatile covers only reassignment of the array reference; writes to the six elements get no
     * cross-thread visibility guarantee from it.
     */
    public static volatile byte[] PWMData = {0x00,0x00,0x00,0x00,0x00,0x00};//PWM send data




}
