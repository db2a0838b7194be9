package com.fenvomex.ruixin.data;

/**
 * Has no fields or methods; only the class type carries meaning.
 */
public class RoomInfo {
}
