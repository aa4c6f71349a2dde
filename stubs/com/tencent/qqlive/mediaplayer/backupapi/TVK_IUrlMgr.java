// Stand-in for the older player SDK's TVK_IUrlMgr: asks for a video's play address.
package com.tencent.qqlive.mediaplayer.backupapi;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/** Asks the video info service for a video's play address, answering through the listener. */
public interface TVK_IUrlMgr {

    /** Told the address found, or why none was. */
    interface OnGetUrlListener {
        void onGetUrl(TVK_IUrlMgr urlMgr, int playId, String url, TVK_NetVideoInfo videoInfo);

        void onGetUrlFailed(TVK_IUrlMgr urlMgr, int playId, int errCode, int logicCode, Object extra);
    }

    void setOnGetUrlListener(OnGetUrlListener listener);

    int getPlayInfo(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, int fmtId)
            throws IllegalAccessException;

    int getPlayUrl(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, int fmtId)
            throws IllegalAccessException;

    int getDlnaUrl(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, int fmtId)
            throws IllegalAccessException;
}
