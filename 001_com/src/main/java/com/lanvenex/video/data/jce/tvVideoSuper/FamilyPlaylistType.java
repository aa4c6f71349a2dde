/*
 * Fixed set of three family playlist layouts, one invalid and two sized variants, each with a
 * numeric value and a name returned by toString.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class FamilyPlaylistType implements Serializable {
    private static final long serialVersionUID = 0;
    private static FamilyPlaylistType[] __values = new FamilyPlaylistType[3];
    public static final FamilyPlaylistType INVALID = new FamilyPlaylistType(0, 0, "FamilyPlaylistType_Invalid");
    public static final FamilyPlaylistType W784H330 = new FamilyPlaylistType(2, 2, "FamilyPlaylistType_W784H330");
    public static final FamilyPlaylistType W848H364 = new FamilyPlaylistType(1, 1, "FamilyPlaylistType_W848H364");
    private String __T = new String();
    private int __value;

    /**
     * Stores the constant at its index in __values; the indices 0, 2 and 1 fill the three slots
     * once each.
     */
    private FamilyPlaylistType(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    public String toString() {
        return this.__T;
    }
}
