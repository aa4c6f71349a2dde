package com.tencent.qqlivetv.android.recommendation.channel;

import com.tencent.qqlivetv.android.recommendation.AndroidRecommendData;

import java.util.List;

/**
 * Supplies the videos of a home screen row (a channel, or the Watch Next row) when ChannelHelper
 * publishes it; null means nothing to publish now.
 */
public interface ChannelCallback {
    List<AndroidRecommendData> getVideos();
}
