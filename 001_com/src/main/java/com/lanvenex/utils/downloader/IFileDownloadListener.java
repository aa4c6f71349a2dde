package com.lanvenex.utils.downloader;

/**
 * Told how a {@link FileHttpDownloader} download goes. Calls come on the download thread.
 */
public interface IFileDownloadListener {

    void onSaveFileCacheData(String url, byte[] data);

    void onProgressUpdate(String url, int totalSize, int dealSize);

    /**
     * state is one of FileHttpDownloader.STATE_*.
     */
    void onDownloadStateChange(String url, int state);

    void onDownloadFileUseTime(String url, long useTime);

    void onDownloadFileTimeStart(String url, long startTime);

    void onDownloadFileTimeFinish(String url, long finishTime);

    /**
     * speed in bytes per second, over startLen..totalLen bytes of the file.
     */
    void onDownloadFileSpeed(String url, int speed, long startLen, long totalLen);

    void onDownloadFilePause(String url, byte[] data);

    void onDownloadFileFinish(String url, byte[] data);

    void onDownloadFileException(String url, byte[] data, int code, String exception);

    void onDownloadFileCancel(String url);
}
