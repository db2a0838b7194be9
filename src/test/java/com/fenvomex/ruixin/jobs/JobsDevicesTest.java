/*
 * Robolectric tests for the device screens, grouped by job, each reached from the device's home
 * tile. Each test resets static state into a new process holding one stored device, starts the app
 * through App, opens the tile and taps controls as a finger would. Results are read from the last
 * advertisement, from the screen's text, and from the device as a fresh process reads it back from
 * file. The advertisement is either an 0xFFF0 packet, a lamp frame, or an 0xF006 packet from the
 * smart lamp's send thread. Device answers are injected as scan results into every running scan,
 * and the same reset runs after each test.
 */
package com.fenvomex.ruixin.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvomex.ruixin.App;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.ble.BleLightController;
import com.fenvomex.ruixin.ble.PacketSender;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.WearSmartConnectDialogFragment;
import com.fenvomex.ruixin.view.group.OperationGroupSocketFragment;
import com.fenvomex.ruixin.view.group.OperationGroupSwitchFragment;
import com.fenvomex.ruixin.view.group.OperationGroupTeaFragment;
import com.fenvomex.ruixin.view.operation.OperationBathMasterFragment;
import com.fenvomex.ruixin.view.operation.OperationHumidifierFragment;
import com.fenvomex.ruixin.view.operation.OperationSocketFragment;
import com.fenvomex.ruixin.view.operation.OperationSwitchFragment;
import com.fenvomex.ruixin.view.operation.OperationTeaFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationSmartLampFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationSmartLightFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationWearSmartFragment;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.telvotor.bluetooth.BluetoothBroadcaster;
import com.telvotor.bluetooth.Packets;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 30 to 37: the device screens, each reached from its home tile. */
@RunWith(RobolectricTestRunner.class)
public class JobsDevicesTest {
    /**
     * The running app of the current test, set by start() and used for top() and string lookups.
     */
    private App app;

    /** A new process with one device of type and mode, the app started and the device's tile opened. */
    private Fragment open(int type, int mode) throws Exception {
        add(type, mode);
        return start();
    }

    /** A new process whose store holds one device of type and mode, to prepare before start(). */
    private static HomeListItemBean add(int type, int mode) throws Exception {
        // The reset comes first, so the new device is the only one in the store, at index 0.
        newProcess();
        // Type and mode choose the screen. As job30 shows, type 7 opens OperationTeaFragment at
        // mode 0 and OperationGroupTeaFragment at mode 1.
        DeviceStore.addDevice(type, mode, 0, 0, "Dev");
        // Tests set fields on the returned item before start(), and the app opens with them, as
        // job31's switchType shows.
        return DeviceStore.getItem(0);
    }

