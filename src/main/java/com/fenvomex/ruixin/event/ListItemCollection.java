/*
 * Groups one ListItemBean with a list of them; both public fields start as null.
 */
package com.fenvomex.ruixin.event;

import com.fenvomex.ruixin.bean.ListItemBean;

import java.util.List;

public class ListItemCollection {

    public ListItemBean item;
    public List<ListItemBean> items;
}
