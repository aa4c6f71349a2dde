package com.tencent.qqlivetv.android.recommendation.channel;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.android.channel.model.MetaState;
import com.tencent.qqlivetv.android.recommendation.AndroidRecommendData;
import com.tencent.qqlivetv.android.recommendation.model.RecommendVideo;
import com.tencent.qqlivetv.android.recommendation.model.Subscription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's home screen channel (Android 8.0 and above) and the callbacks that supply the
 * videos of the channel and of the Watch Next row.
 */
@TargetApi(Build.VERSION_CODES.O)
public class ChannelManager {

    private static final String TAG = "AndroidTV_Recommend_ChannelManager";

    private static volatile ChannelManager sInstance;

    private final Map<Long, ChannelCallback> channelCallbacks = new ConcurrentHashMap<>();
    private final List<ChannelCallback> watchNextCallbacks = new CopyOnWriteArrayList<>();

    public static ChannelManager getInstance() {
        if (sInstance == null) {
            synchronized (ChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new ChannelManager();
                }
            }
        }
        return sInstance;
    }

    private ChannelManager() {
    }

    /**
     * Starts with no callbacks: the manager outlives the service, so callbacks of an earlier
     * service instance are dropped.
     */
    public void init(Context context) {
        TVCommonLog.i(TAG, "init");
        channelCallbacks.clear();
        watchNextCallbacks.clear();
    }

    /**
     * The id of the app's channel in the TV provider; the channel is created (and the user asked
     * to show it) when the app has none yet. -1 when the provider refuses it.
     */
    public long getChannelId(Context context) {
        long channelId = ChannelHelper.findChannelId(context);
        if (channelId == -1) {
            channelId = ChannelHelper.addChannel(context);
        }
        return channelId;
    }

    /**
     * The channel to publish programs into: the app's channel while the user shows it on the home
     * screen, else -1.
     */
    public long getPublishChannelId(Context context) {
        long channelId = getChannelId(context);
        if (channelId != -1 && !ChannelHelper.isBrowsable(context, channelId)) {
            TVCommonLog.i(TAG, "channel " + channelId + " is not browsable");
            return -1;
        }
        return channelId;
    }

    public void register(long channelId, ChannelCallback callback) {
        if (callback != null) {
            channelCallbacks.put(channelId, callback);
        }
    }

    public void unregister(long channelId) {
        channelCallbacks.remove(channelId);
    }

    /**
     * Adds a supplier of Watch Next videos.
     */
    public void addCallback(ChannelCallback callback) {
        if (callback != null && !watchNextCallbacks.contains(callback)) {
            watchNextCallbacks.add(callback);
        }
    }

    public void release() {
        channelCallbacks.clear();
        watchNextCallbacks.clear();
    }

    /**
     * The app's channel for the channel sync job: ADD when the TV provider holds none yet, else
     * UPDATE with its id (its name, link and logo are written again).
     */
    public List<Subscription> getSubscriptions(Context context) {
        long channelId = ChannelHelper.findChannelId(context);
        List<Subscription> result = new ArrayList<>();
        result.add(new Subscription(channelId, channelId == -1 ? MetaState.ADD : MetaState.UPDATE));
        return result;
    }

    /**
     * The changes that bring the programs of the channel (0: the app's Watch Next entries) in step
     * with the videos its callbacks supply: ADD for a video the provider does not show, UPDATE for
     * one it shows, REMOVE for a program of a video no longer supplied. null when no callback has
     * a list, so nothing changes.
     */
    public List<RecommendVideo> getRecommendVideos(Context context, long channelId) {
        List<AndroidRecommendData> videos = channelId == 0 ? getWatchNextVideos() : getChannelVideos(channelId);
        if (videos == null) {
            return null;
        }
        Map<String, Long> published = ChannelHelper.getPublishedPrograms(context, channelId);
        List<RecommendVideo> result = new ArrayList<>();
        Set<String> seenIds = new HashSet<>();
        for (AndroidRecommendData video : videos) {
            if (!seenIds.add(video.id)) {
                continue;
            }
            Long programId = published.remove(video.id);
            result.add(programId == null ? new RecommendVideo(video, 0, MetaState.ADD)
                    : new RecommendVideo(video, programId, MetaState.UPDATE));
        }
        for (Map.Entry<String, Long> entry : published.entrySet()) {
            RecommendVideo removed = new RecommendVideo(null, entry.getValue(), MetaState.REMOVE);
            removed.id = entry.getKey();
            result.add(removed);
        }
        return result;
    }

    /**
     * The videos for the channel from its registered callback; null when none is registered or
     * the callback has nothing.
     */
    List<AndroidRecommendData> getChannelVideos(long channelId) {
        ChannelCallback callback = channelCallbacks.get(channelId);
        return callback == null ? null : callback.getVideos();
    }

    /**
     * The Watch Next videos of all callbacks; null when no callback has any list.
     */
    List<AndroidRecommendData> getWatchNextVideos() {
        List<AndroidRecommendData> result = null;
        for (ChannelCallback callback : watchNextCallbacks) {
            List<AndroidRecommendData> videos = callback.getVideos();
            if (videos != null) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.addAll(videos);
            }
        }
        return result;
    }
}
