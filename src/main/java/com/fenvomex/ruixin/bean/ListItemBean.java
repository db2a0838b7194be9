/*
 * Serializable list entry holding a name, a data flag and boxed byte identifiers.
 */
package com.fenvomex.ruixin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListItemBean implements Serializable {
    public String nameString = "";
    public int haveData = -1;     //没有数据为 -1
    /**
     * idCode and ids are boxed and start null, so unboxing ids without a check throws
     * NullPointerException.
     */
    public Byte[] idCode;
    public Byte ids;

    public List<ExtDataBean> ext = new ArrayList<>(); //扩展
}
