/*
 * One-method callback that passes a single boolean through onPause.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnPauseListener {
    void onPause(boolean pause);
}
