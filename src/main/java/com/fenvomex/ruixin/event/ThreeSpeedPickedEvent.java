/*
 * Empty type with no fields, so all of its instances are alike.
 */
package com.fenvomex.ruixin.event;

public class ThreeSpeedPickedEvent {
}
