/*
 * Stores an index and a time from the constructor; the int time argument is widened into a long
 * field.
 */
package com.fenvomex.ruixin.event;

public class IndexHolder {

    private int index;

    public IndexHolder(int index, int time) {
        this.index = index;
        this.time =time;
    }

    public int getIndex() {
        return index;
    }


    private long time;

}
