/*
 * Tests DeviceStore, whose static data field caches the loaded ApplicationDataBean, through its
 * static methods: first-start defaults, save and reload, devices and groups. Each test starts with
 * that cache set to null, so the next getInstance() rebuilds it from the files alone, as a new
 * process would.
 */
package com.fenvomex.ruixin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ApplicationDataBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.bean.HomeListItemBean;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {

    /** A new process: nothing in memory, only what the files hold. */
    @Before
    public void freshRun() throws Exception {
        Field data = DeviceStore.class.getDeclaredField("data");
        data.setAccessible(true);
        // The first null is the target, allowed because data is static; the second clears the
        // cached store.
        data.set(null, null);
    }

    @Test
    public void firstStartHasOneEmptyGroupAndNoConsent() {
        ApplicationDataBean store = DeviceStore.getInstance();
        // With nothing saved there is one group, current index 0, no devices and an empty ext
        // list.
        assertEquals(1, store.size());
        assertEquals("常用", store.homeLeftBeen.get(0).name);
        assertEquals(0, DeviceStore.getCurrentIndex());
        assertTrue(DeviceStore.getHomeItems().isEmpty());
        assertTrue(store.ext.isEmpty());
    }

    @Test
    public void whatOneRunSavesTheNextRunReads() throws Exception {
        ExtDataBean consent = new ExtDataBean();
        consent.b = true;
        // A blank entry goes first so the consent flag lands at ext index 1, the slot read back
        // after the reload.
        DeviceStore.getInstance().ext.add(new ExtDataBean());
        DeviceStore.getInstance().ext.add(consent);
        // The numbers come back as device type 3, group type 1, and ext entries 6 and 7 set to 2
        // and 5.
        DeviceStore.addDevice(3, 1, 2, 5, "Fan 1");
        // A name of many three-byte characters runs across the reader's 1024-byte chunks.
        String longName = new String(new char[400]).replace("\0", "客厅灯");
        DeviceStore.addDevice(0, 0, 0, 0, longName);
        DeviceStore.setIdCode(0, new String[]{"12", "-3", "40"});
        DeviceStore.setConnected(0, true);
        DeviceStore.save();
        DeviceStore.protocolType = 0;
        DeviceStore.saveProtocolType();
        // Setting 1 in memory after saving 0 means the 0 read after the reload can only have come
        // from the file.
        DeviceStore.protocolType = 1;

        freshRun();
        assertTrue(DeviceStore.getInstance().ext.get(1).b);
        HomeListItemBean fan = DeviceStore.getItem(0);
        assertEquals("Fan 1", fan.name);
        assertEquals(longName, DeviceStore.getItem(1).name);
        assertEquals(3, DeviceStore.getDeviceType(0));
        assertEquals(1, DeviceStore.getGroupType(0));
        assertEquals(2, fan.ext.get(6).i);
        assertEquals(5, fan.ext.get(7).i);
        assertEquals("-3", DeviceStore.getAddressParts(0)[1]);
        assertTrue(DeviceStore.isConnected(0));
        assertEquals(0, DeviceStore.protocolType);
        // Loading protocol 0 switched headMark to headMarkOld; the static head mark and protocol
        // are put back so later tests in this JVM see them unchanged.
        assertEquals(OperationBaseBean.headMarkOld, OperationBaseBean.headMark);
        OperationBaseBean.headMark = OperationBaseBean.headMarkNew;
        DeviceStore.protocolType = 1;
    }

    @Test
    public void addRenameAndDeleteDevices() {
        DeviceStore.addDevice(0, 0, 1, 1, "Lamp 1");
        DeviceStore.addDevice(1, 2, 0, 3, "Switch 2");
        HomeListItemBean lamp = DeviceStore.getItem(0);
        HomeListItemBean sw = DeviceStore.getItem(1);
        // Each new device gets the next noId, and its id is that number written as a
        // three-character decimal string.
        assertEquals(lamp.noId + 1, sw.noId);
        assertEquals(sw.noId, Integer.parseInt(sw.id, 10));
        assertEquals(3, sw.id.length());
        assertEquals(sw, DeviceStore.getItemById(sw.noId));
        assertEquals("", DeviceStore.getAddressParts(0)[2]);

        DeviceStore.updateItem(1, "Hall", 4, 7);
        assertEquals("Hall", sw.name);
        assertEquals(4, sw.ext.get(6).i);
        assertEquals(7, sw.ext.get(7).i);

        // Removal shifts later devices down one index, and the removed noId no longer resolves.
        DeviceStore.removeItem(0);
        assertEquals(1, DeviceStore.getHomeItems().size());
        assertEquals(sw, DeviceStore.getItem(0));
        assertNull(DeviceStore.getItemById(lamp.noId));
    }

    @Test
    public void groupsAreAddedRenamedAndRemoved() {
        DeviceStore.addGroup("Kitchen");
        DeviceStore.renameGroup(1, "Hall");
        assertEquals("Hall", DeviceStore.getInstance().homeLeftBeen.get(1).name);
        DeviceStore.remove(0);
        assertEquals(1, DeviceStore.getInstance().size());
        assertEquals("Hall", DeviceStore.getInstance().homeLeftBeen.get(0).name);
    }
}
