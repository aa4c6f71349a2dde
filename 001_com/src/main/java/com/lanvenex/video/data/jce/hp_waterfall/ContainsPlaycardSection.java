/*
 * Enum-like constants YES, NO and UNKNOWN telling whether a section holds a playcard, each with an
 * int value equal to its index and a name for toString.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import java.io.Serializable;

/**
 * 是否包含playcard
 */
public final class ContainsPlaycardSection implements Serializable {
    private static ContainsPlaycardSection[] values = new ContainsPlaycardSection[3];
    private String name = new String();
    private int value;

    private ContainsPlaycardSection(int index, int value,String name) {
        this.name = name;     
        this.value = value;    
        // Stores the constant in values at its index; values must stay declared above the
        // constants so the array exists when they are built.
        this.values[index]=this;
    }

    public String toString() {
        return name;
    }

    public static final ContainsPlaycardSection YES = new ContainsPlaycardSection(0, 0,  "CPS_YES");
    public static final ContainsPlaycardSection NO = new ContainsPlaycardSection(1, 1,  "CPS_NO");
    public static final ContainsPlaycardSection UNKNOWN = new ContainsPlaycardSection(2, 2,  "CPS_UNKNOWN");
}