    /** Starts the app and taps the first tile; returns the device's screen. */
    private Fragment start() {
        // App.start enables Bluetooth, grants the permissions, agrees on the logo screen if asked,
        // and moves on to CoreActivity and the home screen.
        app = App.start();
        app.open(0);
        // The fragment now in fl_container is taken as the opened screen, and each test checks its
        // class.
        return app.core.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * A new process: the store read again, no event bus yet, no broadcaster scan timer yet, and no
     * smart lamp send thread still advertising.
     */
    private static void newProcess() throws Exception {
        // Setting the store's static data to null makes the next access read it from file again.
        App.freshStore();
        // The check skips the stop when no smart lamp controller has been made yet.
        if (BleLightController.getInstance() != null) {
            stop(BleLightController.getInstance().packetSender);
        }
        // Clearing EventBus's default instance drops the subscribers left by earlier screens, and
        // the next getDefault() builds a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Cancelling the static scan timer ends its thread and queued tasks. Nulling it leaves the
        // next start to make a new timer.
        Field timer = BluetoothBroadcaster.class.getDeclaredField("scanTimer");
        timer.setAccessible(true);
        if (timer.get(null) != null) {
            ((Timer) timer.get(null)).cancel();
        }
        timer.set(null, null);
    }

    /** Leaves no screen of this test listening to the next one's events and scans. */
    @After
    public void endProcess() throws Exception {
        // The same reset at the end stops this test's timer, lamp thread and subscribers from
        // acting while the next test runs.
        newProcess();
    }

    private static View view(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The dialog the screen shows now. */
    private static BaseDialogFragment dialog(Fragment screen) {
        // Takes the first child fragment, so the screen is expected to show one dialog at a time.
        return (BaseDialogFragment) screen.getChildFragmentManager().getFragments().get(0);
    }

    /** Fields of the last 0xFFF0 packet: address 0, 2, 4, id, type, command, data0..3, checksum. */
    private static byte[] packet() {
        // 0xFFF0 is the manufacturer id of device packets, and the test fails here if nothing has
        // been advertised under it.
        byte[] advertised = App.advertised(0xFFF0);
        assertNotNull("nothing advertised", advertised);
        // With the layout above, index 3 is the id, 4 the type, 5 the command and 6 to 9 the data
        // bytes, as the tests read them.
        return Packets.read(advertised);
    }

    /** The first device as the app reads it back from its file in a new process. */
    private static HomeListItemBean saved() {
        // A fresh read from file shows only what the screen saved, not unsaved changes in memory.
        App.freshStore();
        return DeviceStore.getItem(0);
    }

    /** The whole advertised packet of a lamp: manufacturer id (low byte first), then its data. */
    private static byte[] lampFrame() {
        // keyAt(0) and valueAt(0) take the single manufacturer entry. Written low byte first, the
        // id gives the opcode in frame[0] and the key in frame[1] and frame[2].
        SparseArray<byte[]> data = App.advertiser().getLastAdvertisingData().getManufacturerSpecificData();
        byte[] rest = data.valueAt(0);
        byte[] frame = new byte[rest.length + 2];
        frame[0] = (byte) data.keyAt(0);
        frame[1] = (byte) (data.keyAt(0) >> 8);
        System.arraycopy(rest, 0, frame, 2, rest.length);
        return frame;
    }

    /**
     * A device answers through the phone's BLE scanner: an advertisement to this phone (address
     * 0) from device id of type, with payload p, handed to every running scan.
     */
    private static void answer(int id, int type, int... p) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Every plain byte goes out as its value plus this key, wrapping within a byte, and the
        // key itself goes last. For example, id 3 is sent as 0x13.
        byte key = 0x10;
        byte[] plain = new byte[16];
        // Address bytes 0 to 2 stay 0, addressing this phone. Id and type follow, then payload
        // bytes 5 to 15, so p can hold at most 11 values.
        plain[3] = (byte) id;
        plain[4] = (byte) type;
        for (int i = 0; i < p.length; i++) {
            plain[5 + i] = (byte) p[i];
        }
        byte[] record = new byte[21];
        // 0x14, which is 20, is the length of the AD structure: the type byte, two id bytes, 16
        // data bytes and the key.
        record[0] = 0x14;
        record[1] = (byte) 0xFF;
        // Manufacturer id 0xFFF0 is written low byte first.
        record[2] = (byte) 0xF0;
        record[3] = (byte) 0xFF;
        for (int i = 0; i < plain.length; i++) {
            record[4 + i] = (byte) (plain[i] + key);
        }
        record[20] = key;
        // parseFromBytes builds the record the scanner would deliver, with manufacturer data under
        // 0xFFF0, and a timestamp of 0.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -68, 0);
        // Copying the callback list lets a callback start or stop scans while the loop runs,
        // without a ConcurrentModificationException.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // 300 ms of looper time lets the app act on the answer before the test reads the results.
        App.idle(300);
    }

    /** The warm belt (type 15) answers. */
    private static void belt(int id, int... p) {
        answer(id, 15, p);
    }

    /** Waits for the broadcaster's scan, which its timer thread starts on the main thread. */
    private static void awaitBeltScan() throws InterruptedException {
        // Polls up to 100 times, each with 20 ms of real sleep and 10 ms of looper time, because
        // the scan is started from a timer thread and then run on the main looper.
        for (int i = 0; i < 100 && !beltScanStarted(); i++) {
            Thread.sleep(20);
            App.idle(10);
        }
        assertTrue(beltScanStarted());
    }

    private static boolean beltScanStarted() {
        // The scan's start is recognised by the log message the app writes under tag Bun, which
        // ShadowLog keeps for the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Bun")) {
            if (item.msg.equals("蓝牙看门狗到点重启")) {
                return true;
            }
        }
        return false;
    }

