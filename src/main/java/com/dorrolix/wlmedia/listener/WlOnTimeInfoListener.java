/*
 * One-method callback that passes a single double time value.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnTimeInfoListener {
    void onTimeInfo(double time);
}
