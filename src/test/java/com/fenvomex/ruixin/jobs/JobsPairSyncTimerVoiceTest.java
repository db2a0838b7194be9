/*
 * Robolectric tests that drive the app from a device's home tile through pairing, un-pairing,
 * renaming, status sync, timers and voice control. A test first builds a store with newDevice or
 * pairedDevice, starts the app with start or open, and then taps views on the control screen or in
 * its child dialogs. Each command is checked by decoding the last 0xFFF0 advertisement. Device
 * answers are built by reply and handed to every registered scan callback. Work that the app
 * schedules on java.util.Timer only runs out in real time, so waitReal and waitForHeader sleep and
 * idle the main looper in 50 ms steps. close tears the activity down after each test.
 */
package com.fenvomex.ruixin.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.speech.EventManagerFactory;
import com.fenvomex.ruixin.App;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.LoadingNoTextFragment;
import com.fenvomex.ruixin.view.dialog.ShangDianDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchYiClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerSettingDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerYuBaSettingDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerYuYueSettingDialogFragment;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.telvotor.bluetooth.Packets;
import com.telvotor.bluetooth.packet.PacketBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 18 to 23, 38 and 39: pairing, power-on state, un-pairing, renaming a paired sub-device,
 * status sync, timers and voice, each reached from the home tile of a device, with the device's
 * replies fed to the running Bluetooth scan.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsPairSyncTimerVoiceTest {
    /**
     * The run under test. start sets it and close reads it. It stays null when a test never starts
     * the app, and the voice loop test sets it back to null after closing each run itself.
     */
    private App app;

    /** The app is closed at the end, as leaving it would: its screens and dialogs stop listening. */
    @After
    public void close() {
        // A test that never started the app, or already closed its run and cleared the field,
        // skips teardown so the activity is not destroyed twice.
        if (app != null && app.core != null) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // Pause, stop and destroy are called in the lifecycle's order, so screens can drop
            // their scan and event listeners as they would when the app is left. The idle then
            // runs whatever that teardown posted.
            instrumentation.callActivityOnPause(app.core);
            instrumentation.callActivityOnStop(app.core);
            instrumentation.callActivityOnDestroy(app.core);
            App.idle(100);
        }
    }

    @Test
    public void job18_pairASubDeviceAndConfirmTheConnection() throws Exception {
        // Type 4 in mode 0 is a single fan, whose pair tile opens the single-device scan dialog.
        Fragment fan = open(4, 0, "Fan");
        Ui.tap(fan.getView().findViewById(R.id.duiCodeTouch));
        // The pair tile's first advertisement carries header 0 and data 0xEE, 0, 0, with no
        // sub-device code yet.
        assertCommand(0, 0xEE, 0, 0);
        assertEquals("Scanning for devices…", ShadowToast.getTextOfLatestToast());

        // Device id 1 and type 4 match this fan. The first three fields are the sub-device code
        // 0x12 0x34 0x56, and the fourth field is 0.
        reply(1, 4, 0x12, 0x34, 0x56, 0, 5, 0, 0, 0, 0, 0, 0);
        CodeConnectSingleDialogFragment scan = child(fan, CodeConnectSingleDialogFragment.class);
        View row = ((ViewGroup) scan.getDialog().findViewById(R.id.scrollViewId)).getChildAt(0);
        // The row prints the three code bytes as two hex digits each, so 0x12 0x34 0x56 reads
        // "123456".
        assertEquals("Fan id: 123456", ((TextView) row.findViewById(R.id.textFont)).getText().toString());
        Ui.tap(row.findViewById(R.id.shanShuoImg));
        // The flash button sends 0xBB with the row's code and leaves the dialog open.
        assertCommand(0, 0xBB, 0x12, 0x34, 0x56);
        tapRow(scan, 0);
        assertNotNull(child(fan, ConnectLoadingDialogFragment.class));
        // Tapping the row itself sends 'Z' with the code while the connect loading dialog waits.
        assertCommand(0, 'Z', 0x12, 0x34, 0x56);

        // The fourth field is now 90, the value of 'Z', with the same id, type and code. This is
        // the answer that completes the connection.
        reply(1, 4, 0x12, 0x34, 0x56, 90, 1, 2, 3, 4, 5, 6, 7);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        // Once connected, the pair tile is dimmed to half opacity.
        assertEquals(0.5f, fan.getView().findViewById(R.id.duiCodeTouch).getAlpha(), 0f);
        // Re-reading the store makes the assertions below check what the app saved, not only what
        // it held in memory.
        App.freshStore();
        // The first sub-device is named after the device plus ":1". A second one gets ":2", as
        // job20 shows.
        assertEquals("Fan:1", DeviceStore.getItem(0).integerList.get(0).nameString);
        assertTrue(DeviceStore.isConnected(0));
        // The saved address holds the code bytes in decimal: 0x12, 0x34 and 0x56 become 18, 52 and
        // 86.
        assertEquals("18:52:86", DeviceStore.getItem(0).address);
    }

    @Test
    public void job18_aLightWithNoAddressYetAsksWithZeros() throws Exception {
        // A light (type 0) has its pair button at duimaTouch. An unpaired light still sends 0xEE
        // with zero data and opens the same single scan dialog.
        Fragment light = open(0, 0, "Light");
        Ui.tap(light.getView().findViewById(R.id.duimaTouch));
        assertCommand(0, 0xEE, 0, 0);
        assertNotNull(child(light, CodeConnectSingleDialogFragment.class));
    }

    @Test
    public void job22_aLongPressOnAScannedRowRenamesTheSubDevice() throws Exception {
        // The fan is already paired, so the scanned row matches a stored sub-device that has a
        // name to change.
        pairedDevice(4, "Fan");
        Fragment fan = start();
        Ui.tap(fan.getView().findViewById(R.id.duiCodeTouch));
        reply(1, 4, 0x12, 0x34, 0x56, 0, 5, 0, 0, 0, 0, 0, 0);
        Ui.longPress(((ViewGroup) Ui.find(child(fan, CodeConnectSingleDialogFragment.class), R.id.scrollViewId)).getChildAt(0));
        SwitchClassNameDialogFragment rename = child(fan, SwitchClassNameDialogFragment.class);
        ((EditText) Ui.find(rename, R.id.edit)).setText("Desk fan");
        Ui.tap(Ui.find(rename, R.id.okButton));
        // The wait lets the rename dialog close and the scan list open again before the next reply
        // is fed.
        App.idle(300);
        assertEquals("Desk fan", DeviceStore.getItem(0).integerList.get(0).nameString);
        // The list opens again and lists the paired fan under its new name when it answers.
        reply(1, 4, 0x12, 0x34, 0x56, 0, 5, 0, 0, 0, 0, 0, 0);
        View row = ((ViewGroup) Ui.find(child(fan, CodeConnectSingleDialogFragment.class), R.id.scrollViewId)).getChildAt(0);
        assertEquals("Desk fan", ((TextView) row.findViewById(R.id.textFont)).getText().toString());
    }

    @Test
    public void job22_aLongPressOnAClearCodeRowRenamesTheSubDevice() throws Exception {
        // Mode 1 makes the fan a group. Its clear-code tile opens the un-pair list, and the long
        // press there opens a different rename dialog.
        Fragment group = open(4, 1, "Fans");
        Ui.tap(group.getView().findViewById(R.id.cleanCodeTouch));
        // In the un-pair flow the fourth field of the listed reply is 5, not the 0 of a pairing
        // reply.
        reply(1, 4, 0x12, 0x34, 0x56, 5, 0, 0, 0, 0, 0, 0, 0);
        Ui.longPress(((ViewGroup) Ui.find(child(group, CodeDisConnectDialogFragment.class), R.id.scrollViewId)).getChildAt(0));
        App.idle(300);
        SwitchYiClassNameDialogFragment rename = child(group, SwitchYiClassNameDialogFragment.class);
        ((EditText) Ui.find(rename, R.id.edit)).setText("Hall fan");
        Ui.tap(Ui.find(rename, R.id.okButton));
        App.idle(300);
        assertEquals("Hall fan", DeviceStore.getItem(0).integerList.get(0).nameString);
        // Renaming from the un-pair list leaves that list open.
        assertNotNull(child(group, CodeDisConnectDialogFragment.class));
    }

    @Test
    public void job18_aReplyFromAnotherDeviceIsIgnoredAndThePairingTimesOut() throws Exception {
        Fragment fan = open(4, 0, "Fan");
        Ui.tap(fan.getView().findViewById(R.id.duiCodeTouch));
        reply(1, 4, 0x12, 0x34, 0x56, 0, 5, 0, 0, 0, 0, 0, 0);
        tapRow(child(fan, CodeConnectSingleDialogFragment.class), 0);

        // Each reply differs from the awaited one in one place: id 2 instead of 1, type 3 instead
        // of the fan's 4, and code 0x57 instead of 0x56. None of them may complete the connection.
        reply(2, 4, 0x12, 0x34, 0x56, 90, 1, 2, 3, 4, 5, 6, 7);
        reply(1, 3, 0x12, 0x34, 0x56, 90, 1, 2, 3, 4, 5, 6, 7);
        reply(1, 4, 0x12, 0x34, 0x57, 90, 1, 2, 3, 4, 5, 6, 7);
        assertFalse(DeviceStore.isConnected(0));
        // The connect wait is about five seconds. The extra 300 ms, plus the final idle in
        // waitReal, let the timeout's toast reach the main thread.
        waitReal(5300);
        assertEquals("Connection timed out", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceStore.isConnected(0));
        // The address keeps its unpaired form, with no code bytes between the separators.
        assertEquals("::", DeviceStore.getItem(0).address);
    }

    @Test
    public void job18_afterATimeoutARetryListsTheDeviceWithoutMarkingItConnected() throws Exception {
        Fragment fan = open(4, 0, "Fan");
        Ui.tap(fan.getView().findViewById(R.id.duiCodeTouch));
        reply(1, 4, 0x12, 0x34, 0x56, 0, 5, 0, 0, 0, 0, 0, 0);
        tapRow(child(fan, CodeConnectSingleDialogFragment.class), 0);
        waitReal(5300);

        Ui.tap(fan.getView().findViewById(R.id.duiCodeTouch));
        // The reply carries 90, the value a successful connect reply has. It arrives during a
        // fresh scan with no connect request pending, so it only adds one row.
        reply(1, 4, 0x12, 0x34, 0x56, 90, 5, 0, 0, 0, 0, 0, 0);
        ViewGroup rows = child(fan, CodeConnectSingleDialogFragment.class).getDialog().findViewById(R.id.scrollViewId);
        assertEquals(1, rows.getChildCount());
        assertFalse(DeviceStore.isConnected(0));
    }

    @Test
    public void job19_groupScanListsTheDevicesAndMultiLinkConnectsAll() throws Exception {
        // In mode 1 the pair tile opens the multi-device scan dialog, which has a multi-link
        // button.
        Fragment group = open(4, 1, "Fans");
        Ui.tap(group.getView().findViewById(R.id.duiCodeTouch));
        assertCommand(0, 0xEE, 0, 0);
        CodeConnectDialogFragment scan = child(group, CodeConnectDialogFragment.class);
        // A fourth field of 0x5A (the value of 'Z') still lists the device as a row here.
        reply(1, 4, 0x12, 0x34, 0x56, 0x5A, 0, 0, 0, 0, 0, 0, 0);
        ViewGroup rows = scan.getDialog().findViewById(R.id.scrollViewId);
        assertEquals("Fan id: 123456", ((TextView) rows.getChildAt(0).findViewById(R.id.textFont)).getText().toString());
        View multiLink = scan.getDialog().findViewById(R.id.duoLianLin);
        assertEquals(View.VISIBLE, multiLink.getVisibility());

        Ui.tap(multiLink);
        App.idle(300);
        assertNotNull(child(group, ConnectAllLoadingDialogFragment.class));
        // Multi-link sends header 0x8A with 'Z' and an all-zero code, so it addresses no single
        // sub-device.
        assertCommand(0x8A, 'Z', 0, 0, 0);
        // frameFlag reads 0x0C, the encrypted frame.
        assertEquals(0x0C, frameFlag());
    }

    @Test
    public void job19_thirdModeConnectsAllUnencryptedWithoutScanningAndReportsSuccess() throws Exception {
        // Mode 2 skips scanning. The pair tile opens only the connect-all loading dialog, and the
        // child-count check proves that no scan dialog sits beside it.
        Fragment group = open(4, 2, "Fans");
        Ui.tap(group.getView().findViewById(R.id.duiCodeTouch));
        App.idle(300);
        assertNotNull(child(group, ConnectAllLoadingNoMiDialogFragment.class));
        assertEquals(1, group.getChildFragmentManager().getFragments().size());
        assertCommand(0x8A, 'Z', 0, 0, 0);
        // Mode 2 frames go out plain (flag 0x0D), unlike the encrypted 0x0C of mode 1.
        assertEquals(0x0D, frameFlag());
        // After about five seconds the app reports success and removes its loading dialog, leaving
        // the screen with no child dialogs.
        waitReal(5300);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(group.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void job20_powerOnStateAllOpenStoresTheSubDeviceAndReopensTheList() throws Exception {
        // A socket (type 2) in mode 1. Choosing a scanned row opens the power-on state dialog
        // instead of connecting at once.
        Fragment socket = open(2, 1, "Socket");
        Ui.tap(socket.getView().findViewById(R.id.duiCodeTouch));
        reply(1, 2, 0x12, 0x34, 0x56, 0x5A, 0, 0, 0, 0, 0, 0, 0);
        tapRow(child(socket, CodeConnectDialogFragment.class), 0);
        ShangDianDialogFragment powerOn = child(socket, ShangDianDialogFragment.class);

        Ui.tap(powerOn.getDialog().findViewById(R.id.allOpenButton));
        // All-open sends 'j' with the chosen code. All-close sends 'z', as the next test checks.
        assertCommand(0, 'j', 0x12, 0x34, 0x56);
        // The second lets the power-on dialog close and the scan list come back before the store
        // is read.
        App.idle(1000);
        assertFalse(powerOn.isAdded());
        assertNotNull(child(socket, CodeConnectDialogFragment.class));
        App.freshStore();
        assertEquals("Socket:1", DeviceStore.getItem(0).integerList.get(0).nameString);
    }

    @Test
    public void job20_aSecondSubDeviceGetsTheNextFreeNumber() throws Exception {
        Fragment socket = open(2, 1, "Socket");
        Ui.tap(socket.getView().findViewById(R.id.duiCodeTouch));
        reply(1, 2, 0x12, 0x34, 0x56, 0x5A, 0, 0, 0, 0, 0, 0, 0);
        tapRow(child(socket, CodeConnectDialogFragment.class), 0);
        Ui.tap(child(socket, ShangDianDialogFragment.class).getDialog().findViewById(R.id.allOpenButton));
        App.idle(1000);

        // A second sub-device with code 0x21 0x43 0x65 is stored at index 1 and gets the next
        // number, 2, after "Socket:1".
        reply(1, 2, 0x21, 0x43, 0x65, 0x5A, 0, 0, 0, 0, 0, 0, 0);
        tapRow(child(socket, CodeConnectDialogFragment.class), 0);
        Ui.tap(child(socket, ShangDianDialogFragment.class).getDialog().findViewById(R.id.allCloseButton));
        assertCommand(0, 'z', 0x21, 0x43, 0x65);
        assertEquals("Socket:2", DeviceStore.getItem(0).integerList.get(1).nameString);
    }

    @Test
    public void job21_clearCodeUnpairsTheSubDeviceAndDeletesTheDevice() throws Exception {
        Fragment group = open(4, 1, "Fans");
        Ui.tap(group.getView().findViewById(R.id.cleanCodeTouch));
        // Clear code starts with the same 0xEE, 0, 0 advertisement as pairing.
        assertCommand(0, 0xEE, 0, 0);
        CodeDisConnectDialogFragment unpair = child(group, CodeDisConnectDialogFragment.class);
        reply(1, 4, 0x12, 0x34, 0x56, 5, 0, 0, 0, 0, 0, 0, 0);
        tapRow(unpair, 0);
        // Tapping the row sends 'U' with the sub-device's code.
        assertCommand(0, 'U', 0x12, 0x34, 0x56);

        // Five seconds after the un-pair command, the app deletes the device, shows its toast and
        // closes the list. With the only device gone, the home list is empty.
        App.idle(5100);
        assertEquals("设备删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(unpair.isAdded());
        App.freshStore();
        assertTrue(DeviceStore.getHomeItems().isEmpty());
    }

    @Test
    public void job21_aSecondTapOnTheRowDeletesTheDeviceOnce() throws Exception {
        // A second device, "Lamp", is saved behind the fan. If the delete ran twice on item 0, the
        // Lamp would go as well.
        newDevice(4, 1, "Fans");
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.save();
        Fragment group = start();
        Ui.tap(group.getView().findViewById(R.id.cleanCodeTouch));
        CodeDisConnectDialogFragment unpair = child(group, CodeDisConnectDialogFragment.class);
        reply(1, 4, 0x12, 0x34, 0x56, 5, 0, 0, 0, 0, 0, 0, 0);
        tapRow(unpair, 0);
        // The second tap on the same row comes 200 ms after the first, inside the five-second
        // wait.
        tapRow(unpair, 0);

        App.idle(5600);
        App.freshStore();
        assertEquals(1, DeviceStore.getHomeItems().size());
        assertEquals("Lamp", DeviceStore.getItem(0).name);
    }

    @Test
    public void job21_unpairAllLeftBeforeItEndsNeitherCrashesNorReportsSuccess() throws Exception {
        // Mode 2 clear code opens the un-pair-all dialog after a short delay instead of a scan
        // list.
        Fragment group = open(4, 2, "Fans");
        // The screen is left within the 200 ms before its dialog would open.
        Ui.tap(group.getView().findViewById(R.id.cleanCodeTouch));
        Ui.tap(group.getView().findViewById(R.id.backTouch));
        App.idle(300);
        assertFalse(group.isAdded());
        // The dialog is closed by a tap outside before its five seconds end.
        group = screen();
        Ui.tap(group.getView().findViewById(R.id.cleanCodeTouch));
        App.idle(300);
        DisConnectAllLoadingNoMiDialogFragment all = child(group, DisConnectAllLoadingNoMiDialogFragment.class);
        View outside = Ui.find(all, R.id.outer);
        Ui.tap(outside, outside.getWidth() / 2f, 10);
        assertFalse(all.isAdded());
        waitReal(5300);
        // The dismissed dialog's five-second end must not post its success toast.
        assertFalse("Done".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void job23_syncOnOpeningLoadsTheDeviceStateIntoTheScreen() throws Exception {
        // The lamp is stored as paired with code 18:52:86, so opening its screen starts a sync.
        pairedDevice(0, "Lamp");
        Fragment light = start();
        // The sync request is 0xEF with the stored code bytes 18, 52 and 86.
        assertCommand(0, 0xEF, 18, 52, 86);
        // -17 is 0xEF as a byte, the sync request echoed in the fourth field. The next fields map
        // as follows: 1 is the on state, 40 is shown as colour temperature, and 60 is shown and
        // saved as brightness.
        reply(1, 0, 18, 52, 86, -17, 1, 40, 60, 0, 0, 0, 1);
        assertEquals("Synced", ShadowToast.getTextOfLatestToast());
        assertEquals("60", ((TextView) light.getView().findViewById(R.id.liangduText)).getText().toString());
        assertEquals("40", ((TextView) light.getView().findViewById(R.id.sewenText)).getText().toString());
        App.freshStore();
        assertTrue(DeviceStore.getItem(0).openOff);
        assertEquals(60, DeviceStore.getItem(0).brightness);
    }

    @Test
    public void job23_syncWithoutAReplyTimesOut() throws Exception {
        pairedDevice(0, "Lamp");
        start();
        // The sync spinner is a fragment of the activity, not a child of the screen, and it is
        // shown before any reply arrives.
        assertTrue(spinnerShown());
        // The sync gives up after about three seconds, shows its toast and removes the spinner.
        waitReal(3300);
        assertEquals("Sync timed out", ShadowToast.getTextOfLatestToast());
        assertFalse(spinnerShown());
    }

    @Test
    public void job23_disconnectUnpairsAndRemovesTheDevice() throws Exception {
        pairedDevice(0, "Lamp");
        Fragment light = start();
        reply(1, 0, 18, 52, 86, -17, 1, 40, 60, 0, 0, 0, 1);
        // The clear-code tile of a paired device asks for confirmation. Confirming sends 0x55 with
        // the stored code.
        Ui.tap(light.getView().findViewById(R.id.qingmaTouch));
        Ui.tap(child(light, DpDialogFragment.class).getDialog().findViewById(R.id.okButton));
        assertCommand(0, 0x55, 18, 52, 86);

        // 85 is 0x55, the un-pair command echoed back. After it the app deletes the device and
        // leaves the control screen.
        reply(1, 0, 18, 52, 86, 85, 0, 0, 0, 0, 0, 0, 0);
        App.idle(500);
        assertEquals("Device deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(light.isAdded());
        App.freshStore();
        assertTrue(DeviceStore.getHomeItems().isEmpty());
    }

    @Test
    public void job23_pairButtonOfAPairedDeviceReconnectsAndTimesOut() throws Exception {
        pairedDevice(5, "AC");
        Fragment ac = start();
        // The sync reply (0xEF as -17) is answered first so that the spinner is gone before the
        // pair button is tapped.
        reply(1, 5, 18, 52, 86, -17, 0, 0, 0, 0, 0, 0, 0);
        Ui.tap(ac.getView().findViewById(R.id.duimaTouch));
        // A paired device skips scanning. Its pair button sends 'Z' with the stored code 18, 52,
        // 86 at once.
        assertCommand(0, 'Z', 18, 52, 86);
        waitReal(2300);
        assertEquals("Connection timed out", ShadowToast.getTextOfLatestToast());
        // The reconnect waits about two seconds. Its timeout clears the connected flag that
        // pairedDevice set.
        assertFalse(DeviceStore.isConnected(0));
    }

    @Test
    public void job23_pairButtonOfAnUnpairedDeviceScansInsteadOfReconnecting() throws Exception {
        Fragment ac = open(5, 0, "AC");
        Ui.tap(ac.getView().findViewById(R.id.duimaTouch));
        assertCommand(0, 0xEE, 0, 0);
        assertNotNull(child(ac, CodeConnectSingleDialogFragment.class));
    }

    @Test
    public void job38_offTimerIsSentShownAndCancelled() throws Exception {
        newDevice(4, 0, "Fan");
        // The fan is stored as switched on before the app starts, since the timer dialog is used
        // while the fan runs.
        DeviceStore.getItem(0).openOff = true;
        Fragment fan = start();
        Ui.tap(fan.getView().findViewById(R.id.dingshiTouch));
        Ui.tap(child(fan, TimerSettingDialogFragment.class).getDialog().findViewById(R.id.okButton));
        assertEquals("Timer set", ShadowToast.getTextOfLatestToast());
        // Header 3 is the off timer. The confirmed dialog's value comes out as 36010 units of 100
        // ms, which is 3601 s.
        assertEquals(3, sent()[5]);
        assertRemaining(36010);
        View row = fan.getView().findViewById(R.id.timerLin);
        assertEquals(View.VISIBLE, row.getVisibility());

        Ui.tap(fan.getView().findViewById(R.id.timerNoTouch));
        Ui.tap(child(fan, DpDialogFragment.class).getDialog().findViewById(R.id.okButton));
        // Cancelling sends header 5 with three zero data bytes, hides the timer row and saves a
        // time of 0.
        assertCommand(5, 0, 0, 0);
        assertEquals(View.GONE, row.getVisibility());
        App.freshStore();
        assertEquals(0, DeviceStore.getItem(0).time);
    }

    @Test
    public void job38_offTimerResendsTheRemainingTimeAndSwitchesOffAtExpiry() throws Exception {
        newDevice(4, 0, "Fan");
        DeviceStore.getItem(0).openOff = true;
        app = App.start();
        // The timer end is written straight into the running store, 14 s ahead. The screen is
        // opened only after that, so it reads the timer when it opens.
        long end = System.currentTimeMillis() + 14000;
        DeviceStore.getItem(0).time = end;
        Fragment fan = screen();
        // While the timer runs, the app advertises header 4 with the time left. The check computes
        // the expected units from the same end, for example 14000 ms minus 2000 ms gone gives 120
        // units.
        waitForHeader(4, 12500);
        assertRemaining((int) ((end - System.currentTimeMillis()) / 100));

        // At expiry the app sends header 6 with zero data, hides the timer row and saves the fan
        // as off with no timer.
        waitForHeader(6, 4000);
        assertCommand(6, 0, 0, 0);
        assertEquals(View.GONE, fan.getView().findViewById(R.id.timerLin).getVisibility());
        App.freshStore();
        assertFalse(DeviceStore.getItem(0).openOff);
        assertEquals(0, DeviceStore.getItem(0).time);
    }

    @Test
    public void job38_aSocketSwitchedOffByItsTimerSwitchesOnAtTheNextPress() throws Exception {
        newDevice(2, 0, "Socket");
        DeviceStore.getItem(0).openOff = true;
        app = App.start();
        // The timer runs out 1.5 s after start, so header 6 comes well within the four-second
        // wait.
        DeviceStore.getItem(0).time = System.currentTimeMillis() + 1500;
        Fragment socket = screen();
        waitForHeader(6, 4000);
        Ui.tap(socket.getView().findViewById(R.id.turnTouch));
        // After the timer switched the socket off, the next press of its switch sends 0x40 in the
        // first data byte.
        assertCommand(0, 0x40);
    }

    @Test
    public void job38_appointmentIsSentAndShown() throws Exception {
        Fragment ac = open(5, 0, "AC");
        Ui.tap(ac.getView().findViewById(R.id.yuyueTouch));
        Ui.tap(child(ac, TimerYuYueSettingDialogFragment.class).getDialog().findViewById(R.id.okButton));
        assertEquals("Appointment set", ShadowToast.getTextOfLatestToast());
        // Header 7 is the appointment. Its dialog's confirmed value comes out as 300 units, which
        // is 30 s, and a future appointment time is saved.
        assertEquals(7, sent()[5]);
        assertRemaining(300);
        assertEquals(View.VISIBLE, ac.getView().findViewById(R.id.timerLin).getVisibility());
        App.freshStore();
        assertTrue(DeviceStore.getItem(0).yuyuetime > System.currentTimeMillis());
    }

    @Test
    public void job38_bathHeaterTimerIsSentInMinutes() throws Exception {
        // A bath heater (type 16) sets its timer from timeSetLin. The idle lets its dialog appear
        // before the OK tap.
        Fragment bath = open(16, 0, "Bath");
        Ui.tap(bath.getView().findViewById(R.id.timeSetLin));
        App.idle(100);
        Ui.tap(child(bath, TimerYuBaSettingDialogFragment.class).getDialog().findViewById(R.id.okButton));
        assertEquals("Timer set", ShadowToast.getTextOfLatestToast());
        assertEquals(3, sent()[5]);
        // Like the fan's off timer, it uses header 3. Here the value is 12010 units, which is 1201
        // s.
        assertRemaining(12010);
    }

    @Test
    public void job39_voicePhraseSwitchesTheFanOnAndSpeaksTheReply() throws Exception {
        Fragment fan = open(4, 0, "Fan");
        // The voice button shows the voice panel, and the phrase is then fed to the recogniser
        // stub.
        pressVoiceButton(fan);
        assertEquals(View.VISIBLE, fan.getView().findViewById(R.id.yuYinLin).getVisibility());
        EventManagerFactory.recognise("打开风扇");
        // The answer is sent, spoken and shown after about a second, so the test waits in real
        // time.
        waitReal(1300);
        // Data byte 0x05 under header 0 is the fan-on command, as in the control-screen command
        // checks.
        assertCommand(0, 0x05);
        assertEquals("好的，这就把风扇打开", spoken());
        assertEquals("好的，这就把风扇打开", ((TextView) fan.getView().findViewById(R.id.yuYinText)).getText().toString());
        App.freshStore();
        assertTrue(DeviceStore.getItem(0).openOff);
    }

    @Test
    public void job39_askedToSwitchOnAFanThatIsOnItSaysSo() throws Exception {
        // The check runs in mode 0 and mode 1. Each round builds its own device and run, and
        // closes them before the next round starts.
        for (int mode = 0; mode <= 1; mode++) {
            newDevice(4, mode, "Fan");
            DeviceStore.getItem(0).openOff = true;
            Fragment fan = start();
            pressVoiceButton(fan);
            EventManagerFactory.recognise("打开风扇");
            waitReal(1300);
            assertEquals("风扇,已经打开", spoken());
            // The run is closed here and the field cleared, so the teardown after the test does
            // not destroy this activity a second time.
            close();
            app = null;
        }
    }

    @Test
    public void job39_theHeaterDisplayTurnsOnAndOffAsAsked() throws Exception {
        Fragment heater = open(6, 0, "Heater");
        pressVoiceButton(heater);
        EventManagerFactory.recognise("打开屏显");
        waitReal(1300);
        // The heater's display is switched on by 0x42 and off by 0x43. The in-memory flag pingxian
        // follows each command without a store reload.
        assertCommand(0, 0x42);
        assertTrue(DeviceStore.getItem(0).pingxian);
        // The voice panel needs another press of the button before each phrase.
        pressVoiceButton(heater);
        EventManagerFactory.recognise("关闭屏显");
        waitReal(1300);
        assertCommand(0, 0x43);
        assertFalse(DeviceStore.getItem(0).pingxian);
    }

    @Test
    public void job39_aPhraseThatMatchesNothingGetsTheNotUnderstoodReply() throws Exception {
        Fragment fan = open(4, 0, "Fan");
        pressVoiceButton(fan);
        // The advertisement is captured before the phrase so the test can prove that no command
        // follows it.
        byte[] before = App.advertised(0xFFF0);
        EventManagerFactory.recognise("唱首歌");
        waitReal(1300);
        assertEquals("Sorry, I did not catch that", spoken());
        assertEquals("Sorry, I did not catch that", ((TextView) fan.getView().findViewById(R.id.yuYinText)).getText().toString());
        assertArrayEquals(before, App.advertised(0xFFF0));
        // About two seconds after the reply, the voice panel hides itself.
        waitReal(2300);
        assertEquals(View.GONE, fan.getView().findViewById(R.id.yuYinLin).getVisibility());
    }

    /**
     * A new process with one device of type and mode on the home page. The advertiser singleton is
     * new too, so no listener of an earlier test hears the replies.
     */
    private static void newDevice(int type, int mode, String name) throws Exception {
        // The singleton is cleared through reflection, so the next getInstance builds a new
        // advertiser with no listeners.
        Field advertiser = BleAdvertiser.class.getDeclaredField("instance");
        advertiser.setAccessible(true);
        advertiser.set(null, null);
        // The fresh store holds no devices, so the device added here is item 0, the first home
        // tile.
        App.freshStore();
        DeviceStore.addDevice(type, mode, 0, 0, name);
    }

    /** A single-mode device paired earlier with the sub-device 18:52:86. */
    private static void pairedDevice(int type, String name) throws Exception {
        newDevice(type, 0, name);
        DeviceStore.setConnected(0, true);
        // The code is stored as decimal strings, so 18, 52, 86 is the sub-device 0x12 0x34 0x56
        // that replies use.
        DeviceStore.setIdCode(0, new String[]{"18", "52", "86"});
        // Saving makes the paired state survive the store reload that the app's start may do.
        DeviceStore.save();
    }

    /** Starts the app and opens the device's control screen from its home tile. */
    private Fragment start() {
        // Storing the run in the field lets close tear it down after the test.
        app = App.start();
        return screen();
    }

    private Fragment screen() {
        // Tile 0 is the only device or, in job21, the first one. Its screen is looked up among the
        // activity's fragments, and the test fails when none is a control screen.
        app.open(0);
        for (Fragment f : app.core.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseOperationFragment) {
                return f;
            }
        }
        throw new AssertionError("no control screen");
    }

    private Fragment open(int type, int mode, String name) throws Exception {
        newDevice(type, mode, name);
        return start();
    }

    private boolean spinnerShown() {
        // Only the activity's own fragments are searched, because the sync spinner is not a child
        // of the control screen.
        for (Fragment f : app.core.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoadingNoTextFragment) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseDialogFragment> T child(Fragment screen, Class<T> kind) {
        // The first child of the wanted kind is returned. The unchecked cast holds because
        // isInstance was checked first.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " on " + screen);
    }

    /** Taps the scan dialog's row at a person's pace and lets the screen open what the choice leads to. */
    private static void tapRow(BaseDialogFragment scan, int row) throws InterruptedException {
        // The pause keeps this tap more than 150 ms after the previous send. The app drops a
        // second send inside that window, so without the pause the row's command could be lost.
        Thread.sleep(200);
        Ui.tap(((ViewGroup) scan.getDialog().findViewById(R.id.scrollViewId)).getChildAt(row));
        // The idle lets the chosen row open its follow-up dialog or send its command.
        App.idle(300);
    }

    /** Presses and releases the voice button; the chime it plays is a sound Robolectric's player knows. */
    private static void pressVoiceButton(Fragment screen) {
        // Each media source gets a 500 ms duration and no preparation delay, so the chime prepares
        // and plays under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Ui.tap(screen.getView().findViewById(R.id.yuYinTouch));
    }

    /** What the app last told Android's speech engine to say. */
    private static String spoken() {
        // The last TextToSpeech instance the shadow saw is the one the voice reply used.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static byte[] sent() {
        // Packets.read turns the advertisement into its fields. Index 5 is the command header and
        // data starts at index 6.
        return Packets.read(App.advertised(0xFFF0));
    }

    /** The last advertisement's data bytes 0-2 hold the remaining time in 100 ms units, just under the given count. */
    private static void assertRemaining(int units) {
        byte[] fields = sent();
        // Data bytes 0 to 2 form a little-endian 24-bit count. For example, 36010 is 0x008CAA,
        // sent as 0xAA, 0x8C, 0x00.
        int remaining = (fields[6] & 0xFF) | (fields[7] & 0xFF) << 8 | (fields[8] & 0xFF) << 16;
        // The accepted range runs from the count minus 9 to the count plus 3. For 36010 that is
        // 36001 to 36013, which allows the clock to run down by up to 0.9 s before the check.
        assertTrue(Arrays.toString(fields), remaining <= units + 3 && remaining > units - 10);
    }

    /** The last advertisement carries command header and data bytes (data3 only where given). */
    private static void assertCommand(int header, int... data) {
        byte[] fields = sent();
        byte[] expected = new byte[1 + data.length];
        expected[0] = (byte) header;
        for (int i = 0; i < data.length; i++) {
            expected[1 + i] = (byte) data[i];
        }
        // Only the header and the given data bytes are compared. For example, assertCommand(0,
        // 0x05) checks fields 5 and 6 only, and the failure message prints all fields.
        assertArrayEquals(Arrays.toString(fields), expected, Arrays.copyOfRange(fields, 5, 6 + data.length));
    }

    /** The frame flag of the last advertisement: 0x0C encrypted, 0x0D plain. */
    private static int frameFlag() {
        byte[] p = App.advertised(0xFFF0);
        // 0x25 is channel 37. Undoing the whitening over all 21 bytes leaves the frame flag
        // readable at index 8, after the seven head bytes and 0xCF.
        PacketBuilder.create().dewhiten(0x25, p, 21);
        return p[8];
    }

    /** Waits in real time, at most max ms, for the app's timers to advertise a packet with the given header. */
    private static void waitForHeader(int header, long max) throws InterruptedException {
        long end = System.currentTimeMillis() + max;
        // The loop treats a missing advertisement as "not yet". It stops at the deadline, and the
        // assertion after it reports any miss.
        while (System.currentTimeMillis() < end && (App.advertised(0xFFF0) == null || sent()[5] != header)) {
            Thread.sleep(50);
            App.idle(50);
        }
        assertEquals(header, sent()[5]);
    }

    /** Lets the app's java.util.Timer delays run out in real time, running what they post to the main thread. */
    private static void waitReal(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each round sleeps 50 ms of wall clock and then runs what the Timer threads posted to the
        // main looper meanwhile.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            App.idle(50);
        }
        // The final idle runs what the last expiring delay posted just before the deadline.
        App.idle(300);
    }

    /**
     * The advertisement of device {@code id} of {@code type} answering this phone (address 00:..:00), as the
     * Bluetooth stack hands it to the running scan: address bytes 0, 2, 4, id, type, then the 11 fields, each
     * offset by the record's key byte.
     */
    private static void reply(int id, int type, int... fields) {
        // Each byte of the 16 plain bytes is sent plus this key, and the key itself ends the
        // record. For example, the field 0x12 goes out as 0x22.
        byte key = 0x10;
        byte[] plain = new byte[16];
        // Bytes 0 to 2 stay zero, which is this phone's address as the replies are matched in
        // these tests.
        plain[3] = (byte) id;
        plain[4] = (byte) type;
        for (int i = 0; i < fields.length; i++) {
            // Only eleven fields fit after the five header bytes, since 5 + 11 = 16. A twelfth
            // field would index past the end of the array.
            plain[5 + i] = (byte) fields[i];
        }
        byte[] record = new byte[21];
        // 0x14 is the AD length of 20 bytes: the type byte, the two-byte id, 16 offset bytes and
        // the key. 0xFF marks manufacturer data, and ScanRecord reads F0 FF as the id 0xFFF0.
        record[0] = 0x14;
        record[1] = (byte) 0xFF;
        record[2] = (byte) 0xF0;
        record[3] = (byte) 0xFF;
        for (int i = 0; i < plain.length; i++) {
            record[4 + i] = (byte) (plain[i] + key);
        }
        record[20] = key;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0);
        // The callback list is copied first, so callbacks that start or stop scans while handling
        // the result do not change the list being walked.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // The idle lets the listening screens and dialogs update their views before the test reads
        // them.
        App.idle(200);
    }
}
