/*
 * Defines two fixed list orientations, HORIZONTAL with value 0 and VERTICAL with value 1. Each
 * constructor call files the instance into VALUES at its index, and toString gives its name.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import java.io.Serializable;

/*
 * 短视频列表类型
 * */
public final class ListType implements Serializable {

    private static ListType[] VALUES = new ListType[2];
    public static final ListType HORIZONTAL = new ListType(0, 0, "LT_HORIZONTAL");
    public static final ListType VERTICAL = new ListType(1, 1, "LT_VERTICAL");
    private String name = new String();
    private int value;

    private ListType(int index, int value, String name) {
        this.name = name;
        this.value = value;
        VALUES[index] = this;
    }

    @Override
    public String toString() {
        return name;
    }
}
