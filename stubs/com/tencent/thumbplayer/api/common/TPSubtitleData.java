// Stand-in for the thumbplayer SDK's TPSubtitleData: subtitle data the player core puts out.
package com.tencent.thumbplayer.api.common;

/** Subtitle data put out by the player core. */
public class TPSubtitleData {
    private String subtitleData;
    private long startPositionMs;
    private long durationMs;
    private int trackIndex;

    public String getSubtitleData() {
        return subtitleData;
    }

    public void setSubtitleData(String subtitleData) {
        this.subtitleData = subtitleData;
    }

    public long getStartPositionMs() {
        return startPositionMs;
    }

    public void setStartPositionMs(long startPositionMs) {
        this.startPositionMs = startPositionMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }
}
