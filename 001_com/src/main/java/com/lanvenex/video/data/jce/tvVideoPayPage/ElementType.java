/*
 * Fixed set of seven element kinds. Each has a zero-based slot index, a value one above that index
 * (TEXT is 0 and 1, COUPON is 5 and 6) and a name that toString returns.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class ElementType implements Serializable {
    /**
     * Must stay above the constants: static initialisers run top to bottom, and each constructor
     * stores itself into this array at its index.
     */
    private static ElementType[] __values = new ElementType[7];
    public static final ElementType COUPON = new ElementType(5, 6, "ET_COUPON");
    public static final ElementType CUTDOWN = new ElementType(3, 4, "ET_CUTDOWN");
    public static final ElementType LINE = new ElementType(6, 7, "ET_LINE");
    public static final ElementType PIC = new ElementType(1, 2, "ET_PIC");
    public static final ElementType QR_ENCODE = new ElementType(2, 3, "ET_QR_ENCODE");
    public static final ElementType TAG = new ElementType(4, 5, "ET_TAG");
    public static final ElementType TEXT = new ElementType(0, 1, "ET_TEXT");
    private static final long serialVersionUID = 0;
    private String __name = new String();
    private int __value;

    @Override
    public String toString() {
        return this.__name;
    }

    private ElementType(int index, int value, String name) {
        this.__name = name;
        this.__value = value;
        __values[index] = this;
    }
}
