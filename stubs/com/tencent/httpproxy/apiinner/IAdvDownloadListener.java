// Stand-in for the download proxy SDK's IAdvDownloadListener: told when ad videos are downloaded.
package com.tencent.httpproxy.apiinner;

/** Told when every ad video of a play has been downloaded. */
public interface IAdvDownloadListener {
    void onAllAdvDownloadFinish();
}
