/*
 * Static entry point: init builds the broadcaster from a config that has an Activity and keeps its
 * instance, which get() then returns.
 */
package com.telvotor.bluetooth;

import android.util.Log;

import com.telvotor.bluedata.BlueConfig;
import com.telvotor.bluetooth.face.BlueExtInterface;
import com.marker.annotation.type.api.ClassMarker;

//蓝牙模块管理
@ClassMarker
public final class BlueCo {
    public static final String TAG = "Bun";
    private static BlueCo blueCo;
    private BlueExtInterface blueExtInterface;

    /** 获取管理类 */
    public static BlueExtInterface get() {
        // Throws NullPointerException until an init call has succeeded.
        return blueCo.blueExtInterface;
    }


    /** 初始化蓝牙模块 */
    public static void init(BlueConfig config) {
        // Any exception is logged and swallowed rather than reaching the caller.
        try {
            if (config.getActivity() != null) {
                // Each successful call replaces the stored instance with a fresh one.
                synchronized (BlueCo.class) {
                        BluetoothBroadcaster.init(config);
                        blueCo = new BlueCo();
                        blueCo.blueExtInterface = BluetoothBroadcaster.getInstance();
                    }
            } else {
                Log.e(TAG, "蓝牙模块配置参数缺少-Activity");
            }
        } catch (Exception e) {
            Log.e(TAG, "蓝牙模块初始化出现异常", e);
        }
    }

}
