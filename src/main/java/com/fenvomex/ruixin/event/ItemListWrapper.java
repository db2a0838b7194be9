/*
 * Carries a list of ListItemBean in a public field that keeps the caller's list reference.
 */
package com.fenvomex.ruixin.event;

import com.fenvomex.ruixin.bean.ListItemBean;

import java.util.List;

public class ItemListWrapper {

    public List<ListItemBean> items;

    public ItemListWrapper(List<ListItemBean> items) {
        this.items = items;
    }
}
