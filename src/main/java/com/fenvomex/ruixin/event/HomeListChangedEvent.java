/*
 * An empty type; instances hold no list data, only their class.
 */
package com.fenvomex.ruixin.event;

public class HomeListChangedEvent {
}
