package com.fenvomex.ruixin.data;

/**
 * Empty class, so every instance holds exactly the same nothing.
 */
public class RoomBean {
}
