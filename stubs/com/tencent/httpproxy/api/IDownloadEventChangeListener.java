// Stand-in for the download proxy SDK's IDownloadEventChangeListener: app and network changes that affect downloads.
package com.tencent.httpproxy.api;

/** Told of app and network changes that affect downloads. */
public interface IDownloadEventChangeListener {
    void onNetworkChange(int oldstatus, int newstatus);

    void onSwitchFront();

    void onSwitchBackground();
}
