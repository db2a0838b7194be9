/*
 * Singleton around the adapter's BLE advertiser. init must run first: until then getInstance
 * returns null, and start and stop rely on the advertiser it fetched. start joins prefix and
 * payload, takes the first two bytes as the manufacturer id and advertises the rest. The
 * advertisement is non-connectable, at high power, with no timeout, and it lasts until stop.
 */
package com.fenvomex.ruixin.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import java.util.Arrays;

/**
 * Advertises LightController's frames on the phone's BLE advertiser.
 */
public class BluetoothHelper {
    private static BluetoothHelper instance;
    private BluetoothLeAdvertiser advertiser;
    /**
     * The same callback object serves every start and stop, so stopAdvertising ends the
     * advertisement this helper started.
     */
    private final AdvertiseCallback callback = new AdvertiseCallback() {
    };

    public static void init(BluetoothAdapter adapter) {
        if (instance == null) {
            instance = new BluetoothHelper();
        }
        // It is fetched again on each init, so a repeat call swaps the advertiser but keeps the
        // same instance.
        instance.advertiser = adapter.getBluetoothLeAdvertiser();
    }

    public static BluetoothHelper getInstance() {
        return instance;
    }

    /**
     * Advertises prefix then payload; as in ble.BleAdvertiser, the first two bytes are the
     * manufacturer id (little-endian) and the rest its data. mode is an AdvertiseSettings mode.
     */
    public void start(byte[] prefix, byte[] payload, int mode) {
        byte[] packet = Arrays.copyOf(prefix, prefix.length + payload.length);
        System.arraycopy(payload, 0, packet, prefix.length, payload.length);
        // The bytes are read low byte first. For example, a packet starting 0x06, 0xF0 gives id
        // 0xF006, and advertising starts from byte 2 on.
        int id = ((packet[1] & 0xff) << 8) | (packet[0] & 0xff);
        AdvertiseData data = new AdvertiseData.Builder()
                .addManufacturerData(id, Arrays.copyOfRange(packet, 2, packet.length))
                .build();
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(mode)
                .setConnectable(false)
                .setTimeout(0)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .build();
        advertiser.startAdvertising(settings, data, callback);
    }

    public void stop() {
        advertiser.stopAdvertising(callback);
    }
}
