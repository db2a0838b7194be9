/*
 * Gathers the constants and process-wide state used to build and read command bytes: millisecond
 * timing values, byte tables of command codes, eight-byte header marks, and lookup tables that map
 * a type position to an id, a mipmap resource or a label. Every member is static, so all callers
 * share the same arrays and counters. Marking an array final fixes only its reference, so its
 * elements can still be written.
 */
package com.fenvomex.ruixin.base;

import com.fenvomex.ruixin.R;

import java.io.Serializable;

/**
 * Java serialization writes no static fields, so a serialized instance of this class carries no
 * data.
 */
public class OperationBaseBean implements Serializable {

    public static final int AFTER_DEVELOPMENT=12;
    public static final int UPDATE_INTERVAL=300;
    public static final int AD_RAND_NUMBER_TIME=100;
    public static final int BT_DI_MS=1000;          //定时时间  1 秒
    /**
     * These build on the 1000 ms step of BT_DI_MS: BT_DEL_CODE_TIME and BT_SEND_CODE_TIME are both
     * 5000, and BT_SEND_TIME is 10000.
     */
    public static final int BT_DEL_CODE_TIME=1000*5;
    public static final int BT_SEND_CODE_TIME=1000*5;
    public static final int BT_SEND_TIME=1000*10;//10 秒

    /**
     * The codes form on/off pairs from 0x40 to 0x49, with each off code one above its on code; the
     * same ten values are the first ten entries of YuBaCommand and the last ten of FanCommand.
     */
    public static final byte SWITCH_ON_CMD = 0x40;
    public static final byte SWITCH_OFF_CMD = 0x41;
    public static final byte SWITCH1_ON_CMD = 0x42;
    public static final byte SWITCH1_OFF_CMD = 0x43;
    public static final byte SWITCH2_ON_CMD = 0x44;
    public static final byte SWITCH2_OFF_CMD = 0x45;
    public static final byte SWITCH3_ON_CMD = 0x46;
    public static final byte SWITCH3_OFF_CMD = 0x47;
    public static final byte SWITCH4_ON_CMD = 0x48;
    public static final byte SWITCH4_OFF_CMD = 0x49;

    /**
     * Differs from headMarkNew only in bytes 3 to 6 (0-based); the first three bytes and the last
     * byte match.
     */
    public static byte[] headMarkOld={(byte) 0x71,(byte) 0x0F,(byte) 0x55,(byte) 0x71,(byte) 0x91,(byte) 0x7D,(byte) 0x6B,(byte) 0xCF};

