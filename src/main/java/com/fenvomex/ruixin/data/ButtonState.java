package com.fenvomex.ruixin.data;

/**
 * Empty class: any instance is interchangeable with any other.
 */
public class ButtonState {
}
