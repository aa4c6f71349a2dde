/*
 * Enum-like set of three background control constants, FULL, TOP and BOTTOM, each with an int
 * value equal to its index and a name returned by toString.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import java.io.Serializable;

/**
 * 背景图控制
 */
public final class BackGroundPicControl implements Serializable {
    private static BackGroundPicControl[] values = new BackGroundPicControl[3];
    private String name = new String();
    private int value;

    private BackGroundPicControl(int index, int value,String name) {
        this.name = name;     
        this.value = value;    
        // Registers the constant at its index. Static fields initialize in textual order, so
        // values must stay declared above the constants.
        this.values[index]=this;
    }

    public int getValue(){
        return value;
    }

    public String toString() {
        return name;
    }

    public static final BackGroundPicControl FULL = new BackGroundPicControl(0, 0,  "BGPC_FULL");
    public static final BackGroundPicControl TOP = new BackGroundPicControl(1, 1,  "BGPC_TOP");
    public static final BackGroundPicControl BOTTOM = new BackGroundPicControl(2, 2,  "BGPC_BUTTOM");
}
