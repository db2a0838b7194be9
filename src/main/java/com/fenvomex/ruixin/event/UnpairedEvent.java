/*
 * No fields or methods; an instance means only what its type means.
 */
package com.fenvomex.ruixin.event;

public class UnpairedEvent {
}
