/*
 * Enum-like set of six poster ad view types; each constant has a slot index, an integer value and
 * a name that toString returns.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class PosterAdViewType implements Serializable {
    private static final long serialVersionUID = 0;
    private static PosterAdViewType[] __values = new PosterAdViewType[6];
    /**
     * Index and value differ by one. INVALID sits at slot 0 with value -1 and DEFAULT at slot 1
     * with value 0, up to slot 5 with value 4.
     */
    public static final PosterAdViewType INVALID = new PosterAdViewType(0, -1, "PAVT_INVALID");
    public static final PosterAdViewType DEFAULT = new PosterAdViewType(1, 0, "PAVT_DEFAULT");
    public static final PosterAdViewType W852H364 = new PosterAdViewType(2, 1, "PAVT_W852H364");
    public static final PosterAdViewType W408H230 = new PosterAdViewType(3, 2, "PAVT_W408H230");
    public static final PosterAdViewType W852H432 = new PosterAdViewType(4, 3, "PAVT_W852H432");
    public static final PosterAdViewType ROTATE_W852H364 = new PosterAdViewType(5, 4, "PAVT_ROTATE_W852H364");
    private String __T = new String();
    private int __value = 0;

    private PosterAdViewType(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    @Override
    public String toString() {
        return this.__T;
    }
}
