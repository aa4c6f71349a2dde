/*
 * Six enum-like highlight constants; each stores a label for toString and a flag value, and
 * registers itself in allValues at its index.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import java.io.Serializable;

public final class HighLightType implements Serializable
{

    private HighLightType(int index, int value, String text)
    {
        label = new String();
        label = text;
        flag = value;
        allValues[index] = this;
    }

    public String toString()
    {
        return label;
    }

    public static final HighLightType noHighlight;
    public static final HighLightType vip;
    public static final HighLightType starVip;
    public static final HighLightType bold;
    public static final HighLightType bigger;
    public static final HighLightType italic;
    private static HighLightType allValues[] = new HighLightType[6];
    private int flag;
    private String label;

    static 
    {
        noHighlight = new HighLightType(0, 0, "NO");
        vip = new HighLightType(1, 1, "VIP");
        starVip = new HighLightType(2, 2, "STAR_VIP");
        // From here the flag no longer matches the index: BOLD sits at index 3 with flag 4, and
        // the next two flags double to 8 and 16.
        bold = new HighLightType(3, 4, "BOLD");
        bigger = new HighLightType(4, 8, "BIGGER");
        italic = new HighLightType(5, 16, "ITALIC");
    }
}
