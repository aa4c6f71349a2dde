/*
 * An enum-style set of result codes in which each constant carries an index, a numeric value and
 * its name, and toString returns the name.
 */
package com.lanvenex.video.data.jce.tvRankingList;

import java.io.Serializable;

public final class RetCode implements Serializable {
    /**
     * Declared before the constants so the array exists when their constructors run; below them it
     * would still be null and the first constructor would throw NullPointerException. Its 13 slots
     * match indexes 0 to 12, each used by exactly one constant.
     */
    private static RetCode[] __values = new RetCode[13];
    public static final RetCode DECODE_REQ_PKG_ERROR = new RetCode(2, 13002, "DECODE_REQ_PKG_ERROR");
    public static final RetCode ERR_INIT_FAIL = new RetCode(10, 12003, "ERR_INIT_FAIL");
    public static final RetCode ERR_LEAK_SCAN = new RetCode(9, 12001, "ERR_LEAK_SCAN");
    public static final RetCode ERR_REQ_CHANNEL_INDEX = new RetCode(11, 12004, "ERR_REQ_CHANNEL_INDEX");
    public static final RetCode ERR_REQ_RANKING_LIST = new RetCode(12, 12005, "ERR_REQ_RANKING_LIST");
    public static final RetCode LOGIN_STATUS_EXPIRED = new RetCode(8, 13103, "LOGIN_STATUS_EXPIRED");
    public static final RetCode LOGIN_STATUS_FORMAT_ERROR = new RetCode(7, 13102, "LOGIN_STATUS_FORMAT_ERROR");
    public static final RetCode NO_LOGON_STATUS = new RetCode(6, 13101, "NO_LOGON_STATUS");
    public static final RetCode RECV_REQ_PKG_ERROR = new RetCode(1, 130001, "RECV_REQ_PKG_ERROR");
    public static final RetCode REQ_ARGUMENTS_ERROR = new RetCode(4, 13004, "REQ_ARGUMENTS_ERROR");
    public static final RetCode SUCCESS = new RetCode(0, 0, "SUCCESS");
    public static final RetCode SYSTEM_BUSY = new RetCode(3, 13003, "SYSTEM_BUSY");
    public static final RetCode SYSTEM_COMM_ERROR = new RetCode(5, 13005, "SYSTEM_COMM_ERROR");
    private String __T = new String();
    private int __value;

    private RetCode(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        // Registers the constant at its index; an index of 13 or more would throw
        // ArrayIndexOutOfBoundsException.
        __values[index] = this;
    }

    public String toString() {
        return this.__T;
    }
}