    /** Ends the smart lamp's send thread, which would otherwise go on advertising into later tests. */
    private static void stop(PacketSender sender) throws Exception {
        // Nothing is done if the thread is not running. Otherwise both flags are cleared,
        // notifyAck is called, and 300 ms of real time lets the thread leave.
        Field running = PacketSender.class.getDeclaredField("running");
        running.setAccessible(true);
        if (!running.getBoolean(sender)) {
            return;
        }
        running.set(sender, false);
        Field sending = PacketSender.class.getDeclaredField("sending");
        sending.setAccessible(true);
        sending.set(sender, false);
        sender.notifyAck();
        Thread.sleep(300);
    }

    @Test
    public void job30_teaMachinePowerAndHeatAdvertiseAndSave() throws Exception {
        // Type 7 at mode 0 is the single tea machine.
        Fragment screen = open(7, 0);
        assertTrue(screen instanceof OperationTeaFragment);
        Ui.tap(view(screen, R.id.turnTouch));
        byte[] on = packet();
        Ui.tap(view(screen, R.id.jiareTouch));
        byte[] heat = packet();
        int id = DeviceStore.getItem(0).noId;
        // Power on gives the id, type 7, command byte 0 and data 64 (0x40).
        assertArrayEquals(new byte[]{(byte) id, 7, 0, 64}, new byte[]{on[3], on[4], on[5], on[6]});
        // Heat also sends data 64. The saved item records power and switch1 on and a heat target
        // of 100.
        assertEquals(64, heat[6]);
        HomeListItemBean tea = saved();
        assertTrue(tea.openOff && tea.switch1);
        assertEquals(100, tea.hotDu);
    }

    @Test
    public void job30_groupTeaMachineKeepWarmAdvertisesAndSaves() throws Exception {
        // Mode 1 opens the group tea machine screen.
        Fragment screen = open(7, 1);
        assertTrue(screen instanceof OperationGroupTeaFragment);
        Ui.tap(view(screen, R.id.turnTouch));
        Ui.tap(view(screen, R.id.baowenTouch));
        byte[] f = packet();
        // Keep warm sends type 7, command byte 0 and data 64.
        assertArrayEquals(new byte[]{7, 0, 64}, new byte[]{f[4], f[5], f[6]});
        HomeListItemBean tea = saved();
        assertTrue(tea.openOff && tea.switch3);
    }

    @Test
    public void job31_switchGangTwoOfThreeAdvertisesItsOwnCommand() throws Exception {
        // switchType 3 makes a three-gang switch, so its three-gang row is shown.
        add(1, 0).switchType = 3;
        Fragment screen = start();
        assertTrue(screen instanceof OperationSwitchFragment);
        assertEquals(View.VISIBLE, view(screen, R.id.switchOperationId3).getVisibility());
        Ui.tap(view(screen, R.id.switch_3_button2_touch));
        byte[] f = packet();
        // Gang two of three sends 0x44, and the saved item has switch2 and power on.
        assertArrayEquals(new byte[]{1, 0, 0x44}, new byte[]{f[4], f[5], f[6]});
        HomeListItemBean gang = saved();
        assertTrue(gang.switch2 && gang.openOff);
    }

    @Test
    public void job31_groupSwitchGangOfTwoAdvertisesItsOwnCommand() throws Exception {
        // Mode 2 opens the group switch screen, and switchType 2 shows its two-gang row.
        add(1, 2).switchType = 2;
        Fragment screen = start();
        assertTrue(screen instanceof OperationGroupSwitchFragment);
        assertEquals(View.VISIBLE, view(screen, R.id.switchOperationId2).getVisibility());
        Ui.tap(view(screen, R.id.switch_2_button2_touch));
        byte[] f = packet();
        // The second gang of two sends the same 0x44 as gang two of three.
        assertArrayEquals(new byte[]{1, 0, 0x44}, new byte[]{f[4], f[5], f[6]});
        HomeListItemBean gang = saved();
        assertTrue(gang.switch2 && gang.openOff);
    }

