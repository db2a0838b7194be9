/*
 * No fields, so an instance gives no position or count, just its type.
 */
package com.fenvomex.ruixin.event;

public class HomeListScrollToEndEvent {
}
