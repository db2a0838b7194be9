/*
 * An empty class with no fields, so an instance carries only its type.
 */
package com.fenvomex.ruixin.event;

public class AllSwitchesOffEvent {
}
