/*
 * Fixed set of seven button kinds built as enum-like constants. Each private constructor call
 * stores a label for toString and a code, and registers the instance in allValues at the given
 * index.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import java.io.Serializable;

public final class ButtonType implements Serializable
{

    private ButtonType(int index, int value, String text)
    {
        label = new String();
        label = text;
        code = value;
        allValues[index] = this;
    }

    public String toString()
    {
        return label;
    }

    public static final ButtonType normalButton;
    public static final ButtonType loginButton;
    public static final ButtonType raldadorButton;
    public static final ButtonType accountMgrButton;
    public static final ButtonType accountDestroyButton;
    public static final ButtonType msgCenter;
    public static final ButtonType incentiveAd;
    /**
     * Java initializes this array before the static block runs, because it comes first in the
     * text. Its length of 7 must grow with each added constant, or the constructor's store goes
     * out of bounds.
     */
    private static ButtonType allValues[] = new ButtonType[7];
    private int code;
    private String label;

    static 
    {
        normalButton = new ButtonType(0, 0, "NORMAL_BUTTON");
        loginButton = new ButtonType(1, 1, "LOGIN_BUTTON");
        raldadorButton = new ButtonType(2, 2, "RALDADOR_BUTTON");
        accountMgrButton = new ButtonType(3, 3, "ACCOUNT_MGR_BUTTON");
        accountDestroyButton = new ButtonType(4, 4, "ACCOUNT_DESTROY_BUTTON");
        msgCenter = new ButtonType(5, 5, "MSG_CENTER");
        incentiveAd = new ButtonType(6, 6, "INCENTIVE_AD");
    }
}
