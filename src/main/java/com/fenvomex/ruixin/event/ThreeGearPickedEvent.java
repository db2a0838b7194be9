/*
 * No value travels with it; the class alone marks which choice is meant.
 */
package com.fenvomex.ruixin.event;

public class ThreeGearPickedEvent {
}
