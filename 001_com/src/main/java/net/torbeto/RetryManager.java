/*
 * Tracks server-imposed retry denials per request URL path. parseRetryHeader reads the
 * Ott-Retry-After HTTP date and the Ott-Retry-After-Tag from a response and stores them.
 * isRetryDenied compares the stored time with the current server time, and addRetryHeader echoes
 * the stored tag on later requests when the config switch is on. All state lives in one concurrent
 * map shared by every thread through the singleton, and this class overwrites entries but never
 * removes them.
 */
package net.torbeto;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfigManager;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import okhttp3.internal.http.HttpDate;
import app.ratelimit.RateLimitManager;
import http.Headers2;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class RetryManager {
    private static volatile RetryManager instance;

    /**
     * Keyed by Request.getUrlPath(). Each value holds the deny-until time in epoch milliseconds
     * and the last tag received.
     */
    private final ConcurrentHashMap<String, RetryEntry> entries = new ConcurrentHashMap<>();

    private RetryManager() {
    }

    public static long currentServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static RetryManager getInstance() {
        if (instance == null) {
            synchronized (RateLimitManager.class) {
                if (instance == null) {
                    instance = new RetryManager();
                }
            }
        }
        return instance;
    }

    public static boolean isRetryDenialEnabled() {
        return TvNetConfigManager.getConfigBoolean("tv_net_config_retry_denial_switch", false);
    }

    /**
     * Denied while the stored time is still later than currentServerTime(). Once that time passes,
     * the entry stays but the result is false. This method does not consult isRetryDenialEnabled;
     * only addRetryHeader does.
     */
    public boolean isRetryDenied(Request<?> req) {
        String requestHost = req.getUrlPath();
        if (requestHost == null) return false;
        RetryEntry RetryEntry = entries.get(requestHost);
        if (RetryEntry == null) return false;
        TvNetworkLog.i("NetWork", "[RetryManager] " + req.toSequenceString() + " retry after: " + RetryEntry.retryAfter);

        return RetryEntry.retryAfter > currentServerTime();
    }

    /**
     * Sends the header only when the switch is on and an entry exists. A tag stored as empty is
     * still sent, as an empty value.
     */
    public void addRetryHeader(Request<?> request) {
        if (!isRetryDenialEnabled()) return;
        String requestHost = request.getUrlPath();
        if (requestHost == null) return;
        RetryEntry RetryEntry = entries.get(requestHost);
        if (RetryEntry != null) {
            request.addExtraHeader("Ott-Retry-After-Tag", RetryEntry.tag);
        }
    }

    /**
     * 解析重试拒绝响应头并记录该路径的重试时间和标签
     *
     * @param request Request
     * @param headers Headers
     */
    public void parseRetryHeader(Request<?> request, Headers2 headers) {
        // Each early return leaves any existing entry unchanged: no headers, no denial header, an
        // empty value, an unparseable date or a null path. A parsed date overwrites both
        // retryAfter and tag, and a missing tag is stored as empty.
        if (headers == null || headers.isEmpty()) {
            TvNetworkLog.i("NetWork", "[RetryManager] " + request.toSequenceString() + " - Empty header no need to update.");
            return;
        }

        if (!headers.contains("Ott-Retry-After")) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[RetryManager] " + request.toSequenceString() + " - no retry denial header.");
            }
            return;
        }
        String retryAfterHeader = headers.getValue("Ott-Retry-After");

        if (TextUtils.isEmpty(retryAfterHeader)) {
            TvNetworkLog.i("NetWork", "[RetryManager] " + request.toSequenceString() + " - empty Ott-Retry-After");
            return;
        }
        Date date = HttpDate.parse(retryAfterHeader);
        if (date == null) {
            TvNetworkLog.i("NetWork", "[RetryManager] " + request.toSequenceString() + " failed to parse header." + retryAfterHeader);
            return;
        }

        TvNetworkLog.i("NetWork", "[RetryManager] " + request.toSequenceString() + " retry after: " + retryAfterHeader);

        String requestHost = request.getUrlPath();
        if (requestHost == null) return;

        String tag = headers.getValue("Ott-Retry-After-Tag");
        if (TextUtils.isEmpty(tag)) {
            TvNetworkLog.w("NetWork", "[RetryManager] " + request.toSequenceString() + " - empty Ott-Retry-After-Tag");
            tag = "";
        }

        RetryEntry RetryEntry = entries.get(requestHost);
        if (RetryEntry == null) {
            RetryEntry = new RetryEntry();
            entries.put(requestHost, RetryEntry);
        }

        // Stored as Date.getTime(), in epoch milliseconds.
        RetryEntry.retryAfter = date.getTime();
        RetryEntry.tag = tag;
    }

    /**
     * Mutable record for one path. retryAfter of 0 and a null tag exist only between its creation
     * and the two assignments in parseRetryHeader.
     */
    private static class RetryEntry {
        public long retryAfter = 0;
        public String tag;
    }
}
