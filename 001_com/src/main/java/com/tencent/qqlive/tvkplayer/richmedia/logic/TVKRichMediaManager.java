/*
 * Caches the video info carried by one plugin event, and when a second event arrives it rewrites
 * the cached rich URL's host if an OTT domain is configured, then schedules an HTTP request one
 * second later on the handler's looper. The request's PlaybackListener callbacks are reposted to
 * that same handler, so failures are logged and successes reach the result listener on the looper
 * thread. Only the most recently issued request id is delivered; older successful results are
 * logged and dropped.
 */
package com.tencent.qqlive.tvkplayer.richmedia.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.callback.PlaybackListener;

import com.tencent.qqlive.tvkplayer.richmedia.api.ITVKRichMedia;
import com.tencent.qqlive.tvkplayer.richmedia.request.TVKRichMediaRequest;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.concurrent.atomic.AtomicInteger;

import obleria.ObleRiaConfig;

import util.LogUtil;

public class TVKRichMediaManager implements ITVKRichMedia {
    /**
     * Static, so one counter is shared by every manager instance; the first id issued is 1001. A
     * request sent by any instance makes all earlier ids stale in handleOnSuccess.
     */
    private static final AtomicInteger sRequestId = new AtomicInteger(1000);

    /**
     * The delayed send and both result callbacks run on this handler, so the result listener is
     * invoked on the constructor's looper thread.
     */
    public final Handler mEventHandler;
    private TVKVideoInfo mTVKVideoInfo;
    private ITVKRichMedia.OnRichMediaResultListener mRichMediaResultListener;

    public TVKRichMediaManager(Looper looper) {
        mEventHandler = new Handler(looper);
    }

    @Override
    public void setOnRichMediaResultListener(ITVKRichMedia.OnRichMediaResultListener listener) {
        mRichMediaResultListener = listener;
    }

    @Override
    public void release() {
        // With the listener cleared, any result arriving afterwards is dropped by the null check
        // in handleOnSuccess.
        mRichMediaResultListener = null;
        mTVKVideoInfo = null;
    }

    @Override
    public void onEvent(int eventId, int param1, int param2, String param3, Object param4) {
        if (eventId == 10602) {
            // Payloads of other types leave the previously cached info in place.
            if (param4 instanceof TVKVideoInfo) {
                mTVKVideoInfo = (TVKVideoInfo) param4;
            }
        } else if (eventId == 10103) {
            // Without cached info or with an empty rich URL the event is ignored and no request is
            // made.
            if (mTVKVideoInfo != null && !TextUtils.isEmpty(mTVKVideoInfo.getRichUrl())) {
                String ottUrl = getOttUrl(mTVKVideoInfo.getRichUrl());

                //延迟1s请求
                mEventHandler.postDelayed(() -> sendRequest(ottUrl), 1000);
                // Clearing the cache means a repeated trigger event sends nothing until new video
                // info arrives.
                mTVKVideoInfo = null;
            }
        }
    }

    private String getOttUrl(String url) {
        String ottDomain = TVKConfig.ottDomain;
        if (TextUtils.isEmpty(ottDomain)) {
            return url;
        }
        String jsonStart = "//";
        String[] split = url.split(jsonStart, 2);
        if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
            int pathIndex = split[1].indexOf("/");
            // pathIndex is 0 or -1 when the host part is empty or the URL has no path after the
            // host; such URLs are returned unchanged.
            if (pathIndex > 0) {
                return split[0] + jsonStart + "richmedia.play." + ottDomain + split[1].substring(pathIndex);
            }
        }
        return url;
    }

    private void sendRequest(String url) {
        PlaybackListener playbackListener = new PlaybackListener() {
            @Override
            public void onStateChanged(int requestId, int responseCode, int googleCode, String message) {
                // Reposting moves handling off whatever thread the HTTP layer calls back on and
                // onto the handler's looper.
                mEventHandler.post(() -> handleFailure(requestId, responseCode, googleCode, message));
            }

            @Override
            public void onDataUpdated(int requestId, ObleRiaConfig config) {
                mEventHandler.post(() -> handleOnSuccess(requestId, config));
            }
        };
        // The id comes from the shared counter at send time, one second after the trigger, so the
        // newest send wins the check in handleOnSuccess.
        int mRequestId = sRequestId.incrementAndGet();
        TVKRichMediaRequest richMediaRequest = new TVKRichMediaRequest(mRequestId, url);
        richMediaRequest.setResultCallback(playbackListener);
        richMediaRequest.executeRequest();
    }

    /**
     * Failures are only logged; the result listener is never told about them.
     */
    public void handleFailure(int requestId, int responseCode, int errCode, String msg) {
        LogUtil.error("TVKRichMedia[TVKRichMediaManager.java]",
                "handleFailure requestId :" + requestId + "; responseCode: " + responseCode + "; errCode: " + errCode + "; errMsg: " + msg);
    }

    public void handleOnSuccess(int requestId, ObleRiaConfig config) {
        // A stale id means a newer request has been sent since this one, so its result is
        // discarded.
        if (requestId != sRequestId.get()) {
            LogUtil.warn("TVKRichMedia[TVKRichMediaManager.java]",
                    "handleOnSuccess error, requestId :" + requestId + "; mRequestId: " + sRequestId);
            return;
        }

        if (mRichMediaResultListener != null) {
            mRichMediaResultListener.onResult(config);
        }
    }
}
