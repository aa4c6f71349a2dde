/*
 * Stores the raw recommendation JSON and a request interval value as strings in AndroidTVManager
 * preferences, under two fixed keys. The JSON is saved as received and parsed again on each
 * getCacheRespose call, so a bad cache shows up as null rather than a stale object. The interval
 * is written as decimal text and read back as a long.
 */
package com.tencent.qqlivetv.android.recommendation;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.android.AndroidTVManager;

import org.json.JSONException;

/**
 * 负责管理Android推荐内容返回的JSON内容的缓存
 * 以及下一次请求的时机
 *
 */
public class RecommandDataCache {

    private static final String TAG = "[AndroidTV][Recommend]RecommandDataCache";

    private static final String REQUEST_INTERVAL_CACHE_KEY = "request_interval_cache";

    private static final String RECOMMEND_CACHE_KEY = "recommand_cache";

    /**
     * 获取缓存数据，把JSON字符串转换为AndroidRecommendResponse数据
     */
    public AndroidRecommendResponse getCacheRespose() {
        AndroidRecommendResponse response = null;
        String jsonCache = AndroidTVManager.readFromPref(QQLiveApplication.getAppContext(), RECOMMEND_CACHE_KEY);
        if (!TextUtils.isEmpty(jsonCache)) {
            try {
                // A JSONException from malformed cached text is logged and the method returns
                // null. An empty cache, or a body without "data", also gives null.
                response = AndroidRecommendResponse.createFromJson(jsonCache);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "getCacheRespose failed, something wrong with cache content");
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * 获取缓存JSON字符串，返回的内容需要自己解析
     */
    @Deprecated
    public String getCacheResponse() {
        return AndroidTVManager.readFromPref(QQLiveApplication.getAppContext(), RECOMMEND_CACHE_KEY);
    }

    /**
     * 缓存JSON字符串
     */
    public void cacheResponse(String response) {
        // Null is turned away with a log and the previous cache stays in place, but an empty
        // string is still written.
        if (response == null) {
            TVCommonLog.e(TAG, "cache recommend response failed, response can not be null");
            return;
        }
        AndroidTVManager.writeToPref(RECOMMEND_CACHE_KEY, response);
    }

    /**
     * 缓存间隔时间，即下次请求推荐数据的时间戳
     */
    public void cacheRequestInterval(long interval) {
        AndroidTVManager.writeToPref(REQUEST_INTERVAL_CACHE_KEY, String.valueOf(interval));
    }

    /**
     * 获取下次请求推荐数据的时间戳
     */
    public long getRequestInterval() {
        long time = 0;
        try {
            String cache = AndroidTVManager.readFromPref(QQLiveApplication.getAppContext(), REQUEST_INTERVAL_CACHE_KEY);
            // If the stored text does not parse as a decimal long, the NumberFormatException is
            // caught and 0 is returned.
            time = Long.valueOf(cache);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }
}
