/*
 * Tests of what the app keeps between runs and of the exact packets it advertises and accepts.
 * newProcess resets the static state a real restart would clear, and store builds a store holding
 * this phone's address and one device, so a test can run the app twice as two processes. Commands
 * are read back from the last 0xFFF0 advertisement, either as fields through Packets.read or as
 * the raw frame with the whitening undone. Device answers are injected into the newest active scan
 * only. After each test, every started run's fragments leave the EventBus and the process state is
 * reset.
 */
package com.fenvomex.ruixin.jobs;

import com.fenvomex.ruixin.util.MusicLibraryTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvomex.ruixin.App;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.CommandCounter;
import com.fenvomex.ruixin.util.DelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.FileStorageUtil;
import com.fenvomex.ruixin.util.MusicPlayer;
import com.fenvomex.ruixin.view.dialog.CodeConnectDialogFragment;
import com.telvotor.bluetooth.Packets;
import com.telvotor.bluetooth.packet.PacketBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JobsSendReceiveTest {

    /**
     * Every run this test started. endProcess needs all of them, including runs left behind by a
     * newProcess in the middle of a test.
     */
    private final List<App> runs = new ArrayList<>();

    /** This run ends with its process: nothing it set up outlives it. */
    @After
    public void endProcess() throws Exception {
        for (App app : runs) {
            unsubscribe(app.core.getSupportFragmentManager());
        }
        // The reset after the test keeps the head mark, scan listeners, pending delay and music
        // player from carrying into the next test.
        newProcess();
    }

    private App start() {
        App app = App.start();
        runs.add(app);
        return app;
    }

    /** The screens of an ended run hear no more events. */
    private static void unsubscribe(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            // Only fragments that are registered are unregistered, since unregistering any other
            // object would throw.
            if (EventBus.getDefault().isRegistered(f)) {
                EventBus.getDefault().unregister(f);
            }
            // Only added fragments are searched for child fragments.
            if (f.isAdded()) {
                unsubscribe(f.getChildFragmentManager());
            }
        }
    }

    @Test
    public void job41_storeAndProtocolChoiceSavedByOneRunAreReadByTheNext() throws Exception {
        store(4, 0);
        App app = start();
        // Switching the device on from its control screen gives the next run a saved "On" state to
        // show on its tile.
        Ui.tap(app.open(0).getView().findViewById(R.id.openCloseTouch));
        app.core.onBackPressed();
        App.idle(500);
        Ui.tap(app.home.getView().findViewById(R.id.mineTouch));
        App.idle(500);
        // The communication entry on the "mine" page opens a single-choice dialog, and item 0 is
        // confirmed.
        Ui.tap(app.top().getView().findViewById(R.id.tongXinLin));
        choose(0);

        // newProcess puts the 2020 head and protocol type 1 back. A different head after restart
        // must therefore come from the saved choice.
        newProcess();
        App.freshStore();
        app = start();
        assertEquals("On", ((TextView) app.tile(0).findViewById(R.id.turnTouchText)).getText().toString());
        Ui.tap(app.open(0).getView().findViewById(R.id.openCloseTouch));
        byte[] p = dewhitened(App.advertised(0xFFF0));
        // The 2019 head, bit-reversed in send order, and 0xCF.
        assertEquals(Arrays.toString(new byte[]{(byte) 0x8E, (byte) 0xF0, (byte) 0xAA, (byte) 0xD6, (byte) 0xBE, (byte) 0x89, (byte) 0x8E, (byte) 0xCF}),
                Arrays.toString(Arrays.copyOf(p, 8)));
    }

    @Test
    public void job41_musicListOneRunRefreshesIsListedByTheNext() throws Exception {
        // The test's media-store provider answers queries for the media authority, so the song
        // file below can be found.
        Robolectric.setupContentProvider(MusicLibraryTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        try (RandomAccessFile song = new RandomAccessFile(new File(dir, "Song.mp3"), "rw")) {
            // Only the file's size is set, 300 KiB of zeros, with no audio content.
            song.setLength(300 * 1024);
        }
        store(0, 0);
        View refresh = music(start()).findViewById(R.id.refreshLayout);
        // The pull that rescans the storage and saves the list.
        Ui.touch(refresh, MotionEvent.ACTION_DOWN, 100, 10);
        for (int y = 30; y <= 210; y += 20) {
            Ui.touch(refresh, MotionEvent.ACTION_MOVE, 100, y);
        }
        Ui.touch(refresh, MotionEvent.ACTION_UP, 100, 210);
        // The background rescan ends when the cached list file names the song.
        await(() -> FileStorageUtil.readFile(RuntimeEnvironment.getApplication(), "docs_cache.txt").contains("Song.mp3"));

        newProcess();
        App.freshStore();
        // In the new process the list is filled from that cache file, after the app's background
        // read reaches the main thread.
        RecyclerView songs = music(start()).findViewById(R.id.recyclerViewMusic);
        await(() -> songs.getAdapter().getItemCount() == 1);
        App.idle(50);
        assertEquals("Song.mp3", ((TextView) songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.musicName)).getText().toString());
    }

    @Test
    public void job42_controlScreenCommandIsAdvertisedEncryptedWithItsChecksum() throws Exception {
        store(4, 0);
        App app = start();
        // The counter is read before the tap, because the command carries its current value.
        byte counter = (byte) CommandCounter.getInstance().getCounter();
        Ui.tap(app.open(0).getView().findViewById(R.id.openCloseTouch));
        byte[] advertised = App.advertised(0xFFF0);
        // A mode-0 device sends encrypted frames, flag 0x0C.
        assertEquals(0x0C, dewhitened(advertised)[8]);
        byte[] fields = Packets.read(advertised);
        // Address bytes 0, 2, 4, device id 1, type 4, header 0, fan on (5), 0, 0, the counter.
        assertEquals(Arrays.toString(new byte[]{0x11, 0x33, 0x55, 1, 4, 0, 5, 0, 0, counter}), Arrays.toString(Arrays.copyOf(fields, 10)));
        // The last byte is the byte-wrapped sum of the ten fields before it.
        assertEquals(sum(fields, 0, 10), fields[10]);
    }

    @Test
    public void job42_tileCommandsArePlainForModeTwoAndCarryTheCounter() throws Exception {
        store(4, 2);
        App app = start();
        int counter = CommandCounter.getInstance().getCounter();
        // The home tile's switch sends the command without opening the control screen.
        Ui.tap(app.tile(0).findViewById(R.id.turnTouchLin));
        byte[] on = dewhitened(App.advertised(0xFFF0));
        // The send gate reads the wall clock.
        Thread.sleep(200);
        Ui.tap(app.tile(0).findViewById(R.id.turnTouchLin));
        byte[] off = dewhitened(App.advertised(0xFFF0));
        assertEquals(0x0D, on[8]);
        // In the dewhitened frame, bytes 9 to 19 hold the eleven fields, with a 1 after the
        // counter, and byte 20 holds their checksum.
        assertEquals(Arrays.toString(new byte[]{0x11, 0x33, 0x55, 1, 4, 0, 5, 0, 0, (byte) counter, 1}), Arrays.toString(Arrays.copyOfRange(on, 9, 20)));
        assertEquals(sum(on, 9, 20), on[20]);
        // Off, with the next count.
        assertEquals(Arrays.toString(new byte[]{6, 0, 0, (byte) (counter % 256 + 1)}), Arrays.toString(Arrays.copyOfRange(off, 15, 19)));
    }

    @Test
    public void job42_packetLayoutAndWhitening() throws Exception {
        store(4, 2);
        App app = start();
        byte counter = (byte) CommandCounter.getInstance().getCounter();
        Ui.tap(app.open(0).getView().findViewById(R.id.openCloseTouch));
        byte[] advertised = App.advertised(0xFFF0);
        // Bytes 12 to 32 of the BLE channel-37 whitening sequence (x^7 + x^4 + 1).
        byte[] whitening = {(byte) 0x96, 0x77, (byte) 0xF8, (byte) 0xE3, 0x46, (byte) 0xE9, (byte) 0xAB, (byte) 0xD0, (byte) 0x9E, 0x53,
                0x33, (byte) 0xD8, (byte) 0xBA, (byte) 0x98, 0x08, 0x24, (byte) 0xCB, 0x3B, (byte) 0xFC, 0x71, (byte) 0xA3};
        byte[] frame = new byte[21];
        for (int i = 0; i < 21; i++) {
            // XOR with the whitening sequence undoes the whitening byte by byte, so each frame
            // byte can be compared directly.
            frame[i] = (byte) (advertised[i] ^ whitening[i]);
        }
        // A mode-2 device: the head, 0xCF, plain 0x0D, address 0, 2, 4, id, type, header, data,
        // the counter, 1, then the sum of the eleven bytes from the address on.
        byte[] expected = {(byte) 0x8E, (byte) 0xF0, (byte) 0xAA, 0x34, 0x68, (byte) 0xDA, (byte) 0xC6, (byte) 0xCF, 0x0D,
                0x11, 0x33, 0x55, 1, 4, 0, 5, 0, 0, counter, 1, 0};
        // The checksum slot is filled after the other bytes are in place, from the sum over bytes
        // 9 to 19.
        expected[20] = sum(expected, 9, 20);
        assertEquals(Arrays.toString(expected), Arrays.toString(frame));
    }

    @Test
    public void job42_aSecondSendWithin150msIsDropped() throws Exception {
        // A switch (type 1) in mode 1 gets the multi scan dialog, which lists every matching reply
        // as a row with a flash button.
        store(1, 1);
        App app = start();
        CodeConnectDialogFragment dialog = pairing(app);
        // The two replies differ only in sub-device code, and therefore also in their remote
        // addresses.
        reply(new byte[]{0x11, 0x33, 0x55, 1, 1, 0x12, 0x34, 0x56});
        reply(new byte[]{0x11, 0x33, 0x55, 1, 1, 0x21, 0x43, 0x65});
        ViewGroup rows = (ViewGroup) Ui.find(dialog, R.id.scrollViewId);
        View flashFirst = rows.getChildAt(0).findViewById(R.id.shanShuoImg);
        View flashSecond = rows.getChildAt(1).findViewById(R.id.shanShuoImg);
        // The first flash leaves a send behind, and the sleep then lets the gate open again.
        Ui.tap(flashSecond);
        // The gate reads the wall clock.
        Thread.sleep(200);
        press(flashFirst);
        AdvertiseData sent = App.advertiser().getLastAdvertisingData();
        // The flash command 0xBB with the first row's id.
        assertEquals("[-69, 18, 52, 86]", Arrays.toString(Arrays.copyOfRange(Packets.read(App.advertised(0xFFF0)), 6, 10)));
        press(flashSecond);
        // The second row's flash came within 150 ms: no new advertisement was started.
        assertSame(sent, App.advertiser().getLastAdvertisingData());
        Thread.sleep(200);
        press(flashSecond);
        // 33, 67, 101 are the second row's code, 0x21, 0x43, 0x65.
        assertEquals("[-69, 33, 67, 101]", Arrays.toString(Arrays.copyOfRange(Packets.read(App.advertised(0xFFF0)), 6, 10)));
    }

    @Test
    public void job42_controlScreenAdvertisingStopsAfterASecond() throws Exception {
        store(4, 0);
        App app = start();
        Ui.tap(app.open(0).getView().findViewById(R.id.openCloseTouch));
        // One advertisement is running right after the command.
        assertEquals(1, App.advertiser().getAdvertisementRequestCount());
        Thread.sleep(1300);
        App.idle(10);
        // About a second later the app has stopped it, so no request is left.
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
    }

    @Test
    public void job43_aDevicesReplyIsListedAndOtherPacketsAreNot() throws Exception {
        store(1, 1);
        App app = start();
        CodeConnectDialogFragment dialog = pairing(app);
        // Another phone's address, another device id, another device type, then this device.
        reply(new byte[]{0x11, 0x33, 0x56, 1, 1, 0x21, 0x22, 0x23});
        reply(new byte[]{0x11, 0x33, 0x55, 2, 1, 0x31, 0x32, 0x33});
        reply(new byte[]{0x11, 0x33, 0x55, 1, 4, 0x41, 0x42, 0x43});
        reply(new byte[]{0x11, 0x33, 0x55, 1, 1, 0x12, 0x34, 0x56});
        ViewGroup rows = (ViewGroup) Ui.find(dialog, R.id.scrollViewId);
        // Only the last reply, from the right address, id and type, becomes a row.
        assertEquals(1, rows.getChildCount());
        assertEquals("Switch id: 123456", ((TextView) rows.getChildAt(0).findViewById(R.id.textFont)).getText().toString());
    }

    /**
     * What a new process starts with: the 2020 head, no screen listening to the scan, no delay
     * pending (DelayScheduler.getInstance cancels it) and no music player yet.
     */
    private static void newProcess() throws Exception {
        // The clone keeps later changes to headMark from writing into headMarkNew's array.
        OperationBaseBean.headMark = OperationBaseBean.headMarkNew.clone();
        DeviceStore.protocolType = 1;
        // The advertiser may not exist yet in a fresh test, and then it has no listeners to clear.
        if (BleAdvertiser.getInstance() != null) {
            Field listeners = BleAdvertiser.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(BleAdvertiser.getInstance())).clear();
        }
        DelayScheduler.getInstance();
        // Clearing the singleton makes the next run build its own music player.
        Field player = MusicPlayer.class.getDeclaredField("instance");
        player.setAccessible(true);
        player.set(null, null);
    }

    /** A new process whose store holds the consent, this phone's address and one device. */
    private static void store(int type, int mode) throws Exception {
        newProcess();
        App.freshStore();
        // Two extra entries are added, and only the second one's flag is set.
        DeviceStore.getInstance().ext.add(new ExtDataBean());
        DeviceStore.getInstance().ext.add(new ExtDataBean());
        DeviceStore.getInstance().ext.get(1).b = true;
        // Bytes 0, 2 and 4 of this address, 0x11, 0x33 and 0x55, head every command the app sends.
        DeviceStore.getInstance().UUidMac = "11:22:33:44:55:66";
        DeviceStore.addDevice(type, mode, 0, 0, "Device");
    }

    /** Opens the switch's control screen and its pairing (对码) dialog, which listens to the scan. */
    private static CodeConnectDialogFragment pairing(App app) {
        Fragment screen = app.open(0);
        // The idle lets the pairing dialog be added as a child of the screen before it is looked
        // up.
        Ui.tap(screen.getView().findViewById(R.id.duiCodeTouch));
        App.idle(300);
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof CodeConnectDialogFragment) {
                return (CodeConnectDialogFragment) f;
            }
        }
        throw new AssertionError("no pairing dialog");
    }

    /** The radio hears a 0xFFF0 record: the fields as a device sends them, each offset by a key. */
    private static void reply(byte[] fields) {
        byte key = 0x10;
        byte[] record = new byte[21];
        record[0] = 0x14;
        record[1] = (byte) 0xFF;
        record[2] = (byte) 0xF0;
        record[3] = (byte) 0xFF;
        for (int i = 0; i < 16; i++) {
            // Missing fields are padded with zero, so every record carries 16 offset bytes.
            record[4 + i] = (byte) ((i < fields.length ? fields[i] : 0) + key);
        }
        record[20] = key;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The remote address ends in the sub-device code. For example, 0x12 0x34 0x56 gives
        // 00:11:22:12:34:56, so each sub-device appears as its own device.
        String address = String.format("00:11:22:%02X:%02X:%02X", fields[5], fields[6], fields[7]);
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), -60, 0);
        // This run's scan: the last one started.
        List<ShadowBluetoothLeScanner.ScanParams> scans = shadowOf(adapter.getBluetoothLeScanner()).getActiveScans();
        // Scans of earlier runs may still be registered, so only the newest scan gets the result.
        scans.get(scans.size() - 1).scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        App.idle(100);
    }

    /** The light screen's local music list. */
    private static View music(App app) {
        View light = app.open(0).getView();
        // The music tile opens the music panel, and its local tab holds the refreshable song list.
        Ui.tap(light.findViewById(R.id.yinYueTouch));
        Ui.tap(light.findViewById(R.id.bendiLin));
        return light;
    }

    /** Waits for a background thread of the app to reach the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep and a 50 ms idle pass before the final check fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            App.idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Presses and releases the view at once, with no looper idling in between. */
    private static void press(View view) {
        // With no idle between down and up, no posted work can run between them, so a send caused
        // by the press is made at once.
        Ui.touch(view, MotionEvent.ACTION_DOWN);
        Ui.touch(view, MotionEvent.ACTION_UP);
    }

    /** Picks the item in the latest single-choice dialog and confirms it. */
    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        Ui.tap(list.getChildAt(item));
        // The wait covers the pressed state, so the item's selection settles before OK is tapped.
        App.idle(ViewConfiguration.getPressedStateDuration());
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.idle();
    }

    /** The advertised 21 bytes with the channel-37 whitening undone. */
    private static byte[] dewhitened(byte[] advertised) {
        // The clone leaves the advertised array unchanged, and 0x25 selects channel 37's sequence.
        byte[] p = advertised.clone();
        PacketBuilder.create().dewhiten(0x25, p, 21);
        return p;
    }

    private static byte sum(byte[] bytes, int from, int to) {
        byte s = 0;
        for (int i = from; i < to; i++) {
            // The byte sum wraps mod 256, as the packet's checksum does. For example, 0xF0 + 0x20
            // gives 0x10.
            s += bytes[i];
        }
        return s;
    }
}
