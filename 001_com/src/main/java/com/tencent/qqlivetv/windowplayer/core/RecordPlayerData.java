package com.tencent.qqlivetv.windowplayer.core;

import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

/**
 * What a window player fragment records before its activity leaves, so the player can be restored
 * later: a copy of the video info, whether the player was showing and whether it was full screen.
 */
public class RecordPlayerData {
    public TVMediaPlayerVideoInfo recordVideoInfo = null;
    public boolean isShowing = false;
    public boolean isFull = false;

    public boolean hasRecordVideoInfo() {
        return recordVideoInfo != null;
    }

    public void clear() {
        recordVideoInfo = null;
        isShowing = false;
        isFull = false;
    }
}
