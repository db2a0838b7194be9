/*
 * Wraps the system Bluetooth adapter reached through the config's Activity. It registers and
 * unregisters a receiver for adapter on/off state changes, and builds scan and advertise settings
 * whose modes come from BlueConfig, including that class's defaults.
 */
package com.telvotor.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.telvotor.bluedata.BlueConfig;

import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleManager {
    private BluetoothAdapter adapter;
    private BroadcastReceiver receiver;
    private BlueConfig config;

    private BleManager(BlueConfig config, BroadcastReceiver receiver) {
        this.receiver = receiver;
        // A config without an Activity makes this throw NullPointerException.
        this.adapter = ((BluetoothManager) config.getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.config = config;
    }

    public static BleManager create(BlueConfig config, BroadcastReceiver receiver) {
        return new BleManager(config, receiver);
    }


    public BluetoothLeAdvertiser getAdvertiser() {
        // Returns null when there is no adapter; the platform getter can also return null, for
        // instance while Bluetooth is off, so callers must check.
        if (adapter != null) {
            //获取蓝牙广播实例
            return adapter.getBluetoothLeAdvertiser();
        }
        Log.e(BlueCo.TAG, "蓝牙失败");
        return null;
    }

    //初始化蓝牙状态监听广播
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public ScanSettings createScanSettings() {
        // Legacy-only scanning with a 50 ms report delay makes the scanner library deliver results
        // in batches instead of one by one, and the batching is done in software rather than by
        // the controller.
        return new ScanSettings.Builder().setLegacy(true).setScanMode(config.getScanMode()).setReportDelay(50L).setUseHardwareBatchingIfSupported(false).build();
    }

    public void unregisterReceiver(Context context) {
        // Android throws IllegalArgumentException if this receiver was not registered on this
        // context.
        context.unregisterReceiver(receiver);
    }

    public AdvertiseSettings createAdvertiseSettings() {
        return new AdvertiseSettings.Builder()
                .setAdvertiseMode(config.getAdvertiseMode())
                .setConnectable(false)
                .setTimeout(0)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .build();
    }
}