    @Test
    public void job32_socketPowerAdvertisesAndSaves() throws Exception {
        Fragment screen = open(2, 0);
        assertTrue(screen instanceof OperationSocketFragment);
        Ui.tap(view(screen, R.id.turnTouch));
        byte[] f = packet();
        // Socket power sends 0x40.
        assertArrayEquals(new byte[]{2, 0, 0x40}, new byte[]{f[4], f[5], f[6]});
        HomeListItemBean socket = saved();
        assertTrue(socket.openOff && socket.switch1);
    }

    @Test
    public void job32_groupSocketOutletButtonAdvertisesAndSaves() throws Exception {
        Fragment screen = open(2, 1);
        assertTrue(screen instanceof OperationGroupSocketFragment);
        Ui.tap(view(screen, R.id.switch_button1_touch));
        byte[] f = packet();
        // The group socket's first outlet sends 0x42 and saves switch1 and power on.
        assertArrayEquals(new byte[]{2, 0, 0x42}, new byte[]{f[4], f[5], f[6]});
        HomeListItemBean socket = saved();
        assertTrue(socket.openOff && socket.switch1);
    }

    @Test
    public void job33_phoneLampOpenAdvertisesThePowerFrameUnderItsKey() throws Exception {
        Fragment screen = open(11, 0);
        assertTrue(screen instanceof OperationSmartLampFragment);
        // The lamp's open button advertises a power frame rather than an 0xFFF0 packet.
        Ui.tap(view(screen, R.id.openTouch));
        byte[] frame = lampFrame();
        // The key is the id's last three hex digits and a 0: "001" gives 00 10.
        String id = DeviceStore.getItem(0).id;
        int key = Integer.parseInt(id.substring(id.length() - 3) + "0", 16);
        assertEquals(14, frame.length);
        // Opcode 17 is power, and the key follows high byte first in frame bytes 1 and 2.
        assertArrayEquals(new byte[]{17, (byte) (key >> 8), (byte) key}, new byte[]{frame[0], frame[1], frame[2]});
        // A finger on the dial's top sets 50, then just past its end, 70 degrees below the right, 100.
        View dial = view(screen, R.id.arcCircleView);
        // r is 90 % of the half width, a radius on the dial's arc, so (c, c - r) is its top.
        float c = dial.getWidth() / 2f, r = c * 0.9f;
        Ui.tap(dial, c, c - r);
        assertEquals("50", text(screen, R.id.nowDuText));
        // cos 70° is about 0.342 and sin 70° about 0.94, so this point lies 70° below the
        // right-hand horizontal, just past the arc's end.
        Ui.tap(dial, c + r * 0.342f, c + r * 0.94f);
        assertEquals("100", text(screen, R.id.nowDuText));
        assertEquals(100, saved().brightness);
        // That tap came within 250 ms of the level sent for 50; its full level goes out after them.
        App.idle(300);
        byte[] level = lampFrame();
        // Opcode 33 with brightness byte 255 carries the full level of 100.
        assertArrayEquals(new byte[]{33, (byte) 255}, new byte[]{level[0], level[3]});
    }

    @Test
    public void job34_smartLampOpenAdvertisesCommand17UnderF006() throws Exception {
        Fragment screen = open(12, 0);
        assertTrue(screen instanceof OperationSmartLightFragment);
        // On this lamp, its own send thread advertises under 0xF006 instead of an 0xFFF0 packet.
        Ui.tap(view(screen, R.id.touchOpenLin));
        byte[] data = null;
        // The send thread runs on real time, so the test polls for the first 0xF006 data for up to
        // 50 × 20 ms.
        for (int i = 0; i < 50 && data == null; i++) {
            Thread.sleep(20);
            data = App.advertised(0xF006);
        }
        // The thread is stopped before any assertion can end the test.
        stop(BleLightController.getInstance().packetSender);
        assertNotNull(data);
        int noId = DeviceStore.getItem(0).noId;
        // The header {noId, 0x33}, then the command 0x11.
        assertArrayEquals(new byte[]{(byte) noId, 0x33, 0x11}, new byte[]{data[0], data[1], data[2]});
        // Opening shows full brightness, 100, and saves it.
        assertEquals("100", text(screen, R.id.nowDuText));
        HomeListItemBean lamp = saved();
        assertTrue(lamp.openOff);
        assertEquals(100, lamp.brightness);
    }

