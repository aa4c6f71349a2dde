/*
 * Fixed set of two token states, each built once by a private constructor that records it in the
 * static array by index and returns its description from toString.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import java.io.Serializable;

public final class TOKEN_STATUS implements Serializable {
    // Must be initialized before the constants below, whose constructors register into it
    private static TOKEN_STATUS[] values = new TOKEN_STATUS[2];
    public static final TOKEN_STATUS TOKEN_OK = new TOKEN_STATUS(0, 0, "TOKEN_OK");
    public static final TOKEN_STATUS TOKEN_NOT_VALID = new TOKEN_STATUS(1, 1, "TOKEN_NOT_VALID");
    private String description = new String();
    private int code;

    private TOKEN_STATUS(int index, int code, String description) {
        this.description = description;
        this.code = code;
        // Indexes 0 and 1 fill the two array slots; any further index would throw
        // ArrayIndexOutOfBoundsException.
        values[index] = this;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
