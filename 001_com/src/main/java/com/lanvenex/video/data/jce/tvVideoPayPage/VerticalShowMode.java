/*
 * Enum-style class with three vertical positions, each pairing an int value with a label that
 * toString returns. The array index and the value differ by one: TOP sits at index 0 with value 1,
 * MIDDLE at 1 with 2, and BOTTOM at 2 with 3.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class VerticalShowMode implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Indexed by the first constructor argument, not by value, so value 3 for BOTTOM still fits in
     * this length-3 array.
     */
    static private VerticalShowMode[] values = new VerticalShowMode[3];

    public static final VerticalShowMode TOP = new VerticalShowMode(0, 1, "TOP");

    public static final VerticalShowMode MIDDLE = new VerticalShowMode(1, 2, "MIDDLE");

    public static final VerticalShowMode BOTTOM = new VerticalShowMode(2, 3, "BOTTOM");

    @Override
    public final String toString() {
        return this.label;
    }

    private VerticalShowMode(final int index, final int value, final String label) {
        this.label = label;
        this.value = value;
        values[index] = this;
    }

    private String label = new String();

    private int value;

}
