/*
 * Read-only wrapper around a nested item that carries an int code and a label. It has no setters
 * or constructors, so only reflection can fill it; otherwise getInfo returns null.
 */
package com.fenvomex.ruixin.bean;

public class InfoWrapperBean {

    private ItemInfo info;

    public ItemInfo getInfo() {
        return info;
    }

    public static class ItemInfo {

        private int code;
        private String label;

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }
}
