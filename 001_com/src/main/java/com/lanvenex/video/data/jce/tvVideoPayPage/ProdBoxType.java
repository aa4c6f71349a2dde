/*
 * Enum-style class with two fixed constants, each pairing an int value with a label that toString
 * returns. Each constructor call records its constant in the static values array at the given
 * index.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class ProdBoxType implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Declared before the constants so the array exists when their constructors run, and its
     * length must match the number of constants.
     */
    static private ProdBoxType[] values = new ProdBoxType[2];

    public static final ProdBoxType PIC_556X155 = new ProdBoxType(0, 0, "PROD_PIC_556x155");

    public static final ProdBoxType PIC_260X155 = new ProdBoxType(1, 1, "PROD_PIC_260x155");

    @Override
    public final String toString() {
        return this.label;
    }

    private ProdBoxType(final int index, final int value, final String label) {
        this.label = label;
        this.value = value;
        values[index] = this;
    }

    private String label = new String();

    private int value;

}
