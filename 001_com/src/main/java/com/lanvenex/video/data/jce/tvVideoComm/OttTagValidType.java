/*
 * A hand-written enumeration of the two display-validity types for a corner tag, each with an
 * index, an int value and a name returned by toString.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

/**
 * 类OttTagValidType
 * OTT角标显示类型
 */
public final class OttTagValidType implements Serializable {
    /**
     * Declared before the constants so it is allocated before their constructors fill slots 0 and
     * 1.
     */
    private static OttTagValidType[] __values = new OttTagValidType[2];
    /**
     * 长期显示
     */
    public final static OttTagValidType VALID_ALWAYS = new OttTagValidType(0, 0, "VALID_ALWAYS");
    /**
     * 只显示一次
     */
    public final static OttTagValidType VALID_ONCE = new OttTagValidType(1, 1, "VALID_ONCE");

    public String toString() {
        return __T;
    }

    /**
     * Records the constant in the array at its index.
     */
    private OttTagValidType(int index, int value, String name) {
        __T = name;
        __value = value;
        __values[index] = this;
    }

    private int __value;
    private String __T = new String();
}
