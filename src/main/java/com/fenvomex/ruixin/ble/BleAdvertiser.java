/*
 * Wraps a raw byte packet as a BLE manufacturer-data advertisement with fixed low-latency,
 * connectable, high-power settings. Starting and stopping are both handed to the BleAdvertiser of
 * the util package, and each start first stops the previous advertisement.
 */
package com.fenvomex.ruixin.ble;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import java.util.Arrays;

public class BleAdvertiser {

    private static BleAdvertiser instance;



    public static BleAdvertiser getInstance(Context mContext) {
        if (instance == null) {
            instance = new BleAdvertiser();
        }
        return instance;
    }

    private int manufacturerId = 0xf006;




    public synchronized void startAdvertising(byte[] packet) {
        // Stopping first keeps only one packet on air at a time.
        stopAdvertising();
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // The packet must hold at least two bytes. Bytes 0 and 1 form the manufacturer ID, low
        // byte first, so 0x06 then 0xF0 gives 0xF006, and the remaining bytes become the data.
        int id = ((packet[1] & 0xff) << 8) | ((int) (packet[0]) & 0xff);

        builder.addManufacturerData(id, Arrays.copyOfRange(packet, 2, packet.length));

        AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(true)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .build();

        com.fenvomex.ruixin.util.BleAdvertiser.getInstance().startAdvertising(advertiseSettings, builder.build());
    }

    public synchronized void stopAdvertising() {
        com.fenvomex.ruixin.util.BleAdvertiser.getInstance().stopAdvertise();
    }
}
