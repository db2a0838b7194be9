package com.fenvomex.ruixin.data;

/**
 * Declares nothing; an instance signals only by being this type.
 */
public class FirmwareInfo {
}