    @Test
    public void job34_aTapInsideTheSmartLampDialKeepsItsBrightness() throws Exception {
        // Brightness 80 is saved before start, so a fresh read and the screen both begin at 80.
        add(12, 0).brightness = 80;
        DeviceStore.save();
        Fragment screen = start();
        // This tap lands at the dial's centre, inside the arc, and must leave 80 unchanged.
        Ui.tap(view(screen, R.id.arcIntervalCircleView));
        stop(BleLightController.getInstance().packetSender);
        assertEquals("80", text(screen, R.id.nowDuText));
    }

    @Test
    public void job34_theLastLevelOfAQuickDialMoveReachesTheSmartLamp() throws Exception {
        Fragment screen = open(12, 0);
        View dial = view(screen, R.id.arcIntervalCircleView);
        // edge is 10 dp in pixels, a point on the arc near the view's border.
        float c = dial.getWidth() / 2f, edge = 10 * dial.getResources().getDisplayMetrics().density;
        // The dial's top sets 50, its right 80 within 250 ms of it.
        Ui.tap(dial, c, edge);
        Ui.tap(dial, dial.getWidth() - edge, c);
        assertEquals("80", text(screen, R.id.nowDuText));
        // 300 ms of looper time passes the 250 ms gap, so the level held back for 80 goes out.
        App.idle(300);
        // 80 is the level (80 + 26) / 255 on both channels.
        byte[] levels = lampLevels((byte) 106);
        stop(BleLightController.getInstance().packetSender);
        assertArrayEquals(new byte[]{106, 106}, levels);
    }

    @Test
    public void job34_theNeutralChipsQuarterLevelStaysWithIt() throws Exception {
        Fragment screen = open(12, 0);
        // The neutral chip sends 63 on both channels, a quarter of 255.
        Ui.tap(view(screen, R.id.zhongXingTouch));
        assertArrayEquals(new byte[]{63, 63}, lampLevels((byte) 63));
        // The white chip after it sends its red channel at the full level again.
        Ui.tap(view(screen, R.id.baiGuangTouch));
        // Waits until the red channel is back at 255, and the second channel then reads 0.
        byte[] levels = lampLevels((byte) 255);
        stop(BleLightController.getInstance().packetSender);
        assertArrayEquals(new byte[]{(byte) 255, 0}, levels);
    }

    /**
     * The two level bytes of the smart lamp's levels packet (0x21) that its send thread advertises,
     * once the first of them is first, or after a second the last seen.
     */
    private static byte[] lampLevels(byte first) throws InterruptedException {
        // Polls up to 50 times at 20 ms each and skips packets whose byte 2 is not 0x21. It
        // returns null if no levels packet appears within about a second.
        byte[] levels = null;
        for (int i = 0; i < 50 && (levels == null || levels[0] != first); i++) {
            Thread.sleep(20);
            byte[] data = App.advertised(0xF006);
            if (data != null && data[2] == 0x21) {
                // Bytes 8 and 9 are the two channel levels.
                levels = new byte[]{data[8], data[9]};
            }
        }
        return levels;
    }

    @Test
    public void job35_warmBeltHeatAdvertisesTheAutoCommand() throws Exception {
        // Type 15 opens the warm belt screen.
        Fragment screen = open(15, 0);
        assertTrue(screen instanceof OperationWearSmartFragment);
        // The heat button sends CMD with the heat flag and the default 65 °C.
        Ui.tap(view(screen, R.id.touch1View));
        byte[] f = packet();
        int id = DeviceStore.getItem(0).noId;
        // Id, type 15, CMD 1, flags (heat), 65 °C, mode 0, level 0.
        assertArrayEquals(new byte[]{(byte) id, 15, 1, 1, 65, 0, 0}, Arrays.copyOfRange(f, 3, 10));
        // The heat label changes to the kaiqi2 string.
        assertEquals(app.core.getString(R.string.kaiqi2), text(screen, R.id.jiaReText));
        HomeListItemBean belt = saved();
        assertTrue(belt.ext.get(8).b);
        // The heat flag is saved in ext 8 and the temperature in ext 11.
        assertEquals(65, belt.ext.get(11).i);
    }

