// Stand-in for the older player SDK's CacheIml: its preloader by video info or by url, which feeds the SDK's
// download engine. The engine is not there (see the p2pproxy DownloadFacade stand-in), so the stand-in starts no preload.
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class CacheIml {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "CacheIml.java";

    /** Preloads the video the info names; the stand-in has no download engine and only logs the request. */
    public void preLoadVideoById(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo,
                                 String playURL) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "preLoadVideoById, no download engine, vid:"
                + (playerVideoInfo != null ? playerVideoInfo.getVid() : null));
    }

    /** Preloads the file at the url; the stand-in has no download engine and only logs the request. */
    public void preLoadVideoByUrl(Context context, String filePath, TVK_UserInfo userInfo,
                                  TVK_PlayerVideoInfo playerVideoInfo) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "preLoadVideoByUrl, no download engine, url:" + filePath);
    }
}