    public static byte[] headMarkNew={(byte) 0x71,(byte) 0x0F,(byte) 0x55,(byte) 0x63,(byte) 0x5B,(byte) 0x16,(byte) 0x2C, (byte) 0xCF};
    /**
     * Starts with the same bytes as headMarkNew but is a separate array, so editing or replacing
     * one leaves the other unchanged.
     */
    public static byte[] headMark={(byte) 0x71,(byte) 0x0F,(byte) 0x55,(byte) 0x63,(byte) 0x5B,(byte) 0x16,(byte) 0x2C, (byte) 0xCF};
    public static byte[] localMacAddress={0x00,0x00,0x00,0x00,0x00,0x00};//MAC ADDRESS IN PHONE
    /**
     * Each of the 13 entries equals its own index, so RecMode[i] is i for i from 0 to 12.
     */
    public static byte[] RecMode={0,0x01,0x02,0x03,0x04,0x05,6,7,8,9,0x0A,0x0B,0x0C};
    public static byte[] ADRCommand={(byte) 'Z',(byte) 'z',(byte) 'j',(byte) 'U'};
    public static byte[] RecCommand={(byte) 0x81,(byte) 0x80};
    /**
     * Sixteen entries, where LedCommand[i] is i + 1, running from 0x01 to 0x10.
     */
    public static byte[] LedCommand={0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0A,0x0B,0x0C,0x0D,0x0E,0x0F,0x10};
    public static byte[] FanLedCommand={0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0A,0x20,0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x28,0x29};
    /**
     * 0x29 comes before 0x28 at positions 8 and 9, so the table is not sorted and its order must
     * be kept as written.
     */
    public static byte[] FanCommand={0x05,0x06,0x22,0x23,0x24,0x25,0x26,0x27,0x29,0x28,0x40,0x41,0x42,0x43,0x44,0x45,0x46,0x47,0x48,0x49};
    /**
     * Like FanCommand and KongCommand, this table begins with 0x05 and 0x06, the values of
     * YYDCmdOn and YYDCmdOff; it and KongCommand end with 0x5A and 0x55, the values of YYDConnect
     * and YYDBreak.
     */
    public static byte[] WarmCommand={0x05,0x06,0x21,0x22,0x23,0x31,0x30,0x45,0x46,0x44,0x47,0x0B,0x0C,0x42,0x43,0x5A,0x55};
    public static byte[] KongCommand={0x05,0x06,0x31,0x30,0x20,0x21,0x22,0x23,0x24,0x42,0x43,0x45,0x46,0x44,0x47,0x48,0x49,0x4A,0x4B,0x5A,0x55};
    public static byte[] YuBaCommand={0x40,0x41,0x42,0x43,0x44,0x45,0x46,0x47,0x48,0x49,0x50,0x51,0x52,0x53,0x54};
    public static byte[] JSQCommand={0x40,0x41,0x42};
    /**
     * A distinct array from the volatile PWMData in OperationBaseBeanExt, so a write to one is not
     * seen through the other.
     */
    public static byte[] PWMData = {0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * A plain shared int starting at 0, so lastPacketId++ is not atomic.
     */
    public static int lastPacketId=0;

    /**
     * typeId, typeI and typeBgImg each hold 16 entries. In typeId the value 0 sits at indices 0, 6
     * and 7, so a search for 0 by value stops at index 0.
     */
    public static final int[] typeId ={0, 1000, 1001, 1002, 18,19,0,0,1,2,7,6,9,3,4,5};
    /**
     * All values are distinct, so a search by value finds at most one index; 13, 14, 17 and 18 are
     * absent.
     */
    public static final int[] typeI ={0,11,12,15,16,19,1,2,3,4,5,6,7,8,9,10};

    /**
     * Holds only 10 entries, so indices 10 to 15 of the 16-entry tables fall outside it.
     */
    public static final int[] typeImg ={R.mipmap.ic_light,R.mipmap.type_anniu,R.mipmap.ic_socket,R.mipmap.ic_flyfell,R.mipmap.ic_fan_2,R.mipmap.ic_conditioner,R.mipmap.ic_warmer,R.mipmap.ic_toys,R.mipmap.ic_rice_cooker,R.mipmap.ic_humidification};
    public static final int[] typeBgImg ={R.mipmap.ic_type_r_deng,R.mipmap.ic_type_r_deng_z,R.mipmap.ic_type_r_zhideng_z,R.mipmap.nuangong_ico_1,R.mipmap.yuba_ico_1,R.mipmap.jiashiqi_ico_1,R.mipmap.ic_type_r_switch,R.mipmap.ic_type_r_shocket,R.mipmap.ic_type_r_fengshandeng,R.mipmap.ic_type_r_fengshan,R.mipmap.ic_type_r_kongtiao,R.mipmap.ic_type_r_qunuanqi,R.mipmap.ic_type_r_chashuiji,R.mipmap.ic_type_r_toy,R.mipmap.ic_type_r_dianfanbao,R.mipmap.ic_type_r_jiashiqi};
    /**
     * Every icon list from here through yubaIcoImg begins with a resource that also appears in
     * typeBgImg. This one begins with the first three.
     */
    public static final int[] dengIcoImg ={R.mipmap.ic_type_r_deng,R.mipmap.ic_type_r_deng_z,R.mipmap.ic_type_r_zhideng_z,R.mipmap.deng_ico_1,R.mipmap.deng_ico_2,R.mipmap.deng_ico_3,R.mipmap.deng_ico_4,R.mipmap.deng_ico_5,R.mipmap.deng_ico_6,R.mipmap.deng_ico_7,R.mipmap.deng_ico_8,R.mipmap.deng_ico_9,R.mipmap.deng_ico_10,R.mipmap.deng_ico_11};
    public static final int[] kaiguanIcoImg ={R.mipmap.ic_type_r_switch};
    public static final int[] chazuoIcoImg ={R.mipmap.ic_type_r_shocket,R.mipmap.chazuo_ico_1,R.mipmap.chazuo_ico_2,R.mipmap.chazuo_ico_3,R.mipmap.chazuo_ico_4,R.mipmap.chazuo_ico_5};
    public static final int[] dengshanIcoImg ={R.mipmap.ic_type_r_fengshandeng,R.mipmap.dengshan_ico_1,R.mipmap.dengshan_ico_2,R.mipmap.dengshan_ico_3,R.mipmap.dengshan_ico_4,R.mipmap.dengshan_ico_5,R.mipmap.dengshan_ico_6,R.mipmap.dengshan_ico_7,R.mipmap.dengshan_ico_8};
    public static final int[] fengshanIcoImg ={R.mipmap.ic_type_r_fengshan,R.mipmap.fengshan_ico_1,R.mipmap.fengshan_ico_2,R.mipmap.fengshan_ico_3,R.mipmap.fengshan_ico_4,R.mipmap.fengshan_ico_5,R.mipmap.fengshan_ico_6,R.mipmap.fengshan_ico_7};
    public static final int[] kongtiaoIcoImg ={R.mipmap.ic_type_r_kongtiao,R.mipmap.kongtiao_ico_1,R.mipmap.kongtiao_ico_2,R.mipmap.kongtiao_ico_3,R.mipmap.kongtiao_ico_4,R.mipmap.kongtiao_ico_5,R.mipmap.kongtiao_ico_6,R.mipmap.kongtiao_ico_7,R.mipmap.kongtiao_ico_8};
    public static final int[] diannuanqiIcoImg ={R.mipmap.ic_type_r_qunuanqi,R.mipmap.diannuan_ico_1,R.mipmap.diannuan_ico_2,R.mipmap.diannuan_ico_3,R.mipmap.diannuan_ico_4,R.mipmap.diannuan_ico_5,R.mipmap.diannuan_ico_6,R.mipmap.diannuan_ico_7,R.mipmap.diannuan_ico_8};
    public static final int[] jiashiqiIcoImg ={R.mipmap.jiashiqi_ico_1,R.mipmap.jiashiqi_ico_2};
    public static final int[] nuangongIcoImg ={R.mipmap.nuangong_ico_1};
    public static final int[] yubaIcoImg ={R.mipmap.yuba_ico_1,R.mipmap.yuba_ico_2,R.mipmap.yuba_ico_3,R.mipmap.yuba_ico_4,R.mipmap.yuba_ico_5};

    /**
     * Holds 13 entries in a different order from typeBgImg: position 3 here is ic_type_r_switch_s,
     * while there it is nuangong_ico_1.
     */
    public static final int[] typeBgImgs= {R.mipmap.ic_type_r_deng_s,R.mipmap.ic_type_r_deng_z_s,R.mipmap.ic_type_r_zhideng_s,R.mipmap.ic_type_r_switch_s,R.mipmap.ic_type_r_shocket_s,R.mipmap.ic_type_r_fengshandeng_s,R.mipmap.ic_type_r_fengshan_s,R.mipmap.ic_type_r_kongtiao_s,R.mipmap.ic_type_r_qunuanqi_s,R.mipmap.ic_type_r_chashuiji,R.mipmap.ic_type_r_toy,R.mipmap.ic_type_r_dianfanbao,R.mipmap.ic_type_r_jiashiqi};
    /**
     * Holds 15 labels, valid at indices 0 to 14, one fewer than typeBgImg.
     */
    public static String[]  typeText ={"灯","灯控","智灯","暖宫带","浴霸","加湿器","开关","插座","灯扇","风扇","空调","电暖器","茶水机","玩具","电饭煲"};


    /**
     * Start at 0 and false and are shared by every caller.
     */
    public static long nowSendReInfoTime = 0;
    public static boolean nowHaveDoReInfo = false;
    /**
     * Ten values, each fitting in 24 bits with a zero top byte.
     */
    public final static int colorList[] = {0xFF0000, 0xB22222, 0x00FF00, 0x008080, 0x0000FF, 0x4169E1, 0xFFFF00, 0x00FFFF, 0x800080, 0xFFFFFF};

}
