/*
 * Checks that Deal.send, given CMD, AUTO and a warm belt's stored values, advertises a packet
 * under manufacturer id 65520 (0xFFF0). Packets.read decodes the packet into fields that carry the
 * phone's address byte, the belt's id and type, command 1, the heat flag, and the belt's
 * temperature, mode and level.
 */
package com.fenvomex.ruixin.deal;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.util.BleCommandSender;
import com.fenvomex.ruixin.util.DeviceStore;
import com.telvotor.bluedata.BlueConfig;
import com.telvotor.bluetooth.BluetoothBroadcaster;
import com.telvotor.bluetooth.Packets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealTest {
    @Test
    public void autoCommandAdvertisesTheWarmBeltsExtValues() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The first byte of this address, 0x21, is expected back in the packet's first address
        // field.
        DeviceStore.getInstance().UUidMac = "21:00:00:00:00:00";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothBroadcaster.init(new BlueConfig.Builder().setActivity(activity).setAdvertiseInterval(1000).build());
        DeviceStore.addDevice(15, 0, 0, 0, "Warm belt");
        HomeListItemBean belt = DeviceStore.getItem(DeviceStore.getHomeItems().size() - 1);
        // Ext entries 8, 11, 10 and 12 hold heat, temperature, mode and level. With massage (ext
        // 9) off they should come back as flags 1, then 50, 3 and 60.
        belt.ext.get(8).b = true;
        belt.ext.get(11).i = 50;
        belt.ext.get(10).i = 3;
        belt.ext.get(12).i = 60;
        // BleCommandSender keeps the device type and id in static fields, so they are set from the
        // belt before sending, with the id parsed as a decimal string.
        BleCommandSender.deviceType = (byte) belt.typeI;
        BleCommandSender.deviceId = (byte) Integer.parseInt(belt.id, 10);

        Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO, belt.ext.get(8).b, belt.ext.get(9).b,
                belt.ext.get(11).i, belt.ext.get(10).i, belt.ext.get(12).i, (byte) 0, (byte) 0, (byte) 0);
        // Runs anything the send posted to the main thread before the advertisement is read.
        shadowOf(Looper.getMainLooper()).idle();

        byte[] advertised = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(65520);
        // The decoded fields are indexed as the assertion below reads them: 0 is the address, then
        // 3 to 9 are the id, type, command and data.
        byte[] f = Packets.read(advertised);
        // Address byte 0, then id, type 15, command 1 (CMD), flags (heat on), temperature, mode, level.
        assertArrayEquals(new byte[]{0x21, (byte) belt.noId, 15, 1, 1, 50, 3, 60},
                new byte[]{f[0], f[3], f[4], f[5], f[6], f[7], f[8], f[9]});
    }
}
