/*
 * Base for HTTP stacks that records which stack type a subclass is and rewrites request URLs
 * before they are sent.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

/**
 * TypedHttpStack具备的功能：
 * 1)记录HttpStackType；
 * 2)处理一些特殊的url。
 */

public abstract class TypedHttpStack implements HttpStack {

    private final HttpStackType mType;

    protected TypedHttpStack(HttpStackType type) {
        mType = type;
    }

    /**
     * Time source for the timeforhj parameter; it returns RenbeLixManager's synchronous current
     * time, not System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public HttpStackType getType() {
        return mType;
    }

    /**
     * Applies two rewrites in order: image requests first get the configured scheme, then
     * non-image URLs containing '&' get a timeforhj parameter.
     */
    protected String operateRequestUrl(Request<?> request) {

        String url = request.getUrl();

        //处理图片请求url
        String requestScheme = GlobalManager.getInstance().getRequestScheme();
        if (!TextUtils.isEmpty(requestScheme) && APPCacheType.IMAGES == request.getCacheType()) {
            if (!TextUtils.equals(url.substring(0, requestScheme.length()), requestScheme)) {
                String url_trim = url.trim();
                String newUrl = url_trim;
                if (url_trim.contains("//")) {
                    newUrl = url_trim.substring(url_trim.indexOf("//") + 2);
                }
                url = requestScheme + newUrl;
                TvNetworkLog.i("NetWork",
                        request.toSequenceString() + "performRequest changeUrl=" + request.getUrl() + ", originUrl=" + url);
            }
        }

        //给cgi请求url追加timeforhj参数
        if (url != null && url.contains("&")) {
            // URLs without '&' are left alone, so a URL with at most one query parameter gets no
            // timeforhj; CGI entry type 2 is also excluded.
            if (APPCacheType.IMAGES != request.getCacheType()
                    && request.getCGIEntryType() != 2) {
                url = url + "&timeforhj=" + currentTimeMillis();
                TvNetworkLog.i("NetWork",
                        request.toSequenceString() + "performRequest originUrl=" + url);
            }

        }
        return url;
    }
}
