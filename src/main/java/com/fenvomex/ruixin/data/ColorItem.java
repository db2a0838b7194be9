package com.fenvomex.ruixin.data;

/**
 * Has no members; instances are distinguished by class alone.
 */
public class ColorItem {
}
