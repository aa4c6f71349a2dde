/*
 * Two-member constant set: LEFT with slot 0 and value 1, and MIDDLE with slot 1 and value 2.
 * toString returns the name.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class HorizontalShowMode implements Serializable {
    /**
     * Declared before the constants so the array already exists when their constructors store into
     * it.
     */
    private static HorizontalShowMode[] __values = new HorizontalShowMode[2];
    public static final HorizontalShowMode LEFT = new HorizontalShowMode(0, 1, "LEFT");
    public static final HorizontalShowMode MIDDLE = new HorizontalShowMode(1, 2, "MIDDLE");
    private static final long serialVersionUID = 0;
    private String __name = new String();
    private int __value;

    @Override
    public String toString() {
        return this.__name;
    }

    private HorizontalShowMode(int index, int value, String name) {
        this.__name = name;
        this.__value = value;
        __values[index] = this;
    }
}
