// Stand-in for the thumbplayer SDK's TPDownloadProgressInfo: how far a download has come.
package com.tencent.thumbplayer.api.common;

/** How far a download has come. */
public class TPDownloadProgressInfo {
    private long downloadBytes;
    private long downloadSpeedbps;
    private long fileTotalBytes;

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public long getDownloadSpeedbps() {
        return downloadSpeedbps;
    }

    public long getFileTotalBytes() {
        return fileTotalBytes;
    }

    private long availablePositionMs;

    public long getAvailablePositionMs() {
        return availablePositionMs;
    }
}
