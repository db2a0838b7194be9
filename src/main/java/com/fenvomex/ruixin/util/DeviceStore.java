package com.fenvomex.ruixin.util;

import android.content.Context;
import android.text.TextUtils;

import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ApplicationDataBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.bean.HomeLeftBean;
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.core.CoreApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The home's store: its groups, their devices, the settings and the ext flags, kept as one
 * ApplicationDataBean and saved as JSON in the app's private files.
 */
public class DeviceStore {
    private static final String FILE_NAME = "device_store.json";
    private static final String PROTOCOL_FILE_NAME = "protocol_type";
    /**
     * ext slots a new device gets: 0 mode, 6 icon, 7 location, the rest per device type.
     */
    private static final int EXT_SIZE = 20;

    /**
     * 0 selects the old packet head, 1 the new one; saved by saveProtocolType.
     */
    public static int protocolType = 1;
    private static ApplicationDataBean data;

    /**
     * The store, loaded from the private file on first use; a first start gets one group "常用"
     * and the sample home's name in the language chosen, as SettingFragment renames them.
     */
    public static ApplicationDataBean getInstance() {
        if (data == null) {
            Context context = CoreApplication.getInstance();
            String json = FileStorageUtil.readFile(context, FILE_NAME);
            data = new Gson().fromJson(json, ApplicationDataBean.class);
            if (data == null) {
                data = new ApplicationDataBean();
                data.name = data.languageInt == 0 ? "SampleHome" : "示例家居";
                HomeLeftBean group = new HomeLeftBean();
                group.id = "0";
                group.name = "常用";
                group.itemList = new ArrayList<>();
                data.add(group);
            }
            String protocol = FileStorageUtil.readFile(context, PROTOCOL_FILE_NAME);
            if (!protocol.isEmpty()) {
                protocolType = Integer.parseInt(protocol);
                // As the protocol setting applies it: 0 selects the old packet head.
                OperationBaseBean.headMark = protocolType == 0 ? OperationBaseBean.headMarkOld : OperationBaseBean.headMarkNew;
            }
        }
        return data;
    }

    /**
     * Timer threads save too, so saves take turns: two writes at once could leave the file with
     * the older of the two.
     */
    public static synchronized void save() {
        FileStorageUtil.writeFile(new Gson().toJson(getInstance()), CoreApplication.getInstance(), FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveProtocolType() {
        FileStorageUtil.writeFile(String.valueOf(protocolType), CoreApplication.getInstance(), PROTOCOL_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The selected group.
     */
    public static int getCurrentIndex() {
        return getInstance().getPosition();
    }

    /**
     * The devices of the selected group, in the order the home list shows them.
     */
    public static List<HomeListItemBean> getHomeItems() {
        return getInstance().homeLeftBeen.get(getCurrentIndex()).itemList;
    }

    public static HomeListItemBean getItem(int position) {
        return getHomeItems().get(position);
    }

    /**
     * The device whose noId is given, or null.
     */
    public static HomeListItemBean getItemById(int noId) {
        for (HomeListItemBean item : getHomeItems()) {
            if (item.noId == noId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Control mode: 0 single, 1 group, 2 the third mode.
     */
    public static int getGroupType(int position) {
        return getItem(position).ext.size() == 0 ? 1 : getItem(position).ext.get(0).i;
    }

    public static int getDeviceType(int position) {
        return getItem(position).typeI;
    }

    /**
     * When the off timer ends, in milliseconds; 0 when none is set.
     */
    public static long getTimerEndTime(int position) {
        return getItem(position).time;
    }

    /**
     * When the appointment ends, in milliseconds; 0 when none is set.
     */
    public static long getAppointmentEndTime(int position) {
        return getItem(position).yuyuetime;
    }

    public static boolean isConnected(int position) {
        return getItem(position).ext.get(0).b;
    }

    public static void setConnected(int position, boolean connected) {
        getItem(position).ext.get(0).b = connected;
    }

    /**
     * The three parts of the id code the paired device answered with; empty before pairing.
     */
    public static String[] getAddressParts(int position) {
        String address = getItem(position).address;
        return address == null ? new String[]{"", "", ""} : address.split(":", -1);
    }

    public static void setIdCode(int position, String[] parts) {
        getItem(position).address = TextUtils.join(":", parts);
    }

    public static void addGroup(String name) {
        HomeLeftBean group = new HomeLeftBean();
        group.id = String.valueOf(getInstance().size());
        group.name = name;
        group.itemList = new ArrayList<>();
        getInstance().add(group);
        save();
    }

    public static void renameGroup(int position, String name) {
        getInstance().homeLeftBeen.get(position).name = name;
        save();
    }

    public static void remove(int position) {
        getInstance().homeLeftBeen.remove(position);
        save();
    }

    /**
     * Adds a device to the selected group with the next free id, written with three digits: the
     * packets read it as a decimal number and the lamp's key from its last three characters.
     */
    public static void addDevice(int type, int mode, int icon, int location, String name) {
        HomeListItemBean item = new HomeListItemBean();
        item.type = type;
        item.typeI = type;
        item.name = name;
        item.noId = getInstance().idnum++;
        item.id = String.format(Locale.ROOT, "%03d", item.noId);
        for (int i = 0; i < EXT_SIZE; i++) {
            item.ext.add(new ExtDataBean());
        }
        item.ext.get(0).i = mode;
        item.ext.get(6).i = icon;
        item.ext.get(7).i = location;
        getHomeItems().add(item);
        save();
    }

    public static void updateItem(int position, String name, int icon, int location) {
        HomeListItemBean item = getItem(position);
        item.name = name;
        item.ext.get(6).i = icon;
        item.ext.get(7).i = location;
    }

    public static void removeItem(int position) {
        getHomeItems().remove(position);
        save();
    }
}
