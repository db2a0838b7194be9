/*
 * Pairs one ListItemBean with a list of them; the constructor sets both fields, which stay public
 * and can be reassigned.
 */
package com.fenvomex.ruixin.event;

import com.fenvomex.ruixin.bean.ListItemBean;

import java.util.List;

public class ListItemPair {
    public ListItemBean item;
    public List<ListItemBean> items;

    public ListItemPair(ListItemBean item, List<ListItemBean> items) {
        this.item = item;
        this.items = items;
    }
}
