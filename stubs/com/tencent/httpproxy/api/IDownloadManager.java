// Stand-in for the download proxy SDK's IDownloadManager: offline video downloads.
package com.tencent.httpproxy.api;

import java.util.List;
import java.util.Map;

/** Offline downloads of videos: start, stop and query them, and where they are kept. */
public interface IDownloadManager {
    void setDownloadListener(IDownloadListener listener);

    boolean startDownload(DownloadParam downloadParam);

    boolean stopDownload(String vid, String format);

    boolean removeDownload(String vid, String format);

    boolean resumeDownload(DownloadParam downloadParam);

    List<IDownloadRecord> getUnFinishedRecords();

    void switchOnAllDownload();

    void switchOffAllDownload();

    void setVideoStorage(String storageId, String path);

    void switchVideoStorage(String storageId);

    boolean restartDownloads();

    void removeVideoStorage(String storageId);

    IDownloadRecord queryDownload(String vid, String format);

    boolean isLocalRecord(String vid, String format);

    void startUpdateRecordByIndex(int index);

    void setTryAccelerate(boolean isTry);

    void clearCache();

    void deinit();

    void setUserData(Map<String, Object> data);

    void setCookie(String cookies);

    void setIsVip(boolean qqIsVip);

    void setServerConfig(String config);

    int getCkeyVer();

    String getCurrentVersion();

    void pushEvent(int event);

    void appToBack();

    void appToFront();

    boolean isExistP2P();

    boolean updateDownloadPosition(String vid, String format, int positionMs);

    void setUpc(String upc);

    void setOfflineDownloadMultCount(int count);

    void setCanDownloadAndPlay(boolean can);
}
