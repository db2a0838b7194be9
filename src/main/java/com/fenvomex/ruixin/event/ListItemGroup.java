/*
 * Groups one ListItemBean with a list of them; the constructor sets both, and the fields stay
 * public, so callers can reassign them.
 */
package com.fenvomex.ruixin.event;

import com.fenvomex.ruixin.bean.ListItemBean;

import java.util.List;

public class ListItemGroup {
    public ListItemBean item;
    public List<ListItemBean> items;

    public ListItemGroup(ListItemBean item, List<ListItemBean> items) {
        this.item = item;
        this.items = items;
    }
}
