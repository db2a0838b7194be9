/*
 * Carries one boolean set at construction and read through isEnabled, with no setter.
 */
package com.fenvomex.ruixin.event;

public class EnabledHolder {

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
