package com.fenvomex.ruixin.data;

/**
 * No fields or methods; instances carry only their runtime class.
 */
public class CommandQueue {
}
