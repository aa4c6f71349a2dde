package com.tencent.qqlivetv.tvplayer.model;

/**
 * An error of the player as TVMediaPlayerMgr keeps it: the module (model) and code (what) of the
 * error, the position it happened at, the player's detail text and extra object.
 */
public class ErrorInfo {
    public int model;
    public int what;
    public int position;
    public String detailInfo;
    public Object extra;
    public Object obj;
}
