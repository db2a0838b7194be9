package com.fenvomex.ruixin.data;

/**
 * Declares no members, so every instance is interchangeable with another.
 */
public class EnergyRecord {
}
