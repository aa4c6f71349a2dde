/*
 * Defines a fixed set of six video UI type constants, each with a numeric value from 0 to 5 and a
 * name string that toString returns. The private constructor records each constant in
 * valuesByIndex at its index.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class VideoUIType implements Serializable {
    private static final long serialVersionUID = 0;
    /**
     * This array must stay declared above the constants, because static initializers run in
     * textual order and the constructor writes into it; its length of 6 must grow if a constant is
     * added.
     */
    private static VideoUIType[] valuesByIndex = new VideoUIType[6];
    public static final VideoUIType NUM_TITLE = new VideoUIType(0, 0, "VUIT_NUM_TITLE");
    public static final VideoUIType TEXT_TITLE_WITH_PIC = new VideoUIType(1, 1, "VUIT_TEXT_TITLE_WITH_PIC");
    public static final VideoUIType POSTER_W408H230 = new VideoUIType(2, 2, "VUIT_POSTER_W408H230");
    public static final VideoUIType TEXT_TITLE = new VideoUIType(3, 3, "VUIT_TEXT_TITLE");
    public static final VideoUIType KNOWLEDGE_PAYMENT = new VideoUIType(4, 4, "VUIT_KNOWLEDGE_PAYMENT");
    public static final VideoUIType POSTER_W260H146 = new VideoUIType(5, 5, "VUIT_POSTER_W260H146");
    private String name = new String();
    private int value;

    private VideoUIType(int index, int value, String name) {
        this.name = name;
        this.value = value;
        // An index of 6 or more would throw ArrayIndexOutOfBoundsException during class
        // initialization.
        valuesByIndex[index] = this;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
