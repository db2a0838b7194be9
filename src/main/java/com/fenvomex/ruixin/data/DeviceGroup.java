package com.fenvomex.ruixin.data;

/**
 * Holds nothing; an instance tells a receiver only which class it is.
 */
public class DeviceGroup {
}
