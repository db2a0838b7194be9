package com.fenvomex.ruixin.event;

/**
 * Keeps the path exactly as passed; null is allowed, and the field is public.
 */
public class PathHolder {

    public PathHolder(String path) {
        this.path = path;
    }

    public String path;
}
