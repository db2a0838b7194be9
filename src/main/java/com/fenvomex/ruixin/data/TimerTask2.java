package com.fenvomex.ruixin.data;

/**
 * No members: every instance is identical apart from object identity.
 */
public class TimerTask2 {
}
