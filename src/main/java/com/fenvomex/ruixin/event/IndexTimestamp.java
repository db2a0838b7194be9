/*
 * Pairs an index with a timestamp set at construction; the timestamp arrives as an int, is widened
 * to long, and so stays within int range.
 */
package com.fenvomex.ruixin.event;

public class IndexTimestamp {
    private int index;
    private long timestamp;

    public IndexTimestamp(int index, int timestamp) {
        this.index = index;
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
