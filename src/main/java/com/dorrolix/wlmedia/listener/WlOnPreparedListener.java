/*
 * One-method callback, onPrepared, that takes no arguments.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnPreparedListener {
    void onPrepared();
}
