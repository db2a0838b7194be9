/*
 * Four scale choices, with no explicit int codes attached.
 */
package com.dorrolix.wlmedia.enums;

public enum WlScaleType {
    SCALE_DEFAULT, SCALE_FULL_SURFACE, SCALE_16_9, SCALE_4_3
}
