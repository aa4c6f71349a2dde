/*
 * Defines six fixed named constants, each built with a position index, an int value and a name
 * string, using a private constructor and public static finals. Index and value differ: indexes 0
 * to 5 carry values 0, 7, 11, 12, 13 and 14, so the two must not be confused. toString returns the
 * name.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class TypedVipAccountPanelViewInfoType implements Serializable {

    private static final long serialVersionUID = 0;
    // Declared before the constants, whose constructors register themselves here.
    private static TypedVipAccountPanelViewInfoType[] valuesByIndex = new TypedVipAccountPanelViewInfoType[6];
    public static final TypedVipAccountPanelViewInfoType INVALID =
            new TypedVipAccountPanelViewInfoType(0, 0, "TVAPVT_INVALID");
    public static final TypedVipAccountPanelViewInfoType VIEW_408X480 =
            new TypedVipAccountPanelViewInfoType(1, 7, "TVAPVT_408x480");
    public static final TypedVipAccountPanelViewInfoType VIEW_408X480_SVIP =
            new TypedVipAccountPanelViewInfoType(2, 11, "TVAPVT_408x480_SVIP");
    public static final TypedVipAccountPanelViewInfoType VIEW_W376H452_NBA =
            new TypedVipAccountPanelViewInfoType(3, 12, "TVAPVT_W376H452_NBA");
    public static final TypedVipAccountPanelViewInfoType VIEW_W376H452_SVIP =
            new TypedVipAccountPanelViewInfoType(4, 13, "TVAPVT_W376H452_SVIP");
    public static final TypedVipAccountPanelViewInfoType VIEW_W784H396_SVIP =
            new TypedVipAccountPanelViewInfoType(5, 14, "TVAPVT_W784H396_SVIP");
    private String name = new String();
    private int value;

    /**
     * Records the new constant in valuesByIndex at its index; the array has six slots, so an index
     * of 6 or more would throw ArrayIndexOutOfBoundsException.
     */
    private TypedVipAccountPanelViewInfoType(int index, int value, String name) {
        this.name = name;
        this.value = value;
        valuesByIndex[index] = this;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
