/*
 * Holds a snapshot of download progress: speed, playable duration, bytes downloaded so far, and
 * total file size, with a one-line text form for logging.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 下载统计数据
 */

public class DownloadStats
{
    public int downloadSpeedKBps; ///< 下载速度（KB/S）
    public long playableDurationMS;  ///< 可播放的时长（毫秒）
    public long currentDownloadSize; ///< 当前下载的总数据量
    public long totalFileSize; ///< 文件总大小

    @Override
    public String toString()
    {
        // Writes the fields as comma-separated "name:value" pairs.
        return new StringBuilder().append("downloadSpeedKBps:").append(downloadSpeedKBps).append(", playableDurationMS:")
                .append(playableDurationMS).append(", currentDownloadSize:").append(currentDownloadSize).append(", totalFileSize:").append(totalFileSize)
                .toString();
    }
}
