/*
 * An empty marker class whose instances hold no data of any kind.
 */
package com.fenvomex.ruixin.event;

public class DeviceAddedEvent {
}
