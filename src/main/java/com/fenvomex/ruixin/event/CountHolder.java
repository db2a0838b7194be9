package com.fenvomex.ruixin.event;

/**
 * Count is fixed at construction; only a getter exposes it.
 */
public class CountHolder {

    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }


}
