/*
 * The Bluetooth module's calls as the app sees them. It takes a single listener for the adapter's
 * state and scan-data listeners that are added and removed. Sending a SignalConfig has several
 * start variants (auto, fast, plain and ext, each with Diy, NoFan or Timer forms) and two stops.
 * Scanning is started and updated with a DeviceConfig, and lifecycle calls take a Context.
 */
package com.telvotor.bluetooth.face;

import android.content.Context;

import com.telvotor.bluedata.DeviceConfig;
import com.telvotor.bluedata.SignalConfig;

//蓝牙模块对外接口
public interface BlueExtInterface {
    void setBluetoothListener(BluetoothListener bluetoothListener);

    void addDataScanListener(BlueExtListener blueExtListener);

    void removeDataScanListener(BlueExtListener blueExtListener);

    void startAutoDataSend(SignalConfig config);

    void startAutoDataSendDiy(SignalConfig config);

    void startAutoDataSendDiyNoFan(SignalConfig config);

    void startAutoDataSendDiyTimer(SignalConfig config);

    void startDataFastSend(SignalConfig config);

    void startDataFastSendDiy(SignalConfig config);

    void startDataFastSendDiyNoFan(SignalConfig config);

    void startDataSend(SignalConfig signalConfig);

    void startDataSendDiy(SignalConfig signalConfig);

    void startDataSendDiyNoFan(SignalConfig signalConfig);

    void startDataSendExt(SignalConfig signalConfig);

    void startDataSendExtDiy(SignalConfig signalConfig);

    void startDataSendExtDiyNoFan(SignalConfig signalConfig);

    void stopDataSend();

    void stopDataSendExt();

    void startDataScan(DeviceConfig scanConfig);

    void stopDataScan();

    void updateDataScan(DeviceConfig scanConfig);

    void initBroad(Context context);

    int blueType();

    void onDestroy(Context context);
}
