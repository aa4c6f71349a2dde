// Stand-in for the ad SDK's dynamic engine downloader: a download's callbacks, each doing nothing unless overridden.
package com.tencent.ams.dsdk.download;

public class SimpleDownloadCallback {

    public void onDownloadComplete() {
    }

    public void onCancelled() {
    }

    public void onDownloadFailed(Exception e) {
    }

    public void onDownloadProgress(long total, long current) {
    }
}
