package com.fenvomex.ruixin.data;

/**
 * Declares no state, so an instance conveys only its own type.
 */
public class PowerStat {
}
