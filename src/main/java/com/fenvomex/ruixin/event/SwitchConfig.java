/*
 * Declares a class with no members, so instances carry no state.
 */
package com.fenvomex.ruixin.event;

public class SwitchConfig {
}
