/*
 * Fixed set of thirteen embedded poster kinds, most named by pixel size, each with a numeric value
 * and a display name that toString returns.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class EmbedPosterType implements Serializable {
    private static final long serialVersionUID = 0;
    /**
     * Declared above the constants because static fields initialize top to bottom and each
     * constant's constructor stores into this array.
     */
    private static EmbedPosterType[] __values = new EmbedPosterType[13];
    public static final EmbedPosterType ERROR = new EmbedPosterType(0, 0, "EPT_ERROR");
    public static final EmbedPosterType SIZE_408X115 = new EmbedPosterType(10, 10, "EPT_408x115");
    public static final EmbedPosterType SIZE_408X230 = new EmbedPosterType(3, 3, "EPT_408x230");
    public static final EmbedPosterType SIZE_408X408 = new EmbedPosterType(2, 2, "EPT_408x408");
    public static final EmbedPosterType SIZE_408X408_CARTOON = new EmbedPosterType(4, 4, "EPT_408x408_CARTOON");
    public static final EmbedPosterType SIZE_556X312 = new EmbedPosterType(1, 1, "EPT_556x312");
    public static final EmbedPosterType SIZE_556X312_FOREGROUND_LEFT = new EmbedPosterType(6, 6, "EPT_556x312_FOREGROUND_LEFT");
    public static final EmbedPosterType SIZE_556X364_SEARCH = new EmbedPosterType(7, 7, "EPT_556x364_SEARCH");
    public static final EmbedPosterType SIZE_556X364_SEARCH_STAR = new EmbedPosterType(8, 8, "EPT_556x364_SEARCH_STAR");
    public static final EmbedPosterType SIZE_816X96 = new EmbedPosterType(11, 11, "EPT_816x96");
    public static final EmbedPosterType SIZE_852X180 = new EmbedPosterType(12, 12, "EPT_852x180");
    public static final EmbedPosterType SIZE_852X248_FOCUS_936X316 = new EmbedPosterType(9, 9, "EPT_852x248_FOCUS_936x316");
    public static final EmbedPosterType SIZE_260X364_ROUND = new EmbedPosterType(5, 5, "EPT_260x364_ROUND");
    private String __T = new String();
    private int __value;

    /**
     * Index and value are equal for every constant here; for example SIZE_408X408 has both set to
     * 2 and fills slot 2. All 13 indices from 0 to 12 occur once each, so no slot stays null after
     * class initialization.
     */
    private EmbedPosterType(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    public String toString() {
        return this.__T;
    }
}
