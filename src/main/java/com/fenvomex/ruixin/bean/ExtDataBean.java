/*
 * Serializable slot holding one value of each basic type, defaulting to zero, empty or false.
 */
package com.fenvomex.ruixin.bean;

import java.io.Serializable;

public class ExtDataBean implements Serializable { //扩展
    public int i = 0;
    public float f = 0;
    public long l=0;
    public String s = "";
    public boolean b = false;
}
