package com.tencent.qqlive.mediaplayer.videoad;

/**
 * An ad break of a video: the kind of ad asked for there (9 super ivb, 14 QR code) and its key.
 */
public class AdBreakTimeInfo {
    public int requestAdType;
    public String adBreakKey;
}
