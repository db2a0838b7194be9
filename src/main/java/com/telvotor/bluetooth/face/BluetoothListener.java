/*
 * Single callback that reports a boolean through state; BlueExtInterface.setBluetoothListener
 * takes it.
 */
package com.telvotor.bluetooth.face;

//蓝牙开关状态监听
public interface BluetoothListener {
    void state(boolean isConn);
}
