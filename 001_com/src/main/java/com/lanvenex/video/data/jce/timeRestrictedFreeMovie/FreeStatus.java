/*
 * Defines three fixed free-viewing states as singleton instances, each with a name returned by
 * toString and an int value; the private constructor keeps the set closed.
 */
package com.lanvenex.video.data.jce.timeRestrictedFreeMovie;

import java.io.Serializable;

public final class FreeStatus implements Serializable {

    // Must be initialized before the instances below, whose constructor registers them here
    private static FreeStatus[] VALUES = new FreeStatus[3];

    public static final FreeStatus BEFORE_FREE = new FreeStatus(0, 0, "FS_BEFORE_FREE");
    public static final FreeStatus BEING_FREE = new FreeStatus(1, 1, "FS_BEING_FREE");
    public static final FreeStatus AFTER_FREE = new FreeStatus(2, 2, "FS_AFTER_FREE");

    @Override // java.lang.Object
    public String toString() {
        return this.name;
    }

    /**
     * Here index and value coincide, running 0 to 2, unlike ButtonType, whose values start at 1.
     */
    private FreeStatus(int index, int value, String name) {
        this.name = new String();
        this.name = name;
        this.value = value;
        VALUES[index] = this;
    }

    private String name;
    private int value;
}
