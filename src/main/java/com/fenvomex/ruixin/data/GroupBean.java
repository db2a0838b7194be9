package com.fenvomex.ruixin.data;

/**
 * No fields or methods; only the runtime type is carried.
 */
public class GroupBean {
}
