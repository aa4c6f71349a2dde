// Stand-in for the ad SDK's dynamic engine downloader: one running download, which can be cancelled.
package com.tencent.ams.dsdk.download;

public class Download {

    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
