/*
 * Defines four fixed corner positions as singleton constants, each with an int value and a display
 * name, and toString returns that name. Each constructor call registers its constant in the static
 * values array at the given index.
 */
package com.tencent.qqlivetv.model.jce.Database;

import java.io.Serializable;

public final class TagImageType implements Serializable {
    // Must be initialized before the constants below, whose constructors register into it.
    private static TagImageType[] values = new TagImageType[4];
    public static final TagImageType TOP_LEFT = new TagImageType(0, 0, "TOPLEFT");
    public static final TagImageType TOP_RIGHT = new TagImageType(1, 1, "TOPRIGHT");
    public static final TagImageType BOTTOM_LEFT = new TagImageType(2, 2, "BOTTOMLEFT");
    public static final TagImageType BOTTOM_RIGHT = new TagImageType(3, 3, "BOTTOMRIGHT");
    private String name = new String();
    private int value;

    /**
     * index selects the slot in values, so it must be 0 to 3, and any other index throws
     * ArrayIndexOutOfBoundsException. In each shown constant, index and value are equal.
     */
    private TagImageType(int index, int value, String name) {
        this.name = name;
        this.value = value;
        values[index] = this;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
