// Stand-in for the player SDK's TVK_IDownloadMgr: the download (preload cache) manager the SDK hands
// the app; the project's DownloadIml implements it over the video proxy.
package com.tencent.qqlive.mediaplayer.api;

public interface TVK_IDownloadMgr {

    /** Pauses the cache's disk IO of a service type; 0 on success. */
    int pauseStorageIO(int serverType);

    /** Resumes the cache's disk IO of a service type; 0 on success. */
    int resumeStorageIO(int serverType);

    /** Told of the download proxy's events; registered per service type. */
    interface ICallBackListener {
    }
}
