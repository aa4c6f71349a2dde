package com.tencent.qqlive.mediaplayer.videoad;

/**
 * One ad video to play: its url and duration.
 */
public class AdPlayUrlInfo {
    private String playUrl;
    private int duration;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
