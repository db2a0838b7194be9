/*
 * Declares no members; every instance is the same, carrying no state.
 */
package com.fenvomex.ruixin.event;

public class RefreshStateEvent {
}
