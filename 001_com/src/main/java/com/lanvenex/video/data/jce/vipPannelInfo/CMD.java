/*
 * Single enum-like command constant whose constructor records a label for toString and a numeric
 * code, and registers the instance in the one-slot allValues array.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import java.io.Serializable;

public final class CMD implements Serializable
{

    private CMD(int index, int value, String text)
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

    public static final CMD getPanelInfo;
    private static CMD allValues[] = new CMD[1];
    private int code;
    private String label;

    static 
    {
        getPanelInfo = new CMD(0, 61743, "GET_PANEL_INFO");
    }
}
