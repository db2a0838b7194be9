package com.fenvomex.ruixin.data;

/**
 * Empty class; instances carry no data beyond their runtime class.
 */
public class SwitchConfig {
}
