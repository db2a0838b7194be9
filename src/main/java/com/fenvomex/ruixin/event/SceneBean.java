/*
 * Declares a class with no members, so instances carry no data.
 */
package com.fenvomex.ruixin.event;

public class SceneBean {
}
