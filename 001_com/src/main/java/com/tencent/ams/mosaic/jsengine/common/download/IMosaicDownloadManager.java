package com.tencent.ams.mosaic.jsengine.common.download;

/**
 * What the mosaic engine downloads its files (PAG animations, the QuickJS library) through; the host
 * sets one on MosaicConfig.
 */
public interface IMosaicDownloadManager {

    /** A download of the request, not yet started; null when none can be made. */
    IDownload download(DownloadRequest request, IDownloadCallback callback);

    interface IDownloadCallback {

        void onDownloadStart();

        void onDownloadUpdate(int totalByte, int currentByte);

        void onDownloadPause();

        void onDownloadResume();

        void onDownloadComplete(String filePath);

        void onCanceled();

        void onFailed(int errorCode);
    }
}
