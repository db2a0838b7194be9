/*
 * Serializable app-wide state: a list of home groups with a selected index kept inside that list,
 * device name and MAC fields, settings ints, and extension data.
 */
package com.fenvomex.ruixin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDataBean implements Serializable {
    private int position;
    public List<HomeLeftBean> homeLeftBeen;
    public String UUidMac="00:00:00:00:00:00";
    public String name = "";//当前蓝牙的名字
    public int languageInt = 1;
    public int yanChi = 2;
    public int idnum = 1;
    public List<ExtDataBean> ext = new ArrayList<>();

    public int size() {
        // A list that was never created counts as empty.
        return homeLeftBeen == null ? 0 : homeLeftBeen.size();
    }

    public void add(HomeLeftBean homeLeftBean) {
        if (homeLeftBeen == null) {
            // The list is created lazily on the first add.
            homeLeftBeen = new ArrayList<>();
        }
        homeLeftBeen.add(homeLeftBean);
    }

    public int getPosition() {
        // Unlike size, this throws NullPointerException if the list was never created. An index
        // past the end reads as 0; with 3 groups, position 5 gives 0. Negative values pass
        // through.
        return position > (homeLeftBeen.size() - 1) ? 0 : position;
    }

    public void setPosition(int position) {
        // Same clamp as the getter, so an out-of-range index is stored as 0.
        if (position > homeLeftBeen.size() - 1) {
            this.position = 0;
        } else {
            this.position = position;
        }

    }
}
