/*
 * Bare marker class: an instance carries no devices or arguments at all.
 */
package com.fenvomex.ruixin.event;

public class UnpairAllRequestedEvent {
}
