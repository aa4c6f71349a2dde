// Stand-in for the download proxy SDK's IPlayManagerServiceListener: the download service's connection.
package com.tencent.httpproxy.apiinner;

/** Told when the download proxy's service process connects and disconnects. */
public interface IPlayManagerServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
