/*
 * Three callbacks: one with no arguments and two passing a double time.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnVideoViewListener {
    void initSuccess();
    void moveSlide(double time);
    void movdFinish(double time);
}
