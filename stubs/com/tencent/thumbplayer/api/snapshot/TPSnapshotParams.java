// Stand-in for the thumbplayer SDK's TPSnapshotParams: what picture to take of the video.
package com.tencent.thumbplayer.api.snapshot;

/** What picture to take of the video. */
public class TPSnapshotParams {
    private int width;
    private int height;
    private int pixelFormat;
    private long requestedPositionMsToleranceBefore;
    private long requestedPositionMsToleranceAfter;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public void setRequestedPositionMsToleranceBefore(long requestedPositionMsToleranceBefore) {
        this.requestedPositionMsToleranceBefore = requestedPositionMsToleranceBefore;
    }

    public void setRequestedPositionMsToleranceAfter(long requestedPositionMsToleranceAfter) {
        this.requestedPositionMsToleranceAfter = requestedPositionMsToleranceAfter;
    }
}
