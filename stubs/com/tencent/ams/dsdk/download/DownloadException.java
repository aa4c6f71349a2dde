// Stand-in for the ad SDK's dynamic engine downloader: a failed download with its error code.
package com.tencent.ams.dsdk.download;

public class DownloadException extends Exception {

    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
