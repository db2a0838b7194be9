/*
 * Declares a class with no members, so its instances hold no state.
 */
package com.fenvomex.ruixin.event;

public class AlarmEntry {
}
