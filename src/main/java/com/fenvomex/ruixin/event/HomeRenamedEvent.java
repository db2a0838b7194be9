/*
 * Stateless class: no name travels with an instance, only the type.
 */
package com.fenvomex.ruixin.event;

public class HomeRenamedEvent {
}