    @Test
    public void job35_warmBeltScanConnectAndPairStoresTheBeltAndItsState() throws Exception {
        Fragment screen = open(15, 0);
        int id = DeviceStore.getItem(0).noId;
        // The belt can only be heard once the broadcaster's scan is running.
        awaitBeltScan();
        // The device button sends command 2.
        Ui.tap(view(screen, R.id.touchSheBeiView));
        assertEquals(2, packet()[5]);
        // The belt answers with the id code 10, 20, 30 at payload positions 1 to 3.
        belt(id, 0, 10, 20, 30, 0, 0);
        // The scan dialog is now the top visible fragment, and its first row is the belt just
        // heard.
        WearSmartConnectDialogFragment scan = (WearSmartConnectDialogFragment) app.top();
        Ui.tap(((ViewGroup) Ui.find(scan, R.id.scrollViewId)).getChildAt(0));
        App.idle(300);
        byte[] pair = packet();
        // DUI_MA (4) with the id code the belt answered with.
        assertArrayEquals(new byte[]{4, 10, 20, 30}, new byte[]{pair[5], pair[7], pair[8], pair[9]});
        // Paired (90), then its state: heat and massage, 50 °C, mode 2, level 40.
        belt(id, 0, 10, 20, 30, 90, 3, 50, 2, 40);
        assertEquals("40", text(screen, R.id.progress_value));
        HomeListItemBean belt = saved();
        // Exactly one paired belt is stored, with its id code at idCode 1 to 3.
        assertEquals(1, belt.integerList.size());
        assertArrayEquals(new Byte[]{10, 20, 30}, Arrays.copyOfRange(belt.integerList.get(0).idCode, 1, 4));
        assertTrue(belt.ext.get(8).b && belt.ext.get(9).b);
        // Ext 11, 10 and 12 hold temperature 50, mode 2 and level 40.
        assertArrayEquals(new int[]{50, 2, 40}, new int[]{belt.ext.get(11).i, belt.ext.get(10).i, belt.ext.get(12).i});
    }

