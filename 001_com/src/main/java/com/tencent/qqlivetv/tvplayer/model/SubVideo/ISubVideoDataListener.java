package com.tencent.qqlivetv.tvplayer.model.SubVideo;

import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

/**
 * 子视频信息加载完成的回调，start 与 end 为本次更新的视频下标范围
 */
public interface ISubVideoDataListener {
    void onLoaded(TVMediaPlayerVideoInfo videoInfo, int start, int end);
}
