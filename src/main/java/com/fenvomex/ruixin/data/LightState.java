package com.fenvomex.ruixin.data;

/**
 * No fields or methods here; instances are distinguished by type alone.
 */
public class LightState {
}
