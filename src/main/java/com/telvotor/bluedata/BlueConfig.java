/*
 * Holds the Activity and the BLE timing and mode values used to set up the Bluetooth module, and
 * is created through the nested Builder. Getters treat zero as unset and return fixed defaults, so
 * a config built without setters still gives usable numbers. BleManager reads the Activity to
 * reach the Bluetooth service, and passes the scan and advertise modes into its settings builders.
 */
package com.telvotor.bluedata;

import android.app.Activity;

public class BlueConfig {


    private Activity activity;

    private int advertiseInterval;//自定义发射频率
    private int scanWindow;//自定义工作周期
    private int advertiseMode;
    private int scanMode;

    private int scanDuration ;// ****扫描周期
    private int connectTimeout ;// ****连接超时

    private   int txPower ;

    /**
     * Copies the builder's fields when build() runs, so setter calls made on the Builder
     * afterwards don't change this instance.
     */
    private BlueConfig(Builder builder) {
        this.activity = builder.activity;
        this.txPower = builder.txPower;
        this.advertiseInterval = builder.advertiseInterval;
        this.scanDuration  = builder.scanDuration ;
        this.connectTimeout = builder.connectTimeout ;
        this.scanWindow = builder.scanWindow;
        this.scanMode = builder.scanMode;

    }


    public Activity getActivity() {
        return activity;
    }


    /**
     * Zero counts as unset: 0 reads back as 180, while any nonzero value, negative ones included,
     * is returned unchanged.
     */
    public int getAdvertiseInterval() {
        if (advertiseInterval == 0) {
            return 180;
        }
        return advertiseInterval;
    }
    public int getScanWindow() {
        if (scanWindow == 0) {
            return 360;
        }
        return scanWindow;
    }
    public int getScanMode (){
        if (scanMode == 0) {
   return 2;
        }
        return scanMode;
    }
    public int getAdvertiseMode (){
        if (advertiseMode == 0) {
            return 2;
        }
        return advertiseMode;
    }

    public static class Builder {
        private Activity activity;
        private int advertiseInterval;//自定义发射频率
        private int scanWindow;//自定义工作周期
        private int scanMode;
        private int connectTimeout ;// ****连接超时
        private int scanDuration ;// ****扫描周期
        private   int txPower ;




        public Builder setAdvertiseInterval(int advertiseInterval) {
            this.advertiseInterval = advertiseInterval;
            return this;
        }


        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public BlueConfig build() {
            return new BlueConfig(this);
        }
    }


}
