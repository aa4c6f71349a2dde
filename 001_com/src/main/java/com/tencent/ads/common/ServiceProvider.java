package com.tencent.ads.common;

import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.lives.LiveService;
import com.tencent.ads.common.dataservice.lives.impl.LiveResponseImpl;
import com.tencent.ads.common.dataservice.lives.impl.LivesCacheStore;
import com.tencent.ads.common.offlineservice.OfflineService;
import com.tencent.ads.common.offlineservice.OfflineVideo;
import com.tencent.ads.view.ErrorCode;

import java.util.List;

/**
 * Hands out the ad SDK's services. The ad service is not part of this build: its live service
 * answers every request with no ad, and its offline service keeps no videos and sends no pings.
 */
public class ServiceProvider {

    private static final ServiceProvider INSTANCE = new ServiceProvider();

    private static final LiveService LIVE_SERVICE = new NoAdLiveService();

    private static final OfflineService OFFLINE_SERVICE = new NoAdOfflineService();

    public static ServiceProvider getInstance() {
        return INSTANCE;
    }

    public static LiveService getLiveService() {
        return LIVE_SERVICE;
    }

    public static OfflineService getOfflineService() {
        return OFFLINE_SERVICE;
    }

    /**
     * The stand-in services hold nothing, so there is nothing to free.
     */
    public void release() {
    }

    /**
     * Fails every request with no ad (101), telling the callback at once; keeps no cache.
     */
    private static final class NoAdLiveService implements LiveService {

        private static DataResult noAd() {
            return new LiveResponseImpl(0, null, null, null, new ErrorCode(101, "no ad for this vid."));
        }

        @Override
        public void exec(DataEvent request, DataServiceCallback callback) {
            if (callback != null) {
                callback.onRequestStart(request);
                callback.onRequestFailed(request, noAd());
            }
        }

        @Override
        public DataResult execSync(DataEvent request) {
            return noAd();
        }

        @Override
        public void abort(DataEvent request, DataServiceCallback callback, boolean mayInterruptIfRunning) {
        }

        @Override
        public LivesCacheStore getCacheService() {
            return null;
        }
    }

    /**
     * No offline ads are served, so no offline video is kept and no ping is owed.
     */
    private static final class NoAdOfflineService implements OfflineService {

        @Override
        public void addOfflineVideos(List<OfflineVideo> videos) {
        }

        @Override
        public void sendPings(List<OfflineVideo> videos) {
        }
    }
}
