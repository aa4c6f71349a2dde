/*
 * Enum-like set of three view types, INVALID and two sizes, each holding an index into values, an
 * equal int code and a label that toString returns.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class StarViewType
        implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * Static fields initialise in order, so this array exists before the constructors store into
     * it; size 3 covers indexes 0 to 2.
     */
    private static StarViewType[] values = new StarViewType[3];
    public static final StarViewType INVALID = new StarViewType(0, 0, "SVT_INVALID");
    public static final StarViewType SIZE_828x200 = new StarViewType(1, 1, "SVT_828x200");
    public static final StarViewType SIZE_1664x200 = new StarViewType(2, 2, "SVT_1664x200");
    private String label = new String();
    private int code;

    private StarViewType(int index, int code, String label) {
        this.label = label;
        this.code = code;
        values[index] = this;
    }

    public String toString() {
        return this.label;
    }
}
