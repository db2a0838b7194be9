/*
 * Declares nothing, so an instance carries no details, only its type.
 */
package com.fenvomex.ruixin.event;

public class DeviceUpdatedEvent {
}
