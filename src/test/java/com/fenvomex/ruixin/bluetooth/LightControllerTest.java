/*
 * Robolectric tests of the frames LightController advertises. Before each test, Bluetooth is
 * enabled, BluetoothHelper gets the adapter, a type 11 lamp is added to the store, and the
 * controller is bound to that lamp's noId. Each command replaces the last advertisement. frame()
 * rebuilds that advertisement into 14 bytes: opcode, two key bytes, brightness, colour temperature
 * and level, then a sequence number at byte 6. The tests check the opcodes, the key taken from the
 * id, a sequence that rises by one per command, 0 to 255 level bytes, and that advertising ends
 * after a second.
 */
package com.fenvomex.ruixin.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.fenvomex.ruixin.util.DeviceStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

@RunWith(RobolectricTestRunner.class)
public class LightControllerTest {
    /**
     * The adapter's shadow gives access to the advertiser and its last data.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ShadowBluetoothLeAdvertiser advertiser;

    @Before
    public void lamp() {
        shadowOf(adapter).setEnabled(true);
        advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        BluetoothHelper.init(adapter);
        DeviceStore.addDevice(11, 0, 0, 0, "Lamp");
        // The lamp just added is the last home item, and its noId is what the controller is bound
        // to.
        int noId = DeviceStore.getItem(DeviceStore.getHomeItems().size() - 1).noId;
        LightController.init(null, noId);
    }

    /** The advertised frame: manufacturer id = frame bytes 0 and 1, data = bytes 2 to 13. */
    private byte[] frame() {
        android.util.SparseArray<byte[]> data = advertiser.getLastAdvertisingData().getManufacturerSpecificData();
        // The manufacturer id forms the frame's first two bytes, low byte first. Opcode 17 with
        // key byte 0x00 arrives as id 0x0011, giving frame bytes 17 and 0.
        int id = data.keyAt(0);
        byte[] rest = data.valueAt(0);
        byte[] frame = new byte[rest.length + 2];
        frame[0] = (byte) id;
        frame[1] = (byte) (id >> 8);
        System.arraycopy(rest, 0, frame, 2, rest.length);
        return frame;
    }

    @Test
    public void powerAndBrightnessFramesCarryOpcodeKeyAndSequenceThenStopAfterASecond() throws Exception {
        // The device id "001" gives the key 00 10.
        String id = DeviceStore.getItem(DeviceStore.getHomeItems().size() - 1).id;
        // hexToBytes reads the four hex digits as two bytes, high byte first, and these must match
        // frame bytes 1 and 2.
        byte[] key = ByteUtils.hexToBytes(id.substring(id.length() - 3) + "0");
        LightController.getInstance().powerOn();
        byte[] on = frame();
        LightController.getInstance().powerOff();
        byte[] off = frame();
        LightController.getInstance().setBrightness(50);
        byte[] bright = frame();
        // 14 bytes are the 2 of the manufacturer id plus 12 bytes of data.
        assertEquals(14, on.length);
        assertEquals(17, on[0]);
        assertEquals(16, off[0]);
        assertEquals(33, bright[0]);
        for (byte[] f : new byte[][]{on, off, bright}) {
            assertEquals(key[0], f[1]);
            assertEquals(key[1], f[2]);
        }
        // The sequence byte rises by one per command, so on, off and brightness carry three
        // consecutive values.
        assertEquals(on[6] + 1, off[6]);
        assertEquals(off[6] + 1, bright[6]);
        // The three commands share one active advertisement instead of adding one each.
        assertEquals(1, advertiser.getAdvertisementRequestCount());

        // The test sleeps in real time past one second, then runs what the main looper holds, and
        // expects no advertisement to be left.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, advertiser.getAdvertisementRequestCount());
    }

    @Test
    public void levelAndColourFramesCarryTheirBytesAfterTheKey() throws Exception {
        LightController lamp = LightController.getInstance();
        lamp.setBrightness(40);
        byte[] dim = frame();
        Thread.sleep(300); // the arc sends at most every 250 ms
        lamp.setBrightness(69);
        // Bytes 3 to 5: brightness, colour temperature and level, 0 to 255.
        assertArrayEquals(new byte[]{(byte) (0.4f * 255), -1, -1}, Arrays.copyOfRange(dim, 3, 6));
        // After setBrightness(69), the brightness byte must equal (byte) (0.6f × 255), that is
        // 153, held as -103.
        assertEquals((byte) (0.6f * 255), frame()[3]);
        lamp.setCoolWhite();
        // Cool white gives colour temperature 0 and leaves the level at 255.
        assertArrayEquals(new byte[]{0, -1}, Arrays.copyOfRange(frame(), 4, 6));
        lamp.setLevelHalf();
        // Half level puts colour temperature back at 255 and the level at 127.
        assertArrayEquals(new byte[]{-1, 127}, Arrays.copyOfRange(frame(), 4, 6));
        // The colour follows the key: mode 4 is red and blue.
        lamp.setMode(4);
        byte[] purple = frame();
        // Opcode 34 carries the mode, under the same first key byte as the dim frame.
        assertEquals(34, purple[0]);
        assertEquals(dim[1], purple[1]);
        // Bytes 3 to 5 read 255, 0, 255.
        assertArrayEquals(new byte[]{-1, 0, -1}, Arrays.copyOfRange(purple, 3, 6));
    }
}
