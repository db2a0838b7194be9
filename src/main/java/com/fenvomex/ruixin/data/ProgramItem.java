package com.fenvomex.ruixin.data;

/**
 * Empty class: instances hold no data, only their runtime type.
 */
public class ProgramItem {
}