    @Test
    public void job35_pairedBeltSyncsOnOpenAndUnpairFromTheScanListForgetsIt() throws Exception {
        ListItemBean paired = new ListItemBean();
        // As the pairing dialog stores it: the whole answer, the id code at 1 to 3.
        paired.idCode = new Byte[]{0, 10, 20, 30, 90, 0, 0, 0, 0, 0};
        add(15, 0).integerList.add(paired);
        int id = DeviceStore.getItem(0).noId;
        Fragment screen = start();
        // The scan must be running before the sync request can be read and answered.
        awaitBeltScan();
        // The sync dialog asks (TONGBU, 3); the belt answers with its state: heat, 55 °C, level 20.
        assertEquals(3, packet()[5]);
        belt(id, 2, 10, 20, 30, 1, 55, 0, 20);
        assertEquals("20", text(screen, R.id.progress_value));
        // The answered temperature reaches the in-memory store item.
        assertEquals(55, DeviceStore.getItem(0).ext.get(11).i);

        // Opens the scan list again, and the belt's answer fills its first row.
        Ui.tap(view(screen, R.id.touchSheBeiView));
        belt(id, 0, 10, 20, 30, 0, 5);
        WearSmartConnectDialogFragment scan = (WearSmartConnectDialogFragment) app.top();
        Ui.tap(((ViewGroup) Ui.find(scan, R.id.scrollViewId)).getChildAt(0));
        // quedingTouch confirms the chosen row, which sends the unpair command.
        Ui.tap(Ui.find(scan, R.id.quedingTouch));
        App.idle(300);
        byte[] unpair = packet();
        // CLR_MA (5) with the paired id code; the belt answers 0x55.
        assertArrayEquals(new byte[]{5, 10, 20, 30}, new byte[]{unpair[5], unpair[7], unpair[8], unpair[9]});
        belt(id, 0, 10, 20, 30, 0x55);
        // The latest toast is the duankaichenggong string, and the saved belt has no paired
        // entries left.
        assertEquals(app.core.getString(R.string.duankaichenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().integerList.size());
    }

    @Test
    public void job36_bathHeaterPowerThenBlowDialogAdvertiseTheLevel() throws Exception {
        Fragment screen = open(16, 0);
        assertTrue(screen instanceof OperationBathMasterFragment);
        // Power sends 0x38, and the saved item has power on.
        Ui.tap(view(screen, R.id.openCloseTouch));
        byte[] on = packet();
        // Each tap is followed by 300 ms of looper time before the packet is read.
        App.idle(300);
        Ui.tap(view(screen, R.id.chuifengImg));
        App.idle(300);
        byte[] blow = packet();
        assertArrayEquals(new byte[]{16, 0, 0x38}, new byte[]{on[4], on[5], on[6]});
        // Blow sends 0x53 with level 100, which is saved in ext 17.
        assertArrayEquals(new byte[]{16, 0, 0x53, 100}, new byte[]{blow[4], blow[5], blow[6], blow[7]});
        HomeListItemBean bath = saved();
        assertTrue(bath.openOff);
        assertEquals(100, bath.ext.get(17).i);
    }

    @Test
    public void job36_bathHeaterTargetTemperatureConfirmedInItsDialogIsAdvertised() throws Exception {
        // A target of 40 is stored in ext 15 before start, so confirming the dialog sends command
        // 82 (0x52) with 40.
        add(16, 0).ext.get(15).i = 40;
        Fragment screen = start();
        Ui.tap(view(screen, R.id.muBiaoLin));
        App.idle(300);
        // dialog() takes the screen's first child fragment, here the target dialog, and presses
        // its OK button.
        Ui.tap(Ui.find(dialog(screen), R.id.okButton));
        byte[] f = packet();
        assertArrayEquals(new byte[]{16, 0, 82, 40}, new byte[]{f[4], f[5], f[6], f[7]});
        assertEquals("40", text(screen, R.id.mubiaoTv));
    }

    @Test
    public void job37_humidifierPowerOnAdvertisesAndSetsBothLevels() throws Exception {
        Fragment screen = open(19, 0);
        assertTrue(screen instanceof OperationHumidifierFragment);
        // Humidifier power sends 0x40.
        Ui.tap(view(screen, R.id.openCloseTouch));
        byte[] f = packet();
        assertArrayEquals(new byte[]{19, 0, 0x40}, new byte[]{f[4], f[5], f[6]});
        assertEquals("100", text(screen, R.id.liangduText));
        HomeListItemBean mist = saved();
        assertTrue(mist.openOff);
        // Power on sets both levels, ext 8 and ext 9, to 100, and the display shows 100.
        assertEquals(100, mist.ext.get(8).i);
        assertEquals(100, mist.ext.get(9).i);
    }

    @Test
    public void job37_humidifierBluetoothListPairsTheHeardDeviceAndTakesItsState() throws Exception {
        Fragment screen = open(19, 0);
        int id = DeviceStore.getItem(0).noId;
        // The Bluetooth button sends data byte 0xEE.
        Ui.tap(view(screen, R.id.lanyaTouch));
        assertEquals((byte) 0xEE, packet()[6]);
        // The humidifier answers with the id code 10, 20, 30, which fills the dialog's first row.
        answer(id, 19, 10, 20, 30, 0, 0);
        Ui.tap(((ViewGroup) Ui.find(dialog(screen), R.id.scrollViewId)).getChildAt(0));
        App.idle(300);
        // Choosing the row replaces the list with the loading dialog.
        assertTrue(dialog(screen) instanceof ConnectLoadingDialogFragment);
        // 'Z' and the id code heard.
        byte[] f = packet();
        assertArrayEquals(new byte[]{'Z', 10, 20, 30}, Arrays.copyOfRange(f, 6, 10));
        // Connected (90), then its state: on, H, levels 60 and 70.
        answer(id, 19, 10, 20, 30, 90, 1, 1, 0, 0, 60, 70, 0);
        // The answered state shows level 60 on screen.
        assertEquals("60", text(screen, R.id.liangduText));
        HomeListItemBean mist = saved();
        // The saved device has ext 0 on, the name Dev:1, the id code as its address 10:20:30, and
        // level 70 in ext 9.
        assertTrue(mist.ext.get(0).b);
        assertEquals("Dev:1", mist.integerList.get(0).nameString);
        assertEquals("10:20:30", mist.address);
        assertEquals(70, mist.ext.get(9).i);
    }
}
