package com.tencent.qqlivetv.tvplayer.model;

/**
 * An error of the player as it reports it: the module (model) and code (what) of the error, the
 * position it happened at, and the player's detail text and extra object.
 */
public class PlayerErrorInfo {
    public int model;
    public int what;
    public int extraCode;
    public int position;
    public String detailInfo;
    public Object extra;

    @Override
    public String toString() {
        return "PlayerErrorInfo{model=" + model + ", what=" + what + ", extraCode=" + extraCode
                + ", position=" + position + ", detailInfo=" + detailInfo + "}";
    }
}
