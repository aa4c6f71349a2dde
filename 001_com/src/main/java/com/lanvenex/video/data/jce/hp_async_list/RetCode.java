/*
 * Defines a fixed set of three error values, each with an ordinal slot, a numeric code and a name
 * that toString returns.
 */
package com.lanvenex.video.data.jce.hp_async_list;

import java.io.Serializable;

public final class RetCode implements Serializable {
    /**
     * Declared before the static block, so the array exists when the constructors fill it; its
     * size of 3 means an ordinal of 3 or more would throw.
     */
    private static RetCode[] instancesByOrdinal = new RetCode[3];
    public static final RetCode GET_NAVIGATION_CONTENT_LIST_ERROR;
    public static final RetCode GET_NAVIGATION_LIST_ERROR;
    public static final RetCode PACK_RESP_DATA_ERROR;
    private int code;
    private String description = new String();

    private RetCode(int value, int code, String name) {
        this.description = name;
        this.code = code;
        instancesByOrdinal[value] = this;
    }

    @Override
    public String toString() {
        return this.description;
    }

    static {
        // Example: ordinal 0 fills slot 0 with code 12001.
        GET_NAVIGATION_LIST_ERROR = new RetCode(0, 12001, "GET_NAVIGATION_LIST_ERROR");
        GET_NAVIGATION_CONTENT_LIST_ERROR = new RetCode(1, 12002, "GET_NAVIGATION_CONTENT_LIST_ERROR");
        PACK_RESP_DATA_ERROR = new RetCode(2, 12003, "PACK_RESP_DATA_ERROR");
    }
}
