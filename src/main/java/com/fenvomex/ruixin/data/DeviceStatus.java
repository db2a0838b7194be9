package com.fenvomex.ruixin.data;

/**
 * Empty class: instances carry their runtime type and nothing else.
 */
public class DeviceStatus {
}
