package com.fenvomex.ruixin.data;

/**
 * Declares nothing, so instances differ only by class, never by content.
 */
public class SceneBean {
}
