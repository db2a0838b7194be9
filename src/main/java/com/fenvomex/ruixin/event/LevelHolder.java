/*
 * Stores one int level, given through the constructor, in a private field.
 */
package com.fenvomex.ruixin.event;

public class LevelHolder {

    public LevelHolder(int level) {
        this.level = level;
    }

    private int level;
}
