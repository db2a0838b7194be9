/*
 * One-method callback, onComplete, that takes no arguments.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnCompleteListener {
    void onComplete();
}
