// Stand-in for the thumbplayer SDK's TPSnapshotParams: what picture to take of the video.
package com.tencent.thumbplayer.api.snapshot;

/** What picture to take of the video. */
public class TPSnapshotParams {
    private int width;
    private int height;
    private int pixelFormat;
    private long requestedPositionMsToleranceBefore;
    private long requestedPositionMsToleranceAfter;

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

    public int getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public long getRequestedPositionMsToleranceBefore() {
        return requestedPositionMsToleranceBefore;
    }

    public void setRequestedPositionMsToleranceBefore(long requestedPositionMsToleranceBefore) {
        this.requestedPositionMsToleranceBefore = requestedPositionMsToleranceBefore;
    }

    public long getRequestedPositionMsToleranceAfter() {
        return requestedPositionMsToleranceAfter;
    }

    public void setRequestedPositionMsToleranceAfter(long requestedPositionMsToleranceAfter) {
        this.requestedPositionMsToleranceAfter = requestedPositionMsToleranceAfter;
    }
}
