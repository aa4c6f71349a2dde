// Stand-in for the download proxy SDK's IDownloadRecord: one offline download.
package com.tencent.httpproxy.api;

/** One offline download: the video, its state and how far it has come. */
public interface IDownloadRecord {
    String getRecordId();

    String getVid();

    String getFormat();

    int getState();

    long getFileSize();

    int getErrorCode();

    int getDuration();

    long getCurrentSize();

    boolean isCharge();

    boolean isDrm();

    int getAccelerateSpeed();

    long getPlayDuration();

    int getDownloadType();
}
