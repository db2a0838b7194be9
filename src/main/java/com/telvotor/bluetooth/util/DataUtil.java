/*
 * Caches the bean DeviceStore holds, loading the store on first use if nothing has loaded it.
 * getAppDataBean returns null before init.
 */
package com.telvotor.bluetooth.util;

import com.fenvomex.ruixin.bean.ApplicationDataBean;
import com.fenvomex.ruixin.util.DeviceStore;

//应用数据
public class DataUtil {
    private static ApplicationDataBean appDataBean;

    public static void init() {
        appDataBean = DeviceStore.getInstance();
    }

    public static ApplicationDataBean getAppDataBean() {
        return appDataBean;
    }
}
