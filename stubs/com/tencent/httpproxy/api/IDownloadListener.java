// Stand-in for the download proxy SDK's IDownloadListener: what happens to offline downloads.
package com.tencent.httpproxy.api;

/** Told what happens to offline downloads. */
public interface IDownloadListener {
    void onDownloadOperateFinish(String vid, String format, int operate, int errorCode, String extra);

    void onDownloadStatusChange(String vid, String format, int status, int errorCode, String reason);

    void onDownloadProgress(String vid, String format, long currentSize, int speed, int accelerateSpeed,
            long totalSize, String globalId, int playableDuration);

    void onLoadOfflineSuccess(String path);

    void onSwitchVideoStorage(String path, int errorCode);

    void onUpdateProcessChanged(int operType, int errorCode, int process, String reason, IDownloadRecord record);

    void onVerifyOfflineFailed(String vid, String format, int errorCode, long extra);
}
