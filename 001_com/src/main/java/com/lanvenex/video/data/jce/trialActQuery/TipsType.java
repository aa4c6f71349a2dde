/*
 * Fixed set of four named constants in the type-safe enumeration style; each constructor registers
 * its instance in a static array under its index, and toString returns the name.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import java.io.Serializable;

public final class TipsType implements Serializable{
    private String name = new String();
    private int value;
    /**
     * Declared before the constants so the array exists when their constructors run; its length of
     * 4 limits indexes to 0 through 3.
     */
    private static TipsType[] VALUES = new TipsType[4];

    private TipsType( int index, int value, String name ) {
        this.name = name;
        this.value = value;
        VALUES[index] = this;
    }

    public String toString() {
        return this.name;
    }

    public static final TipsType NOT_VVIP = new TipsType( 0, 0, "NOT_VVIP" );
    public static final TipsType VVIP_NEW_PAY_PLAY = new TipsType( 1, 1, "VVIP_NEW_PAY_PLAY" );
    public static final TipsType VVIP_NORMAL_PAY_PLAY = new TipsType( 2, 2, "VVIP_NORMAL_PAY_PLAY" );
    public static final TipsType VVIP_FREE_PLAY = new TipsType( 3, 3, "VVIP_FREE_PLAY" );
}
