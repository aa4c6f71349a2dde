/*
 * Holds process-wide static timing fields and a session tag, initially empty.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class VodGlobals {
    public static long startTimeMs;
    public static long endTimeMs;
    public static String sessionTag = "";
}
