/*
 * Enum-like set of three intro types, each with an index into a private values array, an int code
 * and a label that toString returns.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class StarIntroType
        implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * Declared before the constants, so it exists when their constructors run; its size must cover
     * every index used.
     */
    private static StarIntroType[] values = new StarIntroType[3];
    public static final StarIntroType INVALID = new StarIntroType(0, 0, "SIT_INVALID");
    public static final StarIntroType SCROLL_828x632 = new StarIntroType(1, 1, "SIT_SCROLL_828x632");
    public static final StarIntroType SCROLL_828 = new StarIntroType(2, 2, "SIT_SCROLL_828");
    private String label = new String();
    private int code;

    private StarIntroType(int index, int code, String label) {
        this.label = label;
        this.code = code;
        values[index] = this;
    }

    public String toString() {
        return this.label;
    }
}
