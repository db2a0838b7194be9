/*
 * Base callback whose onResponse receives a DeviceRecord and does nothing unless overridden.
 */
package com.fenvomex.ruixin.bluetooth;

public abstract class ResponseCallback {
    public void onResponse(DeviceRecord mlightNew) {

    }

}
