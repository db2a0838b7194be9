/*
 * Carries a list of ListItemBean in a public field that holds the caller's list reference.
 */
package com.fenvomex.ruixin.event;

import com.fenvomex.ruixin.bean.ListItemBean;

import java.util.List;

public class ItemListHolder {

    public List<ListItemBean> items;

    public ItemListHolder(List<ListItemBean> items) {
        this.items = items;
    }
}
