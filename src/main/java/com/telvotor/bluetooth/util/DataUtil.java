package com.telvotor.bluetooth.util;

import com.fenvomex.ruixin.bean.ApplicationDataBean;

//应用数据
public class DataUtil {
    private static ApplicationDataBean appDataBean;

    public static void init() {
        if (appDataBean == null) {
            appDataBean = new ApplicationDataBean();
        }
    }

    public static ApplicationDataBean getAppDataBean() {
        return appDataBean;
    }
}
