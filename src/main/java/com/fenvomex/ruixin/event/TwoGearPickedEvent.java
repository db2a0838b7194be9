/*
 * Holds no data; only this class, not any field, tells choices apart.
 */
package com.fenvomex.ruixin.event;

public class TwoGearPickedEvent {
}
