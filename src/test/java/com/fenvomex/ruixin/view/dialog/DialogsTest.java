/*
 * Tests four dialogs against a DeviceStore whose cache is cleared before each test: timer setting,
 * add device, device rename and home rename. The test object registers on the default EventBus
 * with one catch-all subscriber that records every posted event, so each test can check what the
 * OK tap posted. Each test seeds the store, shows a dialog through the Ui helper, types text where
 * needed, taps OK, then checks the store, the events and whether the dialog stayed up after
 * refusing input.
 */
package com.fenvomex.ruixin.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.HomeRenamedEvent;
import com.fenvomex.ruixin.event.HomeListScrollToEndEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.util.DeviceStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Ui ui = new Ui();
    private final List<Object> posted = new ArrayList<>();

    /**
     * With EventBus's default event inheritance, an Object parameter receives every event posted
     * while this instance is registered.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    @Before
    public void freshStore() throws Exception {
        Field data = DeviceStore.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(null, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default bus is process-wide; without this, finished test instances would keep
        // collecting events.
        EventBus.getDefault().unregister(this);
    }

    private boolean posted(Class<?> kind) {
        for (Object e : posted) {
            if (kind.isInstance(e)) {
                return true;
            }
        }
        return false;
    }

    private void type(com.fenvomex.ruixin.weight.BaseDialogFragment dialog, String text) {
        ((EditText) Ui.find(dialog, R.id.edit)).setText(text);
    }

    @Test
    public void timerPostsTheChosenDurationAndRefusesAllZeros() {
        DeviceStore.addDevice(4, 0, 0, 0, "Fan");
        TimerSettingDialogFragment tenMinutes = ui.show(TimerSettingDialogFragment.newInstance().setPosition(0).setPreset(1));
        long before = System.currentTimeMillis();
        Ui.tap(Ui.find(tenMinutes, R.id.okButton));
        IndexTimestamp set = null;
        // The last IndexTimestamp posted is the one checked.
        for (Object e : posted) {
            if (e instanceof IndexTimestamp) {
                set = (IndexTimestamp) e;
            }
        }
        assertEquals(0, set.getIndex());
        // Preset 1 posts 601000 ms, 601 seconds, for device index 0.
        assertEquals(601000, set.getTimestamp());
        // The stored end time must be at least the tap's start time plus that duration.
        assertTrue(DeviceStore.getTimerEndTime(0) >= before + 601000);
        assertFalse(tenMinutes.isAdded());

        posted.clear();
        // Preset 9 is the all-zero case; refusal means no event and the dialog stays added.
        TimerSettingDialogFragment zero = ui.show(TimerSettingDialogFragment.newInstance().setPosition(0).setPreset(9));
        Ui.tap(Ui.find(zero, R.id.okButton));
        assertFalse(posted(IndexTimestamp.class));
        assertTrue(zero.isAdded());
        assertEquals("不可以设置定时时间为零", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addDialogAddsTheTypeUnderAFreeName() {
        String fanName = OperationBaseBean.typeText[9];
        DeviceStore.addDevice(4, 0, 0, 0, fanName);
        ListClassNameDialogFragment add = ui.show(ListClassNameDialogFragment.newInstance(4));
        Ui.tap(Ui.find(add, R.id.okButton));
        // A device already holds the type's default name, so the new one at index 1 takes that
        // name with 2 appended.
        HomeListItemBean fan = DeviceStore.getItem(1);
        assertEquals(fanName + "2", fan.name);
        assertEquals(4, fan.typeI);
        assertTrue(posted(HomeListScrollToEndEvent.class));
    }

    @Test
    public void editDialogRenamesTheDeviceAndItsPairedSubDevices() {
        DeviceStore.addDevice(1, 0, 0, 0, "Switch");
        for (String name : new String[]{"Switch:1", "Switch:2"}) {
            ListItemBean sub = new ListItemBean();
            sub.nameString = name;
            DeviceStore.getItem(0).integerList.add(sub);
        }
        ClassNameDialogFragment edit = ui.show(ClassNameDialogFragment.newInstance(1, 1, 0, 0));
        type(edit, "Hall");
        Ui.tap(Ui.find(edit, R.id.okButton));
        assertEquals("Hall", DeviceStore.getItem(0).name);
        // Only the part before the colon changes, so Switch:2 becomes Hall:2 and keeps its suffix.
        assertEquals("Hall:2", DeviceStore.getItem(0).integerList.get(1).nameString);
        assertTrue(posted(DeviceUpdatedEvent.class));
    }

    @Test
    public void homeNameDialogRefusesAnEmptyName() {
        DeviceStore.getInstance().name = "Home";
        AppTopNameDialogFragment rename = ui.show(AppTopNameDialogFragment.newInstance());
        type(rename, "");
        // An empty name is refused: the home name is unchanged and the dialog stays open for
        // another try.
        Ui.tap(Ui.find(rename, R.id.okButton));
        assertEquals("Home", DeviceStore.getInstance().name);
        assertTrue(rename.isAdded());

        type(rename, "Flat");
        Ui.tap(Ui.find(rename, R.id.okButton));
        assertEquals("Flat", DeviceStore.getInstance().name);
        assertTrue(posted(HomeRenamedEvent.class));
    }
}
