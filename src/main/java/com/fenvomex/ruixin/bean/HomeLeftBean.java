/*
 * Serializable group with id, name, devices and extension data; itemList starts null, unlike ext.
 */
package com.fenvomex.ruixin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeLeftBean implements Serializable {
    public List<ExtDataBean> ext=new ArrayList<>();
    public String id;
    public String name;
    public List<HomeListItemBean> itemList;
}
