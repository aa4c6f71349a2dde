/*
 * Defines two card view types as fixed instances, each with a display text and a numeric value,
 * and registers them by index in a private array.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class CPViewType implements Serializable {
    private static final long serialVersionUID = 0;
    // Declared before the constants so it exists when their constructors register them
    private static CPViewType[] __values = new CPViewType[2];
    public static final CPViewType ERROR = new CPViewType(0, 0, "CPVT_ERROR");
    public static final CPViewType FOLLOW_BUTTON_406x56 = new CPViewType(1, 1, "CPVT_FOLLOW_BUTTON_406x56");
    private String __T = new String();
    private int __value;

    /**
     * Stores the text and value and places this instance at slot index of __values. The array has
     * two slots, so a constant with index 2 or more would make class initialization fail.
     */
    private CPViewType(int index, int value, String text) {
        this.__T = text;
        this.__value = value;
        CPViewType[] values = __values;
        values[index] = this;
    }

    /**
     * Returns the text, for example "CPVT_ERROR" for ERROR.
     */
    public String toString() {
        return this.__T;
    }
}
