/*
 * Holds one ListItemBean and a list of them; both public fields start null.
 */
package com.fenvomex.ruixin.event;

import com.fenvomex.ruixin.bean.ListItemBean;

import java.util.List;

public class ListItemDraft {

    public ListItemBean item;
    public List<ListItemBean> items;
}
