/*
 * Defines four enum-like constants whose index and int value coincide, running 0 to 3, each named
 * with a US_ prefix; toString returns that name.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class UpdateStatus implements Serializable {

    // Declared before the constants, whose constructors register themselves here.
    private static UpdateStatus[] valuesByIndex = new UpdateStatus[4];
    public static final UpdateStatus UNKNOWN = new UpdateStatus(0, 0, "US_UNKNOWN");
    public static final UpdateStatus COMPLETE = new UpdateStatus(1, 1, "US_COMPLETE");
    public static final UpdateStatus UPDATING = new UpdateStatus(2, 2, "US_UPDATING");
    public static final UpdateStatus COMING = new UpdateStatus(3, 3, "US_COMING");
    private String name = new String();
    private int value;

    /**
     * Each constant fills its own slot of the four-slot valuesByIndex array during class
     * initialization.
     */
    private UpdateStatus(int index, int value, String name) {
        this.name = name;
        this.value = value;
        valuesByIndex[index] = this;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
