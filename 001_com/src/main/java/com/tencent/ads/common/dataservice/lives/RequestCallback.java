package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.ErrorCode;

/**
 * The fodder handler of a live (ad) request: fetches the files its parsed video info needs, and
 * turns that info into what the caller needs.
 */
public interface RequestCallback {

    ErrorCode fetchFodder(VideoInfo videoInfo);

    Object convertResponse(LiveRequest request, VideoInfo videoInfo);
}
