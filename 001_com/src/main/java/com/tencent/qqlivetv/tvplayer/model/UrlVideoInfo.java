package com.tencent.qqlivetv.tvplayer.model;

/**
 * A video played from its address rather than by its id.
 */
public class UrlVideoInfo {
    public String title;
    public String url;
    public String coverUrl;
    public String shareUrl;
    public long totalDuration;
    public long startPosition;
    public boolean autoRelease;
    public PlayerIntent playerIntent;
    public boolean retry;
    public boolean isMultiPart;

    public UrlVideoInfo(String title, String url, String coverUrl, String shareUrl, long totalDuration,
                        long startPosition, boolean autoRelease, PlayerIntent playerIntent) {
        this.title = title;
        this.url = url;
        this.coverUrl = coverUrl;
        this.shareUrl = shareUrl;
        this.totalDuration = totalDuration;
        this.startPosition = startPosition;
        this.autoRelease = autoRelease;
        this.playerIntent = playerIntent;
    }

    @Override
    public String toString() {
        return "UrlVideoInfo{" + title + ", " + url + ", start=" + startPosition + "}";
    }
}
