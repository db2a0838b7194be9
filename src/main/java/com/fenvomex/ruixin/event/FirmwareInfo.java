/*
 * Declares a class with no members, so instances hold no state.
 */
package com.fenvomex.ruixin.event;

public class FirmwareInfo {
}
