// Stand-in for the download proxy SDK's IPrepareListener: told whether a play could be prepared.
package com.tencent.httpproxy.apiinner;

/** Told whether the download proxy could prepare a play. */
public interface IPrepareListener {
    void onPrepareOK(int playId);

    void onPrepareError(int playId);
}
