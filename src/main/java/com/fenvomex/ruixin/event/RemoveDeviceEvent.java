package com.fenvomex.ruixin.event;

/**
 * Index is fixed at construction; only a getter exposes it.
 */
public class RemoveDeviceEvent {

    private int index;

    public RemoveDeviceEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }


}
