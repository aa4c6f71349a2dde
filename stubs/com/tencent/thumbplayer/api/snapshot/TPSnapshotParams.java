// Stand-in for the thumbplayer SDK's TPSnapshotParams: what picture to take of the video.
package com.tencent.thumbplayer.api.snapshot;

/** What picture to take of the video. */
public class TPSnapshotParams {
    private int width;
    private int height;
    private int format;
    private long requestedTimeMsToleranceBefore;
    private long requestedTimeMsToleranceAfter;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public long getRequestedTimeMsToleranceBefore() {
        return requestedTimeMsToleranceBefore;
    }

    public void setRequestedTimeMsToleranceBefore(long requestedTimeMsToleranceBefore) {
        this.requestedTimeMsToleranceBefore = requestedTimeMsToleranceBefore;
    }

    public long getRequestedTimeMsToleranceAfter() {
        return requestedTimeMsToleranceAfter;
    }

    public void setRequestedTimeMsToleranceAfter(long requestedTimeMsToleranceAfter) {
        this.requestedTimeMsToleranceAfter = requestedTimeMsToleranceAfter;
    }
}
