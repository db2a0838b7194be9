package com.fenvomex.ruixin.data;

/**
 * Empty class with no fields; instances carry only their runtime type.
 */
public class ScheduleItem {
}
