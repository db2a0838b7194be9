package com.fenvomex.ruixin.data;

/**
 * Declares nothing, so instances differ only by their class.
 */
public class SensorData {
}
