/*
 * No state at all, so any two instances are interchangeable; the type carries the meaning.
 */
package com.fenvomex.ruixin.event;

public class DeleteCurrentDeviceEvent {
}
