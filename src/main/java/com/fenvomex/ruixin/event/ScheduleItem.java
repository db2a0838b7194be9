/*
 * Declares a class with no members, so instances hold no data.
 */
package com.fenvomex.ruixin.event;

public class ScheduleItem {
}
