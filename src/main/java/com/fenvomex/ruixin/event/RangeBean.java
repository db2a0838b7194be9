/*
 * Holds public start and end ints; nothing checks that start is not after end.
 */
package com.fenvomex.ruixin.event;

public class RangeBean {
    public RangeBean(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int start;
    public int end;

}
