/*
 * Static helpers over a given BluetoothLeAdvertiser and DeviceConfig. Each advertiser call uses
 * the advertiser and callback passed in, so the caller owns both.
 */
package com.telvotor.bluetooth.util;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import com.telvotor.bluedata.DeviceConfig;

//广播兼容工具
public class BleCompatUtil {
    /** 广播器可用 */
    public static boolean hasAdvertiser(BluetoothLeAdvertiser advertiser) {
        // This checks only for null, not whether Bluetooth is switched on.
        return advertiser != null;
    }

    /** 结束当前广播，持续发送到此为止 */
    public static void stopAdvertising(BluetoothLeAdvertiser advertiser, AdvertiseCallback callback) {
        advertiser.stopAdvertising(callback);
    }

    /** 先停后发，换上新的数据 */
    public static void restartAdvertising(BluetoothLeAdvertiser advertiser, AdvertiseSettings settings,
                                          AdvertiseData data, AdvertiseCallback callback) {
        // Stopping with the same callback first frees it; Android refuses a start with a callback
        // whose advertisement is already running.
        advertiser.stopAdvertising(callback);
        advertiser.startAdvertising(settings, data, callback);
    }

    /** 包内设备Id对应的字节 */
    public static byte getDeviceIdByte(DeviceConfig config) {
        return config.getDeviceId();
    }

    /** 包内设备类型对应的字节 */
    public static byte getDeviceTypeByte(DeviceConfig config) {
        return config.getType();
    }
}
