/*
 * Background service that fetches recommendation data, caches it and publishes it to the TV home
 * screen. onStartCommand sends each of four actions to a handler. A refresh requests data, caches
 * the response and schedules the next refresh with the interval the server returned, or the last
 * cached interval, or 30 minutes; it can also schedule a publish. Publishing uses channel programs
 * and Watch Next on Android 8.0 and later, and RecommendPublisher with the cached list on older
 * versions. On 8.0 and later, onCreate registers two callbacks with ChannelManager that supply the
 * lists (up to 12 cached items and up to 3 history items), and onDestroy undoes that registration.
 */
package com.tencent.qqlivetv.android.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvenex.utils.helper.AndroidVersionHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.service.TvBaseService;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.android.recommendation.channel.ChannelCallback;
import com.tencent.qqlivetv.android.recommendation.channel.ChannelHelper;
import com.tencent.qqlivetv.android.recommendation.channel.ChannelManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.android.RecommendScheduler;

import java.util.ArrayList;
import java.util.List;

public class UpdateRecommendService extends TvBaseService {

    private static final String TAG = "AndroidTV_Recommend_UpdateRecommendService";
    private static final String RESPONSE_TAG = "AppResponseHandler";
    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private static final int DEFAULT_INTERVAL = 1000 * 60 * 30;
    private RecommendPublisher publisher;
    private Context appContext;
    /**
     * Shared by the network callback, which writes the response and interval, and by the publish
     * paths and ChannelManager callbacks, which read them.
     */
    private RecommandDataCache cacheStore;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = ApplicationConfig.getAppContext();
        cacheStore = new RecommandDataCache();
        publisher = new RecommendPublisher();
        // The two callback fields are set by field initializers during construction, so they are
        // non-null by the time they are registered here.
        if (AndroidVersionHelper.isAtLeastOreo()) {
            ChannelManager.getInstance().init(appContext);
            ChannelManager.getInstance().register(ChannelManager.getInstance().getChannelId(appContext), publishCallback);
            ChannelManager.getInstance().addCallback(watchNextCallback);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action, or an unknown action, does nothing here and only reaches the
        // base class.
        if (intent != null && intent.getAction() != null) {
            TVCommonLog.i(TAG, "onStartCommand " + intent);
            switch (intent.getAction()) {
                case "action_refresh_recommend":
                    boolean isPublishImmediately = intent.getBooleanExtra("is_immediately", false);
                    requestRecommendData(isPublishImmediately);
                    break;
                case "action_publish_recommend":
                    publishRecommend();
                    break;
                case "action_stop_recommend_service":
                    stopSelf();
                    break;
                case "action_update_watch_next":
                    updateWatchNext();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registration on the same version check, so ChannelManager no longer
        // calls back into this service.
        if (AndroidVersionHelper.isAtLeastOreo()) {
            ChannelManager.getInstance().unregister(ChannelManager.getInstance().getChannelId(appContext));
            ChannelManager.getInstance().release();
        }
    }

    private void requestRecommendData(final boolean isImmediate) {
        // When offline, nothing is requested and no next refresh is scheduled, so refreshing
        // resumes only when another refresh action arrives.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            TVCommonLog.i(TAG, "requestRecommendData but network is disconnected.");
            return;
        }
        AndroidRecommendRequest recommendRequest = new AndroidRecommendRequest();
        recommendRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(recommendRequest, new ITVResponse<String>() {
            @Override
            public void onSuccess(String response, boolean isSuc) {
                handleResponse(response, isSuc);
            }

            private void handleResponse(String response, boolean isSuc) {
                // An empty response is not cached, but the code below still parses an interval
                // from it and schedules the next refresh.
                cacheResponse(response);
                long interval = AndroidRecommendResponse.getRequestIntervalMills(response);
                TVCommonLog.i(RESPONSE_TAG, "request recommend data success, get next schedule:" + interval);
                // Example: the response gives no usable interval (0), so the cached interval is
                // used; if that is also 0 or less, 1,800,000 ms is used.
                if (interval > 0) {
                    cacheStore.cacheRequestInterval(interval);
                } else {
                    interval = cacheStore.getRequestInterval();
                    TVCommonLog.i(RESPONSE_TAG, "get next schedule failed, try to get last obtained interval:" + interval);
                    if (interval <= 0) {
                        TVCommonLog.i(RESPONSE_TAG, "get last obtained interval failed, use default:" + interval);
                        interval = DEFAULT_INTERVAL;
                    }
                }
                RecommendScheduler.schedule(appContext, interval, false);
                if (isImmediate) {
                    TVCommonLog.i(RESPONSE_TAG, "immediate publish recommend");
                    // The immediate publish is still queued through RecommendScheduler, with the
                    // interval read from config.
                    RecommendScheduler.publish(appContext, getPublishInterval());
                }
            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                // A failed request is only logged; no next refresh is scheduled.
                TVCommonLog.w(RESPONSE_TAG, tvRespErrorData.errMsg);
            }
        });
    }

    private void cacheResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            TVCommonLog.e(TAG, "cache response failed with empty content");
            return;
        }
        cacheStore.cacheResponse(response);
    }

    private void publishRecommend() {
        if (AndroidVersionHelper.isAtLeastOreo()) {
            publishOnOreo();
        } else {
            // Below 8.0 the cached list is published as it is, with no cap on its size; when there
            // is no cache or no list, nothing is published.
            AndroidRecommendResponse response = cacheStore.getCacheRespose();
            if (response == null || response.getRecommendDataList() == null) {
                return;
            }
            publisher.publish(appContext, response.getRecommendDataList());
        }
    }

    private void updateWatchNext() {
        TVCommonLog.i(TAG, "updateWatchNext");
        if (AndroidVersionHelper.isAtLeastOreo()) {
            ChannelHelper.updateWatchNext(appContext);
        }
    }

    /**
     * ChannelManager calls these method references to get the lists it shows.
     */
    private ChannelCallback publishCallback = this::getRecommendVideos;

    private ChannelCallback watchNextCallback = this::getWatchNextVideos;

    /**
     * The config value is in seconds. For example, "600" becomes 600,000 ms, while an empty value,
     * a value with non-digits such as "-5", or 0 all fall back to 30 minutes.
     */
    private long getPublishInterval() {
        long interval = 0;
        String strInterval = ConfigManager.getInstance().getConfig("androidtv_publish_interval");
        if (!TextUtils.isEmpty(strInterval) && TextUtils.isDigitsOnly(strInterval)) {
            interval = Long.parseLong(strInterval) * 1000;
        }
        if (interval <= 0) {
            interval = 1000 * 60 * 30;
        }
        return interval;
    }

    private void publishOnOreo() {
        TVCommonLog.i(TAG, "start recommend videos on Oreo or higher");
        RecommendScheduler.clear();
        ChannelHelper.publishPrograms(appContext, ChannelManager.getInstance().getPublishChannelId(appContext));
        ChannelHelper.updateWatchNext(appContext);
    }

    /**
     * 仅大于等于8.0版本用来获取被推荐的列表
     *
     * @return 将被推荐的列表，长度为 0-12
     */
    public List<AndroidRecommendData> getRecommendVideos() {
        if (!AndroidVersionHelper.isAtLeastOreo()) {
            return null;
        }
        // Returns null, not an empty list, when there is no cache or the cached response has no
        // list.
        AndroidRecommendResponse response = cacheStore.getCacheRespose();
        if (response == null || response.getRecommendDataList() == null) {
            TVCommonLog.e(TAG, "empty recommend content");
            return null;
        }
        List<AndroidRecommendData> results = response.getRecommendDataList();
        if (results.size() <= 12) {
            return results;
        }
        // For example, with 20 cached items the first 12 (indices 0 to 11) are returned, as a
        // subList view backed by the cached list.
        return results.subList(0, 12);
    }

    /**
     * 获取Watch Next（即将观看）的列表
     *
     * @return 追剧列表，长度为 0-3
     */
    public List<AndroidRecommendData> getWatchNextVideos() {
        if (!AndroidVersionHelper.isAtLeastOreo()) {
            return null;
        }
        final List<AndroidRecommendData> watchNextMovies = new ArrayList<>();
        List<VideoInfo> videoInfoList = HistoryManager.getRecords(false);
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            TVCommonLog.e(TAG, "no watch record");
            // Returns an empty list, not null, when there is no history, unlike
            // getRecommendVideos.
            return watchNextMovies;
        }
        int count = 0;
        // History order is kept, null records are skipped, and each valid record is copied into a
        // new AndroidRecommendData with its id, titles and image.
        for (VideoInfo movie : videoInfoList) {
            if (movie == null) {
                continue;
            }
            TVCommonLog.i(TAG, "getWatchNextMovies: " + movie.c_title);
            // Entries lacking c_pic_url, c_cover_id or c_title are skipped and do not count toward the limit of 3.
            if (TextUtils.isEmpty(movie.c_pic_url) || TextUtils.isEmpty(movie.c_cover_id) || TextUtils.isEmpty(movie.c_title)) {
                continue;
            }
            AndroidRecommendData reVideo = new AndroidRecommendData();
            reVideo.id = movie.c_cover_id;
            reVideo.title = movie.c_title;
            reVideo.subTitle = movie.c_second_title;
            reVideo.imageUrl = movie.c_pic_url;
            watchNextMovies.add(reVideo);
            count++;
            // Stops after three valid records, so the list holds at most three items.
            if (count >= 3) {
                break;
            }
        }
        return watchNextMovies;
    }
}
