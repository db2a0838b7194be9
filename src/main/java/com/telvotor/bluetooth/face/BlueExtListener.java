package com.telvotor.bluetooth.face;

//扫描数据监听
public interface BlueExtListener {
    /** 解析成功的数据："距离:rssi:载荷" */
    void callbackData(String data);

    /** 每条扫描记录：设备地址与原始十六进制数据 */
    void callbackDataNot(String address, String data);
}
