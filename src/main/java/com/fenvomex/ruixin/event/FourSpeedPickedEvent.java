/*
 * Carries no value: nothing beyond the class tells receivers what was picked.
 */
package com.fenvomex.ruixin.event;

public class FourSpeedPickedEvent {
}
