/*
 * Holds one shared command counter that starts at 1, counts up to 256, then returns to 1, logging
 * each new value.
 */
package com.fenvomex.ruixin.util;

import android.util.Log;

public class CommandCounter {
    private int counter = 1;
    private static CommandCounter instance;

    public static CommandCounter getInstance() {
        if (instance == null) {
            instance = new CommandCounter();
            return instance;
        } else {
            return instance;
        }
    }


    public void increment() {
        // At 255 the counter still steps to 256; only a call made at 256 wraps it to 1.
        if (counter < 256) {
            counter++;
        } else {
            counter = 1;
        }
        Log.i("命令", "指令：" + counter);
    }

    public int getCounter() {
        return counter;
    }
}
