/*
 * One-method callback passing an int code and message, as WlErrorBean holds.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnErrorListener {
    void onError(int code, String msg);
}
