package com.tencent.qqlivetv.capability.logic;

/**
 * Result of a capability detail lookup: ret 0 with an empty message unless the lookup was refused,
 * in which case ret is negative and msg says why.
 */
public class DetailInfo {
    public int ret = 0;
    public String msg = "";
}
