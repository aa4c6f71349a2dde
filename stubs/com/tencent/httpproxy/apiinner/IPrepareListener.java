// Stand-in for the download proxy SDK's IPrepareListener: told when a play could not be prepared.
package com.tencent.httpproxy.apiinner;

/** Told when the download proxy could not prepare a play. */
public interface IPrepareListener {
    void onPrepareError(int playId);
}
