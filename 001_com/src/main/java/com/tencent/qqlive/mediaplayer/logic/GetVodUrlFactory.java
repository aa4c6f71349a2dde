package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

/**
 * Hands out a play manager that only gets vod urls (through the CGIs, without the download proxy), a new
 * one for each request.
 */
public class GetVodUrlFactory {

    public static IPlayManager getDownloadUrlOnly() {
        return new DownloadFacadeOnlyGetUrl();
    }
}
