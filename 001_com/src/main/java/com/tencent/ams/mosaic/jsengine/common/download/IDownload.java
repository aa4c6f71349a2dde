package com.tencent.ams.mosaic.jsengine.common.download;

/** One download made by an IMosaicDownloadManager. */
public interface IDownload {

    void start();

    boolean isRunning();

    void cancel();
}
