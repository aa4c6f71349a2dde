/*
 * Maps a playback position to a speed ratio by splitting the timeline into fixed-length segments,
 * whose speed data is fetched on demand and cached by segment index. A lookup that finds its
 * segment cached returns the matching rate and prefetches the next segment. A miss starts a
 * request and returns 1. Request callbacks are posted to the handler's looper, where a success
 * fills the cache and any outcome clears the pending mark for that index.
 */
package torsarel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.aispeed.logic.TVKAISpeedCache;
import com.tencent.qqlive.tvkplayer.aispeed.request.TVKAISpeedRequest;

import java.util.HashMap;
import java.util.Map;

import app.model2.MediaInfo;
import layout.items.IntKeyedMap;
import layout.items.RatioProvider;
import obleria.ObleRiaConfig;
import util.LogUtil;

public class SpeedDataManager implements RatioProvider {
    public final MainHandler handler;
    /**
     * Segment indexes with a request in flight; the key alone marks the request, and every value
     * is an empty string.
     */
    private final Map<Integer, String> pendingRequests = new HashMap<>();

    private IntKeyedMap cache;
    /**
     * Segment length in ms, taken from the config item's weight. It falls back to 60000 when the
     * weight is not positive, and stays 0 when no item exists, so computeRatio then always returns
     * 1.
     */
    private int segmentLength;
    private String segmentUrl;

    public SpeedDataManager(Looper looper, ObleRiaConfig richMedia) {
        this.handler = new MainHandler(looper);
        applyIndexInfo(richMedia);
    }

    @Override
    public float computeRatio(int timeMs, int duration) {
        float speedRatio = 1f;

        if (this.segmentLength <= 0) return speedRatio;
        // Example: with 60000 ms segments, timeMs 125000 gives index 2.
        int index = timeMs / this.segmentLength;
        MediaInfo mediaInfos = this.cache.get(index);
        if (mediaInfos != null) {
            // Returns -1 when no segment in the cached data covers timeMs; TorsaRelManager ignores
            // non-positive ratios.
            speedRatio = findSpeedRatio(timeMs, mediaInfos);
            // Prefetches the following segment while the current one is in use, so the next lookup
            // can hit the cache.
            requestEmpty(duration, index + 1);
        } else {
            this.requestSegment(index);
        }

        return speedRatio;
    }

    private void requestEmpty(int duration, int index) {
        // Skips indexes already cached or starting at or after the duration. Example: a duration
        // of 130000 with 60000 ms segments allows index 2 (starting at 120000) but not index 3
        // (starting at 180000).
        if (!this.cache.containsKey(index) && this.segmentLength * index < duration) {
            this.requestSegment(index);
        }
    }

    @Override
    public void release() {
        this.cache.clear();
        this.pendingRequests.clear();
    }

    private void applyIndexInfo(ObleRiaConfig data) {
        // The cache is created before the item check, so release can clear it even when the config
        // has no item.
        this.cache = new TVKAISpeedCache();

        ObleRiaConfig.ConfigGroup.ConfigItem item = data.findObleRiaItem();
        if (item == null) {
            LogUtil.error("TVKRichMedia[ITVKAISpeedDataManager.java]", "indexInfo is Null");
            return;
        }

        this.segmentLength = item.weight;
        if (this.segmentLength <= 0) {
            LogUtil.error("TVKRichMedia[ITVKAISpeedDataManager.java]", "error: mSegmentLength <= 0");
            this.segmentLength = 60000;
        }

        this.segmentUrl = item.value;
        if (TextUtils.isEmpty(this.segmentUrl)) {
            LogUtil.error("TVKRichMedia[ITVKAISpeedDataManager.java]", "error: mSegmentUrl is null");
        }
    }

    private void requestSegment(int index) {
        // Without a URL no request is made, so every lookup misses and returns 1.
        if (TextUtils.isEmpty(this.segmentUrl)) return;
        // The pending entry blocks duplicate requests for one index until the success or failure
        // callback removes it.
        if (this.pendingRequests.containsKey(index)) return;
        pendingRequests.put(index, "");
        TVKAISpeedRequest req = new TVKAISpeedRequest(this.segmentUrl, index);
        req.setResultCallback(new TVKAISpeedRequest.ResultCallback() {
            @Override
            public void report(int innerCode, int responseCode, int errCode, String errMsg) {
                // Results are posted to the handler, so the cache and the pending map are updated
                // on its looper thread.
                handler.post(() -> notifyFailed(innerCode, responseCode, errCode, errMsg));
            }

            @Override
            public void bindItem(int i, MediaInfo mediaInfos) {
                handler.post(() -> notifySucceeded(i, mediaInfos));
            }

            private void notifyFailed(int i, int i1, int i2, String s) {
                onRequestFailed(i, i1, i2, s);
            }

            private void notifySucceeded(int i, MediaInfo mediaInfos) {
                onRequestSucceeded(i, mediaInfos);
            }
        });
        req.executeRequest();
    }

    public void onRequestSucceeded(int index, MediaInfo mediaInfos) {
        this.pendingRequests.remove(index);
        this.cache.put(index, mediaInfos);
    }

    public void onRequestFailed(int index, int innerErrCode, int responseCode, String msg) {
        this.pendingRequests.remove(index);
        String tag = "TVKRichMedia[ITVKAISpeedDataManager.java]";
        String builder = "index: " + index + "; responseCode: " + innerErrCode + "; errCode: " + responseCode + "; errMsg: " + msg;
        LogUtil.error(tag, builder);
    }

    private float findSpeedRatio(int timeMs, MediaInfo mediaInfos) {
        if (mediaInfos == null) return -1f;

        // Returns the rate of the first segment whose half-open range [startOffset, endOffset)
        // holds timeMs. Example: a segment from 0 to 30000 covers 29999 but not 30000.
        for (MediaInfo.Segment s : mediaInfos.segments) {
            if (s != null && timeMs >= s.startOffset && timeMs < s.endOffset) {
                return s.rate;
            }
        }

        return -1f;
    }

    /**
     * Adds no message handling of its own; it is used only to post callback runnables onto the
     * given looper.
     */
    private static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
