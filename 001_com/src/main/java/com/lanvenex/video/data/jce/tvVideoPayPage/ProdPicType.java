/*
 * Enum-style class with three fixed constants, each pairing an int value with a label that
 * toString returns. Each constructor call stores its constant in the static values array at the
 * given index.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class ProdPicType implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Declared ahead of the constants so it is initialized before their constructors write into
     * it; length 3 matches indexes 0 to 2.
     */
    static private ProdPicType[] values = new ProdPicType[3];

    public static final ProdPicType PIC_556X155 = new ProdPicType(0, 0, "PROD_PIC_556x155");

    public static final ProdPicType PIC_260X155 = new ProdPicType(1, 1, "PROD_PIC_260x155");

    public static final ProdPicType PIC_155X155 = new ProdPicType(2, 2, "PROD_PIC_155x155");

    @Override
    public final String toString() {
        return this.label;
    }

    private ProdPicType(final int index, final int value, final String label) {
        this.label = label;
        this.value = value;
        values[index] = this;
    }

    private String label = new String();

    private int value;

}
