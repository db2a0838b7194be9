/*
 * Robolectric tests of BluetoothBroadcaster. Each test enables the shadow Bluetooth adapter and
 * initialises the broadcaster through start(). It then either reads back what was advertised or
 * feeds scan results to the shadow scanner. On the advertise path, startDataSendExt runs, the main
 * looper idles, and Packets.read decodes the shadow advertiser's last manufacturer data. On the
 * scan path, scan() queues results before startDataScan, the test waits for a scan callback to be
 * registered, and the main looper then runs so the results reach the BlueExtListener. The
 * broadcaster is a static singleton, so tests share it unless its field is reset by reflection.
 */
package com.telvotor.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.telvotor.bluedata.BlueConfig;
import com.telvotor.bluedata.DeviceConfig;
import com.telvotor.bluedata.SignalConfig;
import com.telvotor.bluetooth.face.BlueExtListener;
import com.telvotor.bluetooth.util.DataUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBroadcasterTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private BluetoothBroadcaster start() {
        // Enables the shadow adapter first; the advertiser and scanner read later come from this
        // same default adapter.
        shadowOf(adapter).setEnabled(true);
        DataUtil.init();
        // Bytes 0, 2 and 4 of this address (0x11, 0x33, 0x55) are what the tests expect at the
        // head of each decoded packet and in each scanned record.
        DataUtil.getAppDataBean().UUidMac = "11:22:33:44:55:66";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothBroadcaster.init(new BlueConfig.Builder().setActivity(activity).setAdvertiseInterval(1000).build());
        return BluetoothBroadcaster.getInstance();
    }

    private byte[] advertised(BluetoothBroadcaster broadcaster, byte[] signal) {
        broadcaster.startDataSendExt(new SignalConfig.Builder().setData(signal).build());
        // Runs the tasks posted to the main looper so that the advertising has started before the
        // shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 65520 is 0xFFF0, the same manufacturer id that the scan() records carry as bytes F0 FF
        // (little-endian); the clone gives the caller its own copy of the shadow's array.
        return shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getManufacturerSpecificData().get(65520).clone();
    }

    @Test
    public void getInstanceBeforeInitAnswersNull() throws Exception {
        // A new process: no init has run yet.
        Field instance = BluetoothBroadcaster.class.getDeclaredField("sInstance");
        // sInstance is private and static; nulling it makes getInstance behave as before any init,
        // whatever earlier tests left behind.
        instance.setAccessible(true);
        instance.set(null, null);
        assertNull(BluetoothBroadcaster.getInstance());
    }

    @Test
    public void sendAdvertisesTheBuiltPacketOfEachSignal() {
        BluetoothBroadcaster broadcaster = start();
        // Two different signals are sent so the test shows that each send replaces the advertised
        // data rather than keeping the first.
        byte[] first = advertised(broadcaster, new byte[]{7, 3, 5, 1, 9, 8, 6});
        byte[] second = advertised(broadcaster, new byte[]{7, 4, 6, 1, 2, 3, 4});
        assertEquals(1, broadcaster.blueType());
        // Address bytes 0, 2, 4, then the signal: id, type, command, data.
        assertArrayEquals(new byte[]{0x11, 0x33, 0x55, 7, 3, 5, 1, 9, 8, 6}, java.util.Arrays.copyOf(Packets.read(first), 10));
        assertArrayEquals(new byte[]{0x11, 0x33, 0x55, 7, 4, 6, 1, 2, 3, 4}, java.util.Arrays.copyOf(Packets.read(second), 10));
    }

    @Test
    public void scannedPacketOfTheDeviceReachesTheListenerAndAnotherIdDoesNot() throws Exception {
        BluetoothBroadcaster broadcaster = start();
        final List<String> decoded = new ArrayList<>();
        final List<String> raw = new ArrayList<>();
        broadcaster.addDataScanListener(new BlueExtListener() {
            @Override
            public void callbackData(String data) {
                decoded.add(data);
            }

            @Override
            public void callbackDataNot(String address, String data) {
                raw.add(data);
            }
        });
        // Both results sit in the shadow scanner before startDataScan runs: id 7 belongs to the
        // configured device, and id 8 does not.
        scan(7, -68);
        scan(8, -88);
        // Only device id 7 of type 15 should be decoded; the id-8 result is expected to appear in
        // the raw list alone.
        broadcaster.startDataScan(new DeviceConfig.Builder().setDeviceId((byte) 7).setType((byte) 15).setPayloadLength(3).build());
        // Polls up to 50 times, 20 ms apart (about one second), until a scan callback is
        // registered, idling the main looper each round so that posted work can run.
        for (int i = 0; i < 50 && shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives posted work 200 ms of looper time to deliver the queued results to the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, raw.size());
        // 14 ff f0 ff is the record head built by scan(): the length 20, the manufacturer-specific
        // type, then the company id 0xFFF0.
        assertTrue(raw.get(0).startsWith("14fff0ff"));
        assertEquals(1, decoded.size());
        // -68 is the rssi of the id-7 result, and 2:-3:4 are its three payload bytes once the
        // offset e is taken off.
        assertEquals("1.0:-68:2:-3:4", decoded.get(0));
        broadcaster.stopDataScan();
    }

    /** An advertisement from device {@code id}, type 15, of this phone (address 11:..:55), payload 2, -3, 4. */
    private void scan(int id, int rssi) {
        // Each of the 16 plain bytes is stored plus e, and e itself goes in the last byte, so a
        // reader recovers them by subtracting it; for example, id 7 is sent as 0x17.
        byte e = 0x10;
        byte[] plain = {0x11, 0x33, 0x55, (byte) id, 15, 2, -3, 4, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] record = new byte[21];
        // 0x14 = 20 counts the bytes after it: the type, two id bytes, 16 payload bytes and e.
        record[0] = 0x14;
        record[1] = (byte) 0xFF;
        record[2] = (byte) 0xF0;
        record[3] = (byte) 0xFF;
        for (int i = 0; i < plain.length; i++) {
            record[4 + i] = (byte) (plain[i] + e);
        }
        record[20] = e;
        // The address ends in 0 followed by the id, for example 00:11:22:33:44:07 for id 7.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:0" + id),
                ScanRecord.parseFromBytes(record), rssi, 0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
    }
}
