/*
 * Bare class with no members; each instance is identical and stateless.
 */
package com.fenvomex.ruixin.event;

public class DisconnectedEvent {
}
