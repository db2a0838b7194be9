/*
 * One-method callback that passes a single boolean through onLoad.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnLoadListener {
    void onLoad(boolean load);
}
