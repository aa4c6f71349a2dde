/*
 * Six popup kinds, each with a slot index from 0 to 5, a value one above its index and a name that
 * toString returns. The constants are declared alphabetically, so the slots fill out of order:
 * PIC_BUTTON_POPUP takes slot 0 first, then QRCODE_POPUP takes slot 5.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class PayPagePopupType implements Serializable {
    /**
     * Must precede the constants, because each constructor writes into this array during class
     * initialisation.
     */
    private static PayPagePopupType[] __values = new PayPagePopupType[6];
    public static final PayPagePopupType PIC_BUTTON_POPUP = new PayPagePopupType(0, 1, "PIC_BUTTON_POPUP");
    public static final PayPagePopupType QRCODE_POPUP = new PayPagePopupType(5, 6, "QRCODE_POPUP");
    public static final PayPagePopupType RED_BAG_POPUP = new PayPagePopupType(2, 3, "RED_BAG_POPUP");
    public static final PayPagePopupType SS_POPUP = new PayPagePopupType(1, 2, "SS_POPUP");
    public static final PayPagePopupType TEXT_BUTTON_POPUP = new PayPagePopupType(3, 4, "TEXT_BUTTON_POPUP");
    public static final PayPagePopupType VICE_CARD_POPUP = new PayPagePopupType(4, 5, "VICE_CARD_POPUP");
    private static final long serialVersionUID = 0;
    private String __name = new String();
    private int __value;

    @Override
    public String toString() {
        return this.__name;
    }

    private PayPagePopupType(int index, int value, String name) {
        this.__name = name;
        this.__value = value;
        __values[index] = this;
    }
}
