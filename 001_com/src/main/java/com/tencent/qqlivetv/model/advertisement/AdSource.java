package com.tencent.qqlivetv.model.advertisement;

/**
 * The ids an ad request of a screen names as its source: the live id and the video id. Both are
 * "" in {@link #DEFAULT}.
 */
public class AdSource {
    public static final AdSource DEFAULT = new AdSource("", "");

    public final String liveId;
    public final String vid;

    public AdSource(String liveId, String vid) {
        this.liveId = liveId;
        this.vid = vid;
    }
}
