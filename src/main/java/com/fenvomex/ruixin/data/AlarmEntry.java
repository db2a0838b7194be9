package com.fenvomex.ruixin.data;

/**
 * Has no state or behaviour; any two instances carry identical content.
 */
public class AlarmEntry {
}
