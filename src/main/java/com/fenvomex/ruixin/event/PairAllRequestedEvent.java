/*
 * An empty class; instances hold no device list, only their type.
 */
package com.fenvomex.ruixin.event;

public class PairAllRequestedEvent {
}
