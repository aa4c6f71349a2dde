/*
 * Defines two cache states as fixed instances that expose their number and text: VALID with value
 * 0 and DIRTY with value 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class CacheDirtyFlag implements Serializable {
    // Declared before the constants so it exists when their constructors register them
    private static CacheDirtyFlag[] __values = new CacheDirtyFlag[2];
    public static final CacheDirtyFlag VALID = new CacheDirtyFlag(0, 0, "CDF_VALID");
    public static final CacheDirtyFlag DIRTY = new CacheDirtyFlag(1, 1, "CDF_DIRTY");
    private String __T = new String();
    private int __value;

    /**
     * Registers the instance at slot index of the two-slot array. For both constants, index and
     * value are equal.
     */
    private CacheDirtyFlag(int index, int value, String text) {
        this.__T = text;
        this.__value = value;
        CacheDirtyFlag[] values = __values;
        values[index] = this;
    }

    /**
     * Numeric code: 0 for VALID and 1 for DIRTY.
     */
    public int getValue() {
        return this.__value;
    }

    public String toString() {
        return this.__T;
    }
}
