/*
 * Fieldless type: every instance is alike, and only the class itself tells it apart.
 */
package com.fenvomex.ruixin.event;

public class ConnectedEvent {
}
