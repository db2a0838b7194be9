package com.fenvomex.ruixin.data;

/**
 * Empty class; every instance is equivalent to every other.
 */
public class WifiConfig {
}
