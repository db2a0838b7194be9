/*
 * Serializable per-device record kept as public fields with defaults. It covers identity, type,
 * fan and light settings, four wall switches, heating and cooling settings, air-conditioner mode
 * and direction, a canvas position, and nested extension and item lists. Callers read and write
 * the fields directly, since no method checks ranges.
 */
package com.fenvomex.ruixin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeListItemBean implements Serializable {
    /**
     * id, name and address start null, unlike the lists below.
     */
    public String id;
    public String name;
    public String address;
    public long time=0;
    public int type;//设备型号
    public int typeI;
    public int noId;//第几位标识

    //风控
    public int windType=0;
    public int colorTemperature=0;
    public int brightness=0;

    public int speedNum=0;
    public int speedPosition=0;

    public boolean lightRgb =false; //灯光开关
    public boolean fanLightZhengFan=false;
    public boolean fuLight=false;
    /**
     * Both fan fields start at 3, not 0.
     */
    public int typeFan=3;
    public int typeFanPosition=3;

    public boolean fulizi=false;
    public boolean openOff=false;

    //墙灯
    public boolean switch1=false;
    public boolean switch2=false;
    public boolean switch3=false;
    public boolean switch4=false;
    public int switchType=1;

    //地暖
    public int hotCool=0;
    public int coolDu=19; //默认是19度
    //分体空调
    public int fengxiang=0;
    public int k_mode=0;
    /**
     * Both canvas coordinates default to 150.
     */
    public float x=150;//在画布中的 x 位置
    public float y=150;//在画布中的 y 位置
    public int lx=50;
    public int sx=50;
    public boolean pingxian=true;//默认是在线
    public long yuyuetime=0;

    public int hotDu=35;
    public int hotDang=0;
    public int hotDang2=0;

    public int leftSelect=0;

    /**
     * These lists start empty, so they can be appended to without a null check.
     */
    public List<ExtDataBean> ext = new ArrayList<>();

    public List<ListItemBean> integerList = new ArrayList<>();
}
