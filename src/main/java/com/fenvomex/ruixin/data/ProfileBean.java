package com.fenvomex.ruixin.data;

/**
 * Empty class: every instance holds the same, empty, content.
 */
public class ProfileBean {
}
