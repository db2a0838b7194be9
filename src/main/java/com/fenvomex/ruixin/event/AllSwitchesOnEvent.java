/*
 * Holds no fields or methods; an instance stands for nothing beyond its class.
 */
package com.fenvomex.ruixin.event;

public class AllSwitchesOnEvent {
}
