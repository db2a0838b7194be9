/*
 * Robolectric tests that drive the app from the start screen to device control. Each test seeds
 * the device store with App.freshStore() and DeviceStore.addDevice. It then starts the UI through
 * App.start() or new App().launch(true) and acts through Ui taps, long presses and looper idling.
 * Outcomes are checked on views, toasts, started intents, the shadowed BLE scanner and the BLE
 * advertiser, whose manufacturer data is unpacked with Packets.read. App.freshStore() is called
 * again mid-test before asserts on stored fields such as openOff, name and ext values. Static
 * state is shared between tests: the DeviceStore singleton, BluetoothBroadcaster,
 * BleCommandSender.deviceId and AllAdvertised.started. Tests reset the parts they depend on.
 */
package com.fenvomex.ruixin.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvomex.ruixin.App;
import com.fenvomex.ruixin.CoreActivity;
import com.fenvomex.ruixin.LogoActivity;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.util.BleCommandSender;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.SettingFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.ClassRightTouchDialogFragment;
import com.fenvomex.ruixin.view.group.OperationGroupConditionertFragment;
import com.fenvomex.ruixin.view.group.OperationGroupFanFragment;
import com.fenvomex.ruixin.view.group.OperationGroupFanLightFragment;
import com.fenvomex.ruixin.view.group.OperationGroupLightFragment;
import com.fenvomex.ruixin.view.group.OperationGroupSocketFragment;
import com.fenvomex.ruixin.view.group.OperationGroupSwitchFragment;
import com.fenvomex.ruixin.view.group.OperationGroupTeaFragment;
import com.fenvomex.ruixin.view.group.OperationGroupWarmFragment;
import com.fenvomex.ruixin.view.operation.OperationBathMasterFragment;
import com.fenvomex.ruixin.view.operation.OperationConditionertFragment;
import com.fenvomex.ruixin.view.operation.OperationFanFragment;
import com.fenvomex.ruixin.view.operation.OperationFanLightFragment;
import com.fenvomex.ruixin.view.operation.OperationHumidifierFragment;
import com.fenvomex.ruixin.view.operation.OperationLightFragment;
import com.fenvomex.ruixin.view.operation.OperationSocketFragment;
import com.fenvomex.ruixin.view.operation.OperationSwitchFragment;
import com.fenvomex.ruixin.view.operation.OperationTeaFragment;
import com.fenvomex.ruixin.view.operation.OperationWarmFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationSmartLampFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationSmartLightFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationWearSmartFragment;
import com.telvotor.bluetooth.Packets;
import com.telvotor.bluetooth.packet.PacketBuilder;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.telvotor.bluetooth.BluetoothBroadcaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsStartHomeTest {
    /**
     * Default adapter fetched once per test instance. Its shadow toggles the enabled state, and
     * its LE scanner's shadow lists the registered scan callbacks that scanning() reads.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Casts whatever view has that id to TextView, so a wrong id fails with an exception rather
     * than returning empty text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first fragment in the manager's current list that is an instance of kind, or
     * null when none is attached. A null here surfaces later as an exception in Ui.find.
     */
    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> kind) {
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        return null;
    }

    /** Whether the app's BLE scan is running on the platform scanner. */
    private boolean scanning() {
        // Scanning counts as running while at least one scan callback is registered with the
        // shadow scanner. Pausing the activity is expected to empty this list.
        return !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** Whether a receiver of Bluetooth on/off changes is registered. */
    private static boolean bluetoothStateWatched() {
        // Walks every receiver registered on the application shadow and stops at the first whose
        // filter has ACTION_STATE_CHANGED.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void job1_firstStartAsksConsentSavesItAndALaterStartSkipsIt() {
        // Empty store, Bluetooth on and all App.PERMISSIONS granted, so only the consent step can
        // hold the start screen back.
        App.freshStore();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // On a first start the consent block isFirstLin is visible.
        assertEquals(View.VISIBLE, logo.findViewById(R.id.isFirstLin).getVisibility());
        Ui.tap(logo.findViewById(R.id.yinShiTouch));
        // The privacy link opens a VIEW intent for a web page instead of another app screen.
        Intent privacy = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://vendor.example/privacy_policy.html"), privacy.getData());

        Ui.tap(logo.findViewById(R.id.startLin));
        // Idling 2500 ms moves past the start delay. Nothing is started, because isSelectImg has
        // not been tapped yet.
        App.idle(2500);
        assertNull(shadowOf(logo).getNextStartedActivity());
        Ui.tap(logo.findViewById(R.id.isSelectImg));
        Ui.tap(logo.findViewById(R.id.startLin));
        App.idle(2500);
        // After isSelectImg is tapped, the same start tap leads to CoreActivity once the delay has
        // passed.
        assertEquals(CoreActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

        App.freshStore();
        // The store read again keeps the consent in ext entry 1, flag b.
        assertTrue(DeviceStore.getInstance().ext.get(1).b);
        LogoActivity later = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // With consent stored, a later start hides the consent block and forwards to CoreActivity
        // on its own after the delay.
        assertEquals(View.GONE, later.findViewById(R.id.isFirstLin).getVisibility());
        App.idle(2500);
        assertEquals(CoreActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job2_bringUpStartsBleAndShowsTheHomeScreen() {
        App.freshStore();
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        // App.start() brings up CoreActivity with its home fragment, so home, tile(0) and the
        // registered receivers are ready to inspect.
        App app = App.start();
        assertTrue(app.home.isVisible());
        assertEquals("Fan", text(app.tile(0), R.id.textName));
        // The home screen registers a receiver for Bluetooth on/off changes and starts an LE scan.
        assertTrue(bluetoothStateWatched());
        assertTrue(scanning());
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());

        // Bluetooth switched on again later: the home screen builds the broadcaster again.
        BluetoothBroadcaster before = BluetoothBroadcaster.getInstance();
        // The STATE_ON broadcast reaches the receiver checked above. Ui.idle runs the main looper
        // so the receiver has run before the instances are compared.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Ui.idle();
        assertNotSame(before, BluetoothBroadcaster.getInstance());
    }

    @Test
    public void job2_refusedPermissionToastsSkipsBleAndStillShowsHome() {
        // No grantPermissions call here, so the permission request is refused.
        App.freshStore();
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        shadowOf(adapter).setEnabled(true);
        App app = new App();
        app.launch(true);
        // The refusal is reported in a toast, and BLE is skipped. The home screen and its tile are
        // still built from the store.
        assertTrue(ShadowToast.showedToast("申请权限失败,应用程序无法正常运行！"));
        assertTrue(app.home.isVisible());
        assertEquals("Fan", text(app.tile(0), R.id.textName));
    }

    @Test
    public void job3_bluetoothOffAsksToEnableThenScansAndPausesScanInBackground() {
        App.freshStore();
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        // Bluetooth starts off while permissions are granted, so launching goes on to ask for
        // Bluetooth to be enabled.
        shadowOf(adapter).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS);
        App app = new App();
        app.launch(true);
        // The enable request is the next activity started from CoreActivity.
        Intent enable = shadowOf(app.core).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        // The adapter is switched on before the result is delivered, so the code handling
        // RESULT_OK finds Bluetooth enabled and can start scanning.
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.core).receiveResult(enable, Activity.RESULT_OK, null);
        Ui.idle();
        assertEquals("蓝牙已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(scanning());
        // Pausing CoreActivity removes the scan callback, and resuming registers it again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.core);
        assertFalse(scanning());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.core);
        assertTrue(scanning());

    }

    @Test
    public void job3_bluetoothDeclinedAtThePromptToastsAndCloses() {
        App.freshStore();
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        shadowOf(adapter).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS);
        App app = new App();
        app.launch(true);
        Intent enable = shadowOf(app.core).getNextStartedActivity();
        // Declining the prompt shows a toast and finishes CoreActivity.
        shadowOf(app.core).receiveResult(enable, Activity.RESULT_CANCELED, null);
        Ui.idle();
        assertEquals("需开启蓝牙", ShadowToast.getTextOfLatestToast());
        assertTrue(app.core.isFinishing());
    }

    @Test
    public void job4_eachTabListsTheDevicesAndMineOpensSettings() {
        App.freshStore();
        // The fan is given 2 as its fourth argument and the lamp 1 as its second, yet every tab
        // asserts both tiles in the order they were added.
        DeviceStore.addDevice(4, 0, 0, 2, "Fan");
        DeviceStore.addDevice(0, 1, 0, 0, "Lamp");
        App app = App.start();
        View root = app.home.getView();
        // Each row holds the tab's touch area, its icon view and the drawable resource the icon
        // must show once that tab is selected.
        int[][] tabs = {{R.id.homeTouch, R.id.homeImg, R.mipmap.tab_home_s}, {R.id.lightTouch, R.id.lightImg, R.mipmap.tab_light_s},
                {R.id.toyTouch, R.id.toyImg, R.mipmap.tab_toy_s}, {R.id.deviceTouch, R.id.deviceImg, R.mipmap.tab_all_s}};
        for (int[] tab : tabs) {
            Ui.tap(root.findViewById(tab[0]));
            // The shadow of the icon's drawable reports the resource it was created from, so a
            // selected tab shows its _s image.
            assertEquals(tab[2], shadowOf(((ImageView) root.findViewById(tab[1])).getDrawable()).getCreatedFromResId());
            assertEquals("Fan", text(app.tile(0), R.id.textName));
            assertEquals("Lamp", text(app.tile(1), R.id.textName));
        }
        Ui.tap(root.findViewById(R.id.mineTouch));
        // The 300 ms idle lets the fragment transaction for the mine tab complete before top() is
        // read.
        App.idle(300);
        assertTrue(app.top() instanceof SettingFragment);
    }

    @Test
    public void job5_tileQuickOnOffAdvertisesTheCommand() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        // With this address, the hex pairs 21,00,43,00,65,00 at indexes 0, 2 and 4 give the 0x21,
        // 0x43, 0x65 expected at the start of the packet.
        DeviceStore.getInstance().UUidMac = "21:00:43:00:65:00";
        App app = App.start();
        // Tile 1 is the fan, added second, whose id is 2 and type 4.
        Ui.tap(app.tile(1).findViewById(R.id.turnTouchLin));
        Ui.idle();
        byte[] on = Packets.read(App.advertised(0xFFF0));
        // Address bytes 0, 2, 4, the fan's id and type, RecMode[0], then 0x05 (on) and two zeros.
        assertArrayEquals(new byte[]{0x21, 0x43, 0x65, 2, 4, 0, 0x05, 0, 0}, Arrays.copyOf(on, 9));
        // After the tap, the tile's strip shows the turn-on text.
        assertEquals(app.core.getString(R.string.item_turn_on), text(app.tile(1), R.id.turnTouchText));
        // Read back from the store, only the tapped fan is marked on; the lamp stays off.
        App.freshStore();
        assertTrue(DeviceStore.getItem(1).openOff);
        assertFalse(DeviceStore.getItem(0).openOff);
    }

    @Test
    public void job5_phoneLampTileSwitchesThroughLightController() throws Exception {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        // Type 11 does not go through the 0xFFF0 packet. It advertises a raw manufacturer frame,
        // checked below.
        DeviceStore.addDevice(11, 0, 0, 0, "Phone lamp");
        App app = App.start();
        Ui.tap(app.tile(1).findViewById(R.id.turnTouchLin));
        // The frame's bytes 0 and 1 (op 17, power on; key byte 0) are the manufacturer id, then
        // key byte 1: the key is the id "002" read as hex 00 20.
        android.util.SparseArray<byte[]> frame = App.advertiser().getLastAdvertisingData().getManufacturerSpecificData();
        assertEquals(0x0011, frame.keyAt(0));
        assertEquals(0x20, frame.valueAt(0)[0]);
        assertEquals(app.core.getString(R.string.item_turn_on), text(app.tile(1), R.id.turnTouchText));
        // After 1200 ms of wall clock and a looper run, no advertisement request remains active,
        // so this frame is sent for a limited time only.
        Thread.sleep(1200);
        Ui.idle();
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
    }

    @Test
    public void job5_smartLampTileSwitchesThroughItsPacketSender() throws Exception {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        // Type 12 sends through its own sender under manufacturer id 0xF006.
        DeviceStore.addDevice(12, 0, 0, 0, "Smart lamp");
        App app = App.start();
        Ui.tap(app.tile(1).findViewById(R.id.turnTouchLin));
        byte[] packet = null;
        // Polls up to 40 times, 25 ms apart (about one second of wall clock), stopping at the
        // first non-null packet. If none comes, packet stays null and the asserts fail with an
        // exception.
        for (int i = 0; i < 40 && packet == null; i++) {
            Thread.sleep(25);
            Ui.idle();
            packet = App.advertised(0xF006);
        }
        // The header (the lamp's noId, 0x33), then command 0x11: power on.
        assertEquals(DeviceStore.getItem(1).noId, packet[0]);
        assertEquals(0x33, packet[1]);
        assertEquals(0x11, packet[2]);
        App.freshStore();
        assertTrue(DeviceStore.getItem(1).openOff);
    }

    @Test
    @Config(shadows = AllAdvertised.class)
    public void job5_warmBeltTileSwitchesThroughDealAndTheMainProtocol() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.addDevice(15, 0, 0, 0, "Belt");
        DeviceStore.getInstance().UUidMac = "21:00:43:00:65:00";
        // The static deviceId is reset so no value from an earlier test is left behind.
        BleCommandSender.deviceId = 0; // a new process: no belt screen has been opened
        App app = App.start();
        // Cleared after startup, so the recorded list holds only what the tap starts.
        AllAdvertised.started.clear();
        Ui.tap(app.tile(1).findViewById(R.id.turnTouchLin));
        Ui.idle();
        // The tap starts exactly two advertisements: the deal command first, then the
        // main-protocol command.
        assertEquals(2, AllAdvertised.started.size());
        byte[] deal = Packets.read(AllAdvertised.started.get(0).getManufacturerSpecificData().get(0xFFF0));
        // Address byte 0, the belt's id 2 and type 15, command 1 (CMD), flags 1 (heat), 0x41.
        assertArrayEquals(new byte[]{0x21, 2, 15, 1, 1, 0x41}, new byte[]{deal[0], deal[3], deal[4], deal[5], deal[6], deal[7]});
        // The main command carries the same address byte, id and type, with 0 and 0x38 in bytes 5
        // and 6.
        byte[] main = Packets.read(AllAdvertised.started.get(1).getManufacturerSpecificData().get(0xFFF0));
        assertArrayEquals(new byte[]{0x21, 2, 15, 0, 0x38}, new byte[]{main[0], main[3], main[4], main[5], main[6]});
    }

    @Test
    public void job5_quickOnOffCommandFollowsTheDeviceFamily() throws Exception {
        App.freshStore();
        DeviceStore.addDevice(1, 0, 0, 0, "Switch");
        DeviceStore.addDevice(16, 0, 0, 0, "Bath heater");
        DeviceStore.addDevice(19, 2, 0, 0, "Humidifier");
        App app = App.start();
        // Each tap: the command byte sent, then the device's stored state.
        assertEquals(0x40, quickTap(app, 0)[6]);
        // A switch turned on sets both switch1 and switch4, and the next tap (0x41) clears both.
        assertTrue(DeviceStore.getItem(0).switch1 && DeviceStore.getItem(0).switch4);
        assertEquals(0x41, quickTap(app, 0)[6]);
        assertFalse(DeviceStore.getItem(0).switch1 || DeviceStore.getItem(0).switch4);
        assertEquals(0x38, quickTap(app, 1)[6]);
        // Turning the bath heater on stores a time 1,200,000 ms (20 minutes) ahead of now, within
        // 1000 ms. Turning it off resets time to 0.
        assertEquals(System.currentTimeMillis() + 1200000, DeviceStore.getItem(1).time, 1000);
        assertEquals(0x39, quickTap(app, 1)[6]);
        assertEquals(0, DeviceStore.getItem(1).time);
        // Mode 2 sends unencrypted: 0x0D after the head instead of 0x0C.
        byte[] humidifier = quickTap(app, 2);
        assertEquals(0x40, humidifier[6]);
        assertEquals(0x0D, sealByte(App.advertised(0xFFF0)));
        // After the humidifier's on tap, its ext entry 8 holds 100.
        assertEquals(100, DeviceStore.getItem(2).ext.get(8).i);
    }

    @Test
    public void job5_theHomeLightAndToyTabsActOnTheTappedTile() throws Exception {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        App app = App.start();
        // The home, light and toy tabs each get a tap on the lamp tile while that tab is selected.
        for (int tab : new int[]{R.id.homeTouch, R.id.lightTouch, R.id.toyTouch}) {
            Ui.tap(app.home.getView().findViewById(tab));
            boolean lampOn = DeviceStore.getItem(0).openOff;
            // The lamp's id 1 and type 0.
            assertArrayEquals(new byte[]{1, 0}, Arrays.copyOfRange(quickTap(app, 0), 3, 5));
            // The lamp's state flips on each tab, while the fan, which is never tapped, stays off.
            assertEquals(!lampOn, DeviceStore.getItem(0).openOff);
            assertFalse(DeviceStore.getItem(1).openOff);
        }
        // Opening tile 1 after the tab switches still gives the fan's own screen.
        assertTrue(app.open(1) instanceof OperationFanFragment);
    }

    /** Taps the tile's on/off strip past the send throttle (on the wall clock); the fields of what it advertised. */
    private static byte[] quickTap(App app, int position) throws InterruptedException {
        // Thread.sleep advances the wall clock that the throttle reads, and App.idle(200) runs
        // looper work due within 200 ms, so taps in a row are all sent.
        Thread.sleep(200);
        App.idle(200);
        Ui.tap(app.tile(position).findViewById(R.id.turnTouchLin));
        Ui.idle();
        // Returns the unpacked fields of the latest 0xFFF0 data, which callers index (6 is the
        // command byte).
        return Packets.read(App.advertised(0xFFF0));
    }

    /** The packet's byte after the head: 0x0C encrypted, 0x0D plain. */
    private static byte sealByte(byte[] advertised) {
        // Works on a copy, so the advertised array returned by App.advertised stays unchanged.
        byte[] p = advertised.clone();
        // Dewhitens the first 21 bytes with 0x25 so that byte 8 can be read in clear.
        PacketBuilder.create().dewhiten(0x25, p, 21);
        return p[8];
    }

    @Test
    public void job6_eachTypeAndModeOpensItsScreenForThatDevice() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.addDevice(0, 0, 0, 0, "Device");
        App app = App.start();
        // Rows pair a device type with the screen class expected. single is used when the mode is
        // 0, group for modes 1 and 2, and any for every mode.
        Object[][] single = {{0, OperationLightFragment.class}, {1, OperationSwitchFragment.class}, {2, OperationSocketFragment.class},
                {3, OperationFanLightFragment.class}, {4, OperationFanFragment.class}, {5, OperationConditionertFragment.class},
                {6, OperationWarmFragment.class}, {7, OperationTeaFragment.class}};
        Object[][] group = {{0, OperationGroupLightFragment.class}, {1, OperationGroupSwitchFragment.class}, {2, OperationGroupSocketFragment.class},
                {3, OperationGroupFanLightFragment.class}, {4, OperationGroupFanFragment.class}, {5, OperationGroupConditionertFragment.class},
                {6, OperationGroupWarmFragment.class}, {7, OperationGroupTeaFragment.class}};
        Object[][] any = {{11, OperationSmartLampFragment.class}, {12, OperationSmartLightFragment.class},
                {15, OperationWearSmartFragment.class}, {16, OperationBathMasterFragment.class}, {19, OperationHumidifierFragment.class}};
        // Three modes, each with eight mode-specific rows plus five any rows, give 39 screens
        // opened against one stored device.
        for (int mode = 0; mode < 3; mode++) {
            for (Object[][] table : new Object[][][]{mode == 0 ? single : group, any}) {
                for (Object[] row : table) {
                    // The second tile's device takes each type and mode in turn.
                    HomeListItemBean device = DeviceStore.getItem(1);
                    // Both type and typeI are set to the same value, and ext entry 0 holds the
                    // mode.
                    device.type = device.typeI = (Integer) row[0];
                    device.ext.get(0).i = mode;
                    // A distinct name per case serves as the assert message and as the text the
                    // screen must show in softwareText.
                    device.name = "Device " + row[0] + "/" + mode;
                    Fragment screen = app.open(1);
                    assertEquals(device.name, row[1], screen.getClass());
                    assertEquals(device.name, text(screen.getView(), R.id.softwareText));
                    // Each screen is popped, and the looper runs for 300 ms before the next one is
                    // opened from the home tile.
                    app.core.getSupportFragmentManager().popBackStackImmediate();
                    App.idle(300);
                }
            }
        }
    }

    @Test
    public void job7_longPressRenameStoresNameIconAndLocationAndRedrawsTheTile() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        App app = App.start();
        // A long press on the tile's backBg opens the menu dialog in the home fragment's child
        // manager.
        Ui.longPress(app.tile(1).findViewById(R.id.backBg));
        Ui.idle();
        ClassRightTouchDialogFragment menu = shown(app.home.getChildFragmentManager(), ClassRightTouchDialogFragment.class);
        Ui.tap(Ui.find(menu, R.id.setNameTouch));
        App.idle(300);
        // The rename dialog opens with the device's current name in its edit field.
        ClassNameDialogFragment edit = shown(app.home.getChildFragmentManager(), ClassNameDialogFragment.class);
        assertEquals("Fan", ((EditText) Ui.find(edit, R.id.edit)).getText().toString());
        ((EditText) Ui.find(edit, R.id.edit)).setText("Hall fan");
        // logoIcoLin and weiZhiIcoLin are tapped before rows are chosen from recyclerView1 and
        // recyclerView2.
        Ui.tap(Ui.find(edit, R.id.logoIcoLin));
        Ui.tap(Ui.find(edit, R.id.weiZhiIcoLin));
        Ui.tap(row((RecyclerView) Ui.find(edit, R.id.recyclerView1), 2));
        Ui.tap(row((RecyclerView) Ui.find(edit, R.id.recyclerView2), 5));
        // OK saves the new name and the two chosen positions, then redraws tile 1.
        Ui.tap(Ui.find(edit, R.id.okButton));
        App.idle(300);
        assertEquals("Device updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Hall fan", text(app.tile(1), R.id.textName));
        // Location row 5 shows as weizhi_string_6, the next resource index up.
        assertEquals(app.core.getString(R.string.weizhi_string_6), text(app.tile(1), R.id.weiZhiText));
        App.freshStore();
        HomeListItemBean fan = DeviceStore.getItem(1);
        assertEquals("Hall fan", fan.name);
        // Stored back, row 2 of the first list lands in ext entry 6 and row 5 of the second in ext
        // entry 7.
        assertEquals(2, fan.ext.get(6).i);
        assertEquals(5, fan.ext.get(7).i);
    }

    @Test
    public void job8_longPressDeleteRemovesTheDeviceAndItsTile() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        App app = App.start();
        // The lamp at tile 0 is deleted, so the fan moves up to position 0.
        Ui.longPress(app.tile(0).findViewById(R.id.backBg));
        Ui.idle();
        ClassRightTouchDialogFragment menu = shown(app.home.getChildFragmentManager(), ClassRightTouchDialogFragment.class);
        Ui.tap(Ui.find(menu, R.id.delTouch));
        App.idle(300);
        assertEquals("Device deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Fan", text(app.tile(0), R.id.textName));
        // The home list's adapter shrinks to one item.
        assertEquals(1, ((RecyclerView) app.home.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
        App.freshStore();
        // The store read back holds only the fan.
        assertEquals(1, DeviceStore.getHomeItems().size());
        assertEquals("Fan", DeviceStore.getItem(0).name);
    }

    @Test
    public void job40_tapOnTheBackgroundOpensTheLogPanel() {
        App.freshStore();
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        App app = App.start();
        View background = app.home.getView().findViewById(R.id.bgImg);
        View tiles = app.home.getView().findViewById(R.id.recycler);
        // On the background between the title bar and the tiles.
        Ui.tap(background, background.getWidth() / 2f, tiles.getTop() - 8);
        Ui.idle();
        android.view.ViewGroup content = app.core.findViewById(android.R.id.content);
        // The log panel is found by its floatView tag among the content views.
        View panel = content.findViewWithTag("floatView");
        assertNotNull(panel);
        // Tapping smallLog shrinks the panel: outLin is hidden and smallTouch shown.
        Ui.tap(panel.findViewById(R.id.smallLog));
        assertEquals(View.GONE, panel.findViewById(R.id.outLin).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.smallTouch).getVisibility());
        // While the panel shows, a further tap on the background adds none.
        Ui.tap(background, background.getWidth() / 2f, tiles.getTop() - 8);
        int panels = 0;
        // Counts the direct children of the content view tagged floatView. A second panel would
        // make this 2.
        for (int i = 0; i < content.getChildCount(); i++) {
            panels += "floatView".equals(content.getChildAt(i).getTag()) ? 1 : 0;
        }
        assertEquals(1, panels);
    }

    /** The row at position of a dialog's list, scrolled to. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first lets the list create a holder for the position. The 50 ms idle lets
        // layout run, since findViewHolderForAdapterPosition returns null for rows not laid out.
        list.scrollToPosition(position);
        App.idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Records every advertisement started, not only the last. */
    @Implements(BluetoothLeAdvertiser.class)
    public static class AllAdvertised extends ShadowBluetoothLeAdvertiser {
        /**
         * Static, so it outlives each test. The test that reads it clears it after startup.
         */
        static final List<AdvertiseData> started = new ArrayList<>();

        @Implementation
        @Override
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
            // Recorded before delegating, so the parent shadow still keeps its own record of the
            // last data and the active request.
            started.add(data);
            super.startAdvertising(settings, data, callback);
        }
    }
}
