package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.ErrorCode;

/**
 * Follows a live (ad) request, and turns its parsed video info into what the caller needs.
 */
public interface RequestCallback extends DataServiceCallback<LiveRequest, LiveResponse> {

    ErrorCode fetchFodder(VideoInfo videoInfo);

    Object convertResponse(LiveRequest request, VideoInfo videoInfo);
}
