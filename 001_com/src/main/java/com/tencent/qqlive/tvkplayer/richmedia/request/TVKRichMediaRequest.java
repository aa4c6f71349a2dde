/*
 * Performs one asynchronous GET of a rich-media URL, tagged with a caller-supplied id that is
 * echoed in every result. The HTTP callback decodes the body as UTF-8 (gunzipping first when
 * Content-Encoding mentions gzip), parses it with TVKRichMediaUtils, and reports onDataUpdated for
 * status 0 or onStateChanged otherwise. The result callback is read when the response arrives, so
 * it must be set before then or the result is silently lost.
 */
package com.tencent.qqlive.tvkplayer.richmedia.request;

import app.callback.PlaybackListener;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaUtils;

import java.util.concurrent.Executor;

import obleria.ObleRiaConfig;

import util.ConfigUtils;
import util.HttpClient2;
import util.LogUtil;

public class TVKRichMediaRequest {
    public final int mRequestId;
    private final String mUrl;

    /**
     * 结果回调
     */
    public PlaybackListener mCallback;

    private final ITVKHttpProcessor.ITVKHttpCallback mRichMediaCallback = new ITVKHttpProcessor.ITVKHttpCallback() {

        @Override
        public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
            String data = "";
            try {
                // A missing Content-Encoding header or one without "gzip" means the body is
                // decoded directly.
                if (!response.mHeaders.containsKey("Content-Encoding") || !response.mHeaders.get("Content-Encoding").contains("gzip")) {
                    data = new String(response.mData, "UTF-8");
                } else {
                    byte[] bytes = ConfigUtils.gunzip(response.mData);
                    // If gunzip yields null, data stays empty and the empty string is still handed
                    // to the parser.
                    if (bytes != null) {
                        data = new String(bytes, "UTF-8");
                    }
                }
            } catch (Exception e) {
                LogUtil.warn("TVKRichMedia[TVKRichMediaRequest.java]", "mRichMediaCallback onSuccess exception");

                if (mCallback != null) {
                    // Decoding errors are reported as a state change with zero codes and an empty
                    // message.
                    mCallback.onStateChanged(mRequestId, 0, 0, "");
                }
                return;
            }

            ObleRiaConfig config = TVKRichMediaUtils.parseRichMediaResult(data);
            if (mCallback != null) {
                if (config.status == 0) {
                    mCallback.onDataUpdated(mRequestId, config);
                } else {
                    // A non-zero parsed status is forwarded as the error code, with the server's
                    // msg text as the message.
                    mCallback.onStateChanged(mRequestId, 0, config.status, config.title);
                }
            }
        }

        @Override
        public void onFailure(int responseCode, int errCode, String msg) {
            LogUtil.warn("TVKRichMedia[TVKRichMediaRequest.java]",
                    "responseCode： " + responseCode + "； errCode： " + errCode + "； errMsg： " + msg);

            if (mCallback != null) {
                mCallback.onStateChanged(mRequestId, responseCode, errCode, msg);
            }
        }

        @Override
        public Executor getCallbackExecutor() {
            // Delegates to the interface default, which decides the callback thread; the manager
            // reposts to its own handler for that reason.
            return ITVKHttpProcessor.ITVKHttpCallback.super.getCallbackExecutor();
        }
    };

    public TVKRichMediaRequest(int requestId, String url) {
        mRequestId = requestId;
        mUrl = url;
    }

    public void executeRequest() {
        // 发起rich media信息请求
        HttpClient2.getInstance().getAsync(mUrl, null, 3000, mRichMediaCallback);
    }

    public void setResultCallback(PlaybackListener callback) {
        mCallback = callback;
    }
}
