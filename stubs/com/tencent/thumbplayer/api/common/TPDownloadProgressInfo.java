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

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getDownloadSpeedbps() {
        return downloadSpeedbps;
    }

    public void setDownloadSpeedbps(long downloadSpeedbps) {
        this.downloadSpeedbps = downloadSpeedbps;
    }

    public long getFileTotalBytes() {
        return fileTotalBytes;
    }

    public void setFileTotalBytes(long fileTotalBytes) {
        this.fileTotalBytes = fileTotalBytes;
    }

    private long availablePositionMs;

    public long getAvailablePositionMs() {
        return availablePositionMs;
    }

    public void setAvailablePositionMs(long availablePositionMs) {
        this.availablePositionMs = availablePositionMs;
    }
}
