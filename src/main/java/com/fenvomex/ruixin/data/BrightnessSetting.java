package com.fenvomex.ruixin.data;

/**
 * Declares no members, so only the type of an instance matters.
 */
public class BrightnessSetting {
}
