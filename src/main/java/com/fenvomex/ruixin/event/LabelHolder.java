/*
 * Carries one String label in a public field set by the constructor.
 */
package com.fenvomex.ruixin.event;

public class LabelHolder {
    public LabelHolder(String label) {
        this.label = label;
    }

    public String label;
}
