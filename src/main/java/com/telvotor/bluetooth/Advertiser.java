/*
 * Lazily created shared holder for one BLE advertiser and its settings. setAdvertiser stores both,
 * and each startAdvertising call hands the most recently stored pair to
 * BleCompatUtil.restartAdvertising along with the given data and callback.
 */
package com.telvotor.bluetooth;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import com.telvotor.bluetooth.util.BleCompatUtil;

public class Advertiser {
    private volatile BluetoothLeAdvertiser advertiser;
    private volatile AdvertiseSettings settings;

    private volatile static Advertiser instance;

    public static Advertiser getInstance() {
        if (instance == null) {
            instance = new Advertiser();
        }
        return instance;
    }

    public void startAdvertising(AdvertiseData data, AdvertiseCallback advertiseCallback) {
        // Before setAdvertiser has been called, both fields are still null when passed on.
        BleCompatUtil.restartAdvertising(advertiser, settings, data, advertiseCallback);
    }

    public void setAdvertiser(AdvertiseSettings settings, BluetoothLeAdvertiser advertiser) {
        this.advertiser = advertiser;
        this.settings = settings;
    }
}
