/*
 * Defines four fixed status constants, each with an int value and a display name that toString
 * returns; the private constructor also stores each constant in the values array at its index.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import java.io.Serializable;

public final class VipStatus implements Serializable {
    /**
     * Sized for the four constants and declared first, because static initializers run in textual
     * order and the constructors write into it.
     */
    private static VipStatus[] values = new VipStatus[4];
    public static final VipStatus NO_VIP = new VipStatus(0, 0, "VIP_TYPE_NO_VIP");
    public static final VipStatus HVIP = new VipStatus(1, 1, "VIP_TYPE_HVIP");
    public static final VipStatus SVIP = new VipStatus(2, 2, "VIP_TYPE_SVIP");
    public static final VipStatus VIP_TIMEOUT = new VipStatus(3, 3, "VIP_TYPE_VIP_TIMEOUT");
    private String name = new String();
    private int value = 0;

    private VipStatus(int index, int value, String name) {
        this.name = name;
        this.value = value;
        values[index] = this;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
