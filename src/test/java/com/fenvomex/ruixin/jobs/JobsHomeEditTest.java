/*
 * Robolectric tests that drive the app through its screens to add devices, reorder them, rename
 * the home, set its background, exit, edit categories and use the settings, About and Help pages.
 * Each test clears the store with App.freshStore, seeds devices through DeviceStore, starts the
 * app with App.start, then taps views through Ui and lets the looper run with App.idle. Many tests
 * call App.freshStore again before their final checks and then read DeviceStore, so those checks
 * see the store as it stands after that call. The private helpers at the end find shown dialogs
 * and labelled views, answer started activities with results, and read private fields by
 * reflection. The statics headMark and protocolType are shared by all tests and are put back after
 * each one.
 */
package com.fenvomex.ruixin.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenvomex.ruixin.App;
import com.fenvomex.ruixin.CoreActivity;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.AboutFragment;
import com.fenvomex.ruixin.view.HelpFragment;
import com.fenvomex.ruixin.view.HomeFragment;
import com.fenvomex.ruixin.view.HomeListFragment;
import com.fenvomex.ruixin.view.SettingFragment;
import com.fenvomex.ruixin.view.dialog.AppTopNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.ClassTouchDialogFragment;
import com.fenvomex.ruixin.view.dialog.ListClassNameDialogFragment;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.DpSingleListDialogFragment;
import com.telvotor.bluetooth.packet.PacketBuilder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs 9 to 17: adding devices (the "+" menu, the empty home, the QR code), reordering, the home's
 * name and background, leaving the app, categories, settings, About and Help.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsHomeEditTest {

    @After
    public void defaultProtocol() {
        // The protocol test changes these statics and they outlive a single test, so without this
        // reset its choice would reach the tests that run after it.
        OperationBaseBean.headMark = OperationBaseBean.headMarkNew;
        DeviceStore.protocolType = 1;
    }

    @Test
    public void job9_emptyHomeOpensTheAddMenuByItselfAndAddsThePickedType() {
        // The store is left empty, so the home starts with no devices; the assertions then show
        // the add menu opening without any tap.
        App.freshStore();
        App app = App.start();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        // Row 9 of the popup is the one whose add dialog arrives with "Fan" already in its name
        // field.
        Ui.tapRow(menu, 9);
        ListClassNameDialogFragment add = shown(app.home.getChildFragmentManager(), ListClassNameDialogFragment.class);
        assertEquals("Fan", ((EditText) Ui.find(add, R.id.edit)).getText().toString());
        Ui.tap(Ui.find(add, R.id.addWindowDanCao));
        Ui.tap(Ui.find(add, R.id.okButton));
        // The wait lets the add finish and the home redraw, so that tile 0 and the toast both
        // exist before they are read.
        App.idle(500);
        HomeListItemBean fan = DeviceStore.getItem(0);
        // The picked type is stored as typeI 4, and its first ext entry holds 0.
        assertEquals(4, fan.typeI);
        assertEquals(0, fan.ext.get(0).i);
        assertEquals("Fan", text(app.tile(0), R.id.textName));
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job9_plusMenuAddsASwitchAndAsksHowManyGangs() throws Exception {
        App.freshStore();
        // With one device already present the home is not empty, so the add menu has to be opened
        // from the addMoreTouch view.
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        Ui.tap(app.home.getView().findViewById(R.id.addMoreTouch));
        // This fires the menu item with id 1 directly, without tapping a row of the popup.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        Ui.idle();
        ListClassNameDialogFragment add = shown(app.home.getChildFragmentManager(), ListClassNameDialogFragment.class);
        ((EditText) Ui.find(add, R.id.edit)).setText("Hall switch");
        Ui.tap(Ui.find(add, R.id.okButton));
        // Both a real-time wait and a looper idle come before the lookup, so the gang dialog has
        // to be showing after both.
        Thread.sleep(500);
        App.idle(100);
        DpSingleListDialogFragment gangs = shown(app.home.getChildFragmentManager(), DpSingleListDialogFragment.class);
        // Picking "Button 2" is what the switchType 2 assertion below checks.
        press(gangs, "Button 2");
        App.idle(500);
        App.freshStore();
        HomeListItemBean added = DeviceStore.getItem(1);
        assertEquals("Hall switch", added.name);
        assertEquals(1, added.typeI);
        assertEquals(2, added.switchType);
    }

    @Test
    public void job9_everyTypeThePlusMenuOffersOpensItsAddDialog() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        Ui.tap(app.home.getView().findViewById(R.id.addMoreTouch));
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Each item is tried in turn, and its add dialog has to come prefilled with that item's
        // title.
        for (int i = 0; i < menu.size(); i++) {
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            Ui.idle();
            ListClassNameDialogFragment add = shown(app.home.getChildFragmentManager(), ListClassNameDialogFragment.class);
            assertEquals(menu.getItem(i).getTitle().toString(), ((EditText) Ui.find(add, R.id.edit)).getText().toString());
            // The dialog is dismissed before the next item because shown returns the first
            // matching fragment, so a leftover dialog would be found in place of the new one.
            add.dismiss();
            Ui.idle();
        }
    }

    @Test
    public void job10_scannedCodeOpensTheAddDialogForItsType() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        // The code's device parameter is 16, and the app both shows a toast and opens the add
        // dialog for it.
        scan(app, "https://devices.example/pair.html?device=16");
        // The toast names the type through typeText[4], while the stored item below has typeI 16.
        assertEquals(app.core.getString(R.string.saomiaodaoxindeshebei_string) + OperationBaseBean.typeText[4], ShadowToast.getTextOfLatestToast());
        // This dialog sits in the activity's fragment manager, not in the home's child manager
        // used elsewhere.
        ListClassNameDialogFragment add = shown(app.core.getSupportFragmentManager(), ListClassNameDialogFragment.class);
        Ui.tap(Ui.find(add, R.id.okButton));
        HomeListItemBean heater = DeviceStore.getItem(1);
        assertEquals(16, heater.typeI);
        assertEquals(0, heater.ext.get(0).i);
    }

    @Test
    public void job10_unknownCodesAndTypesPastTheTwelfthAreRefused() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        // Both codes here, 99 and 7, end in the same toast and no add dialog.
        scan(app, "https://devices.example/pair.html?device=99");
        assertEquals("Unknown device", ShadowToast.getTextOfLatestToast());
        scan(app, "https://devices.example/pair.html?device=7");
        assertEquals("Unknown device", ShadowToast.getTextOfLatestToast());
        // shown returns null when no fragment of the class is present, which is how the absence of
        // a dialog is checked.
        assertNull(shown(app.core.getSupportFragmentManager(), ListClassNameDialogFragment.class));
    }

    @Test
    public void job11_draggedRowIsSavedInItsNewPlace() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "A");
        DeviceStore.addDevice(4, 0, 0, 0, "B");
        DeviceStore.addDevice(2, 0, 0, 0, "C");
        App app = App.start();
        // addMoveTouch opens the reorder list; the wait lets the fragment come up before app.top()
        // is read.
        Ui.tap(app.home.getView().findViewById(R.id.addMoveTouch));
        App.idle(500);
        HomeListFragment list = (HomeListFragment) app.top();
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The touch starts at the vertical middle of the first row.
        int y = first.getTop() + first.getHeight() / 2;
        Ui.touch(rows, MotionEvent.ACTION_DOWN, 10, y);
        // Holding past the long-press timeout is what starts the drag.
        App.idle(ViewConfiguration.getLongPressTimeout() + 200);
        // The move goes down in 20-pixel steps up to one and a half row heights. With a 100-pixel
        // row the moves land at +20 to +140 and the release at +150, past the middle of the second
        // row, so A and B swap and C stays third.
        for (int dy = 20; dy <= first.getHeight() * 3 / 2; dy += 20) {
            Ui.touch(rows, MotionEvent.ACTION_MOVE, 10, y + dy);
        }
        Ui.touch(rows, MotionEvent.ACTION_UP, 10, y + first.getHeight() * 3 / 2);
        App.idle(500);
        App.freshStore();
        assertEquals("B", DeviceStore.getItem(0).name);
        assertEquals("A", DeviceStore.getItem(1).name);
        // Going back to the home shows the saved order, with B now on tile 0.
        Ui.tap(list.getView().findViewById(R.id.backTouch));
        App.idle(500);
        assertEquals("B", text(app.tile(0), R.id.textName));
    }

    @Test
    public void job12_longPressedTitleRenamesTheHome() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        TextView title = app.home.getView().findViewById(R.id.titleLinText);
        // A long press on the title opens the rename dialog.
        Ui.longPress(title);
        Ui.idle();
        AppTopNameDialogFragment rename = shown(app.home.getChildFragmentManager(), AppTopNameDialogFragment.class);
        ((EditText) Ui.find(rename, R.id.edit)).setText("Flat");
        Ui.tap(Ui.find(rename, R.id.okButton));
        // The title changes at once, and the name is also present in the store after it is
        // reloaded.
        assertEquals("Flat", title.getText().toString());
        App.freshStore();
        assertEquals("Flat", DeviceStore.getInstance().name);
    }

    @Test
    public void job13_pickedImageBecomesTheBackgroundAndIsRestoredAtTheNextStart() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        // The picker answers with a file URI, and Glide is given the plain path without its
        // scheme.
        background(app, "Image from the phone", "file:///sdcard/bg.png");
        assertEquals("/sdcard/bg.png", glideModel(app.home.getView().findViewById(R.id.bgImg)));
        App.freshStore();
        // A second start from the store restores the same background image.
        App again = App.start();
        assertEquals("/sdcard/bg.png", glideModel(again.home.getView().findViewById(R.id.bgImg)));
    }

    @Test
    public void job13_pickedVideoPlaysMutedAndLooping() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        // The shadow player needs information registered for this source (a 5000 ms duration here)
        // before the app can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.core, Uri.parse("/sdcard/bg.mp4")), new ShadowMediaPlayer.MediaInfo(5000, 0));
        background(app, "Video from the phone", "file:///sdcard/bg.mp4");
        App.idle(100);
        assertEquals(View.VISIBLE, app.home.getView().findViewById(R.id.videoView).getVisibility());
        ShadowMediaPlayer player = shadowOf(player(app));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(player(app).isLooping());
        // A left volume of 0 means the video plays muted.
        assertEquals(0f, player.getLeftVolume(), 0f);
        App.freshStore();
        // A video background is stored in ext entry 0 as i 2 with the file path in s.
        assertEquals(2, DeviceStore.getInstance().ext.get(0).i);
        assertEquals("/sdcard/bg.mp4", DeviceStore.getInstance().ext.get(0).s);
    }

    @Test
    public void job13_defaultBackgroundStopsTheRestoredVideo() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        // A video background is seeded in the store before the start, so the start itself restores
        // and plays it.
        ExtDataBean video = new ExtDataBean();
        video.s = "/sdcard/bg.mp4";
        video.i = 2;
        DeviceStore.getInstance().ext.add(video);
        DeviceStore.getInstance().ext.add(new ExtDataBean());
        DeviceStore.getInstance().ext.get(1).b = true;
        // The application context is used because the activity does not exist yet.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("/sdcard/bg.mp4")), new ShadowMediaPlayer.MediaInfo(5000, 0));
        App app = App.start();
        MediaPlayer restored = player(app);
        assertEquals(View.VISIBLE, app.home.getView().findViewById(R.id.videoView).getVisibility());
        Ui.longPress(app.home.getView().findViewById(R.id.longImgTouch));
        Ui.idle();
        press(shown(app.home.getChildFragmentManager(), DpSingleListDialogFragment.class), "Default background");
        assertEquals(View.GONE, app.home.getView().findViewById(R.id.videoView).getVisibility());
        // State END means the restored player was released, not only hidden.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(restored).getState());
        // The default background is the bg mipmap resource.
        assertEquals(R.mipmap.bg, glideModel(app.home.getView().findViewById(R.id.bgImg)));
        App.freshStore();
        assertEquals("", DeviceStore.getInstance().ext.get(0).s);
    }

    @Test
    public void job14_backOnHomeAsksAndConfirmExits() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        // Back on the home asks first instead of closing.
        app.core.onBackPressed();
        Ui.idle();
        DpDialogFragment ask = shown(app.home.getChildFragmentManager(), DpDialogFragment.class);
        // Cancel leaves the activity running.
        press(ask, "Cancel");
        assertFalse(app.core.isFinishing());
        app.core.onBackPressed();
        Ui.idle();
        // A BLE scan is active before the confirmation and none is left after it, so exiting also
        // stops scanning.
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        assertFalse(scanner.getActiveScans().isEmpty());
        press(shown(app.home.getChildFragmentManager(), DpDialogFragment.class), "OK");
        assertTrue(app.core.isFinishing());
        assertTrue(scanner.getActiveScans().isEmpty());
    }

    @Test
    public void job15_categoryMenuRenamesAndDeletesACategory() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        DeviceStore.addGroup("Kitchen");
        App app = App.start();
        // Nothing in the app opens this menu (see the report); it is shown where its sibling
        // ClassRightTouchDialogFragment is, on the home screen.
        ClassTouchDialogFragment menu = new ClassTouchDialogFragment();
        // Position 1 is the second category, the "Kitchen" group added after the first one.
        Bundle args = new Bundle();
        args.putInt("position", 1);
        menu.setArguments(args);
        menu.showDialog(app.home.getChildFragmentManager());
        Ui.idle();
        Ui.tap(Ui.find(menu, R.id.setNameTouch));
        App.idle(300);
        ClassNameDialogFragment rename = shown(app.home.getChildFragmentManager(), ClassNameDialogFragment.class);
        // The dialog's title is the ck_xiugaifenlei string, so the rename mode is the one shown.
        assertEquals(app.core.getString(R.string.ck_xiugaifenlei), text(rename.getDialog().getWindow().getDecorView(), R.id.editName));
        ((EditText) Ui.find(rename, R.id.edit)).setText("Bedroom");
        Ui.tap(Ui.find(rename, R.id.okButton));
        assertEquals("Bedroom", DeviceStore.getInstance().homeLeftBeen.get(1).name);

        // The category being deleted is selected first, and the checks below expect the selection
        // to fall back to index 0.
        DeviceStore.getInstance().setPosition(1);
        ClassTouchDialogFragment again = new ClassTouchDialogFragment();
        // The same arguments are reused, so the delete targets position 1 as well.
        again.setArguments(args);
        again.showDialog(app.home.getChildFragmentManager());
        Ui.idle();
        Ui.tap(Ui.find(again, R.id.delTouch));
        App.freshStore();
        // Only one category is left, it is selected, and the home shows its device again.
        assertEquals(1, DeviceStore.getInstance().homeLeftBeen.size());
        assertEquals(0, DeviceStore.getCurrentIndex());
        assertEquals("Lamp", text(app.tile(0), R.id.textName));
    }

    @Test
    public void job16_privacyRowOpensThePolicyInTheBrowser() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        SettingFragment settings = settings(app);
        // The YinLin row starts a VIEW intent for the policy page, which getNextStartedActivity
        // takes off the queue.
        Ui.tap(settings.getView().findViewById(R.id.YinLin));
        Intent browse = shadowOf(app.core).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://vendor.example/privacy_policy.html", browse.getData().toString());
    }

    @Test
    public void job16_latencyChoiceIsSavedAndRestartsTheScan() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        SettingFragment settings = settings(app);
        Ui.tap(settings.getView().findViewById(R.id.settingYanLin));
        // choose(0) picks the first latency option.
        choose(0);
        App.freshStore();
        assertEquals(0, DeviceStore.getInstance().yanChi);
        List<ShadowBluetoothLeScanner.ScanParams> scans =
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans();
        // The last scan started uses scan mode 0, the same value as the saved yanChi, so the
        // choice restarted the scan with new settings.
        assertEquals(0, scans.get(scans.size() - 1).scanSettings().getScanMode());
    }

    @Test
    public void job16_protocolChoiceIsUsedAndRestoredAtTheNextStart() {
        App.freshStore();
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        App app = App.start();
        Ui.tap(settings(app).getView().findViewById(R.id.tongXinLin));
        // choose(0) picks the first protocol.
        choose(0);
        // A new process: the statics are back at their defaults.
        OperationBaseBean.headMark = OperationBaseBean.headMarkNew;
        DeviceStore.protocolType = 1;
        App.freshStore();
        App again = App.start();
        // Tapping the fan's turnTouchLin makes the app advertise; App.advertised(0xFFF0) returns
        // those bytes.
        Ui.tap(again.tile(0).findViewById(R.id.turnTouchLin));
        App.idle(100);
        byte[] head = {(byte) 0x8E, (byte) 0xF0, (byte) 0xAA, (byte) 0xD6, (byte) 0xBE, (byte) 0x89, (byte) 0x8E, (byte) 0xCF};
        // Only the first 8 bytes after dewhitening are compared, and they must match the header of
        // the chosen protocol after the restart.
        assertArrayEquals(head, Arrays.copyOf(dewhitened(App.advertised(0xFFF0)), 8));
    }

    @Test
    public void job16_languageChoiceRenamesTheDefaultNamesAndRestarts() {
        App.freshStore();
        // The home and device are seeded with default names in the language the store starts in,
        // and after switching to language 0 the checks below expect their English forms.
        DeviceStore.getInstance().name = "示例家居";
        DeviceStore.addDevice(0, 0, 0, 0, "灯2");
        App app = App.start();
        Ui.tap(settings(app).getView().findViewById(R.id.settingLin));
        choose(0);
        // Confirming the restart dialog applies the language.
        Ui.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        App.idle(500);
        // The activity is destroyed because the app restarts to show the new language.
        assertTrue(app.core.isDestroyed());
        App.freshStore();
        assertEquals(0, DeviceStore.getInstance().languageInt);
        assertEquals("Staple", DeviceStore.getInstance().homeLeftBeen.get(0).name);
        assertEquals("SampleHome", DeviceStore.getInstance().name);
        assertEquals("Lamp2", DeviceStore.getItem(0).name);
        // The store keeps the choice as 0 while the multi_language preference keeps it as 1.
        assertEquals(1, app.core.getSharedPreferences("multi_language", 0).getInt("language_type", 0));
    }

    @Test
    public void job16_languageSwitchRenamesEveryDefaultDeviceAndItsSubDevicesBothWays() {
        // "Kitchen" is not a default name and is left alone, while default names keep their number
        // and ":1" suffixes when translated.
        String[] chinese = {"Kitchen", "风扇2", "灯扇 组", "灯扇 组:1"};
        String[] english = {"Kitchen", "Fan2", "Lamp fan Group", "Lamp fan Group:1"};
        // The first switch goes from language 1 to 0, and the second goes back from 0 to 1 with
        // the translated names.
        switchLanguage(1, chinese, 0);
        assertArrayEquals(english, names());
        App app = switchLanguage(0, english, 1);
        assertArrayEquals(chinese, names());
        // The restarted screens speak the language chosen, with one home.
        CoreActivity restarted = app.coreController.get();
        assertNotSame(app.core, restarted);
        assertEquals("风扇", restarted.getString(R.string.h_fengshan));
        // The home fragments are counted to check that the restart does not leave two homes
        // stacked.
        int homes = 0;
        for (Fragment f : restarted.getSupportFragmentManager().getFragments()) {
            homes += f instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void job17_aboutShowsTheVersionAndHelpGoesBack() {
        App.freshStore();
        DeviceStore.addDevice(0, 0, 0, 0, "Lamp");
        App app = App.start();
        SettingFragment settings = settings(app);
        Ui.tap(settings.getView().findViewById(R.id.aboutLin));
        App.idle(500);
        assertTrue(app.top() instanceof AboutFragment);
        // About shows the version text in numberText.
        assertEquals("Version 1.0", text(app.top().getView(), R.id.numberText));
        // Back from About returns to the same settings fragment, so its helpLin row can be tapped
        // next.
        app.core.onBackPressed();
        App.idle(500);
        Ui.tap(settings.getView().findViewById(R.id.helpLin));
        App.idle(500);
        assertTrue(app.top() instanceof HelpFragment);
        Ui.tap(app.top().getView().findViewById(R.id.backTouch));
        App.idle(500);
        assertTrue(app.top() instanceof SettingFragment);
    }

    /** Starts the app in language from with the devices named names, and picks the language to. */
    private static App switchLanguage(int from, String[] names, int to) {
        // The store language is set before the start so the app runs in language from.
        App.freshStore();
        DeviceStore.getInstance().languageInt = from;
        DeviceStore.addDevice(0, 0, 0, 0, names[0]);
        DeviceStore.addDevice(4, 0, 0, 0, names[1]);
        // The third device is created with a second argument of 1 and gets one sub-device added to
        // its integerList, so sub-device names are switched too.
        DeviceStore.addDevice(3, 1, 0, 0, names[2]);
        ListItemBean sub = new ListItemBean();
        sub.nameString = names[3];
        DeviceStore.getItem(2).integerList.add(sub);
        App app = App.start();
        Ui.tap(settings(app).getView().findViewById(R.id.settingLin));
        choose(to);
        Ui.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        App.idle(500);
        // The store is reloaded so that the caller's names() reads the names as saved after the
        // switch.
        App.freshStore();
        return app;
    }

    private static String[] names() {
        // The order matches the arrays passed to switchLanguage: three devices, then the
        // sub-device of item 2.
        return new String[]{DeviceStore.getItem(0).name, DeviceStore.getItem(1).name, DeviceStore.getItem(2).name,
                DeviceStore.getItem(2).integerList.get(0).nameString};
    }

    private static SettingFragment settings(App app) {
        // mineTouch opens the settings page, and the wait lets it become the top fragment.
        Ui.tap(app.home.getView().findViewById(R.id.mineTouch));
        App.idle(500);
        return (SettingFragment) app.top();
    }

    /** Picks the item in the latest single-choice dialog and confirms it. */
    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // getChildAt counts visible rows, so the item index matches only while the list is at its
        // top.
        Ui.tap(list.getChildAt(item));
        // The wait of the pressed-state duration lets the row click land before OK is tapped.
        App.idle(ViewConfiguration.getPressedStateDuration());
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.idle();
    }

    /** Long-presses the background, picks the option and hands the picker's result back. */
    private static void background(App app, String option, String picked) {
        // A long press on the background opens the option list.
        Ui.longPress(app.home.getView().findViewById(R.id.longImgTouch));
        Ui.idle();
        press(shown(app.home.getChildFragmentManager(), DpSingleListDialogFragment.class), option);
        // The picker the option started is taken off the queue and answered with RESULT_OK and the
        // picked URI as data.
        Intent picker = shadowOf(app.core).getNextStartedActivityForResult().intent;
        shadowOf(app.core).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        Ui.idle();
    }

    /** What Glide was last asked to show in the view. */
    private static Object glideModel(View view) {
        try {
            // The view's tag holds the Glide request, and its private model field is what was
            // asked to load; a missing field fails the test with an AssertionError.
            Field model = view.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(view.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MediaPlayer player(App app) {
        try {
            // The home keeps its player in a private mediaPlayer field, read here so the tests can
            // check the shadow's state.
            Field player = HomeFragment.class.getDeclaredField("mediaPlayer");
            player.setAccessible(true);
            return (MediaPlayer) player.get(app.home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The advertised bytes with the channel whitening undone. */
    private static byte[] dewhitened(byte[] advertised) {
        // The bytes are cloned because dewhiten works in place, so the caller's array stays
        // unchanged.
        byte[] p = advertised.clone();
        PacketBuilder.create().dewhiten(0x25, p, 21);
        return p;
    }

    private static void scan(App app, String code) {
        // The scan view has to start the capture activity for a result. The test checks the class
        // it starts and answers with the code in the SCAN_RESULT extra.
        Ui.tap(app.home.getView().findViewById(R.id.scanErTouch));
        Intent scanner = shadowOf(app.core).getNextStartedActivityForResult().intent;
        assertEquals("com.king.zxing.CaptureActivity", scanner.getComponent().getClassName());
        shadowOf(app.core).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Ui.idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses and releases the dialog's button or row labelled label. */
    private static void press(BaseDialogFragment dialog, String label) {
        // The label is found anywhere in the dialog's window, by its text.
        View view = labelled(dialog.getDialog().getWindow().getDecorView(), label);
        // The code climbs from the label to the nearest ancestor with id backBg and taps that,
        // since that ancestor may be the clickable row. If none exists, the label itself is
        // tapped.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() == R.id.backBg) {
                view = v;
                break;
            }
        }
        Ui.tap(view);
    }

    private static View labelled(View view, String label) {
        // The search is depth-first and returns the first TextView whose text equals the label
        // exactly.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no view in this subtree carries the label.
        return null;
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> kind) {
        // Only the manager's own fragments are checked, not nested ones. The first of the class is
        // returned, or null if there is none.
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        return null;
    }
}
