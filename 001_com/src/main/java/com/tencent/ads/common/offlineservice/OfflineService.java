package com.tencent.ads.common.offlineservice;

import java.util.List;

/**
 * Keeps the videos watched offline and sends the ad pings owed for them.
 */
public interface OfflineService {

    void addOfflineVideos(List<OfflineVideo> videos);

    void sendPings(List<OfflineVideo> videos);
}
