package com.fenvomex.ruixin.event;

/**
 * Keeps the name exactly as passed; null is allowed, and the field is public.
 */
public class NameHolder {

    public NameHolder(String name) {
        this.name = name;
    }

    public String name;
}
