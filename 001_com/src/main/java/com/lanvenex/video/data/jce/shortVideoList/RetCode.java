/*
 * Defines two fixed values, GET_COMM_LIST_ERROR with code 12001 and GET_VIDEO_INFO_ERROR with code
 * 12101. Each constructor call registers the instance in VALUES at its index, and toString returns
 * its name.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import java.io.Serializable;

public final class RetCode implements Serializable {

    private static RetCode[] VALUES = new RetCode[2];
    public static final RetCode GET_COMM_LIST_ERROR = new RetCode(0, 12001, "GET_COMM_LIST_ERROR");
    public static final RetCode GET_VIDEO_INFO_ERROR = new RetCode(1, 12101, "GET_VIDEO_INFO_ERROR");
    private String name = new String();
    private int code;

    private RetCode(int index, int code, String name) {
        this.name = name;
        this.code = code;
        VALUES[index] = this;
    }

    @Override
    public String toString() {
        return name;
    }
}
