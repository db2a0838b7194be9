package com.fenvomex.ruixin.data;

/**
 * No fields or methods, so instances differ only by class type.
 */
public class TemperatureLog {
}
