/*
 * Bundles one ListItemBean with a list of them; the constructor sets both public fields, which
 * remain open to reassignment.
 */
package com.fenvomex.ruixin.event;

import com.fenvomex.ruixin.bean.ListItemBean;

import java.util.List;

public class ListItemSet {

    public ListItemBean item;
    public List<ListItemBean> items;

    public ListItemSet(ListItemBean item, List<ListItemBean> items) {
        this.item = item;
        this.items = items;
    }
}
