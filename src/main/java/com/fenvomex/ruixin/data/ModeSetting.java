package com.fenvomex.ruixin.data;

/**
 * Empty class: any two instances hold exactly the same, namely nothing.
 */
public class ModeSetting {
}
