/*
 * Fetches recommendations for a video id and hands a RecommendInfo to an InfoCallBack, using a
 * local object cache in two roles. init must run before execute, because it builds the request
 * parameters from the "VID" entry. Without a callback, execute only posts the request, and the
 * reply ends up cached under the id. With a callback, it first delivers and removes a cached reply
 * for the id. Failing that, it posts when the network is up, or offline falls back to the last
 * successful reply kept under a fixed key. The two Volley listeners finish an asynchronous post:
 * one parses, caches and reports, the other reports failures only.
 */
package com.tencent.qqlive.mediaplayer.info.recommend;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.http.volley.RequestParams;
import com.tencent.qqlive.mediaplayer.http.volley.Response;
import com.tencent.qqlive.mediaplayer.http.volley.VolleyError;
import com.tencent.qqlive.mediaplayer.info.IProcessInfo;
import com.tencent.qqlive.mediaplayer.info.InfoCallBack;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.utils.HttpUtils;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.Map;

/**
 * 推荐 IProcessInfo 实现类
 */
public class RecommendProcessT implements IProcessInfo {

    private static final String FILE_NAME = "RecommendProcessT.java";

    /**
     * Null until init runs; execute then reports the invalid-parameter failure.
     */
    private RecommendRequestParas mRecommendRequestParas;

    private final static String RECOMMEND_URL = "http://like.video.qq.com/fcgi-bin/like";

    /**
     * May be null; execute then posts without reading the cache, and replies are only cached.
     */
    private InfoCallBack<RecommendInfo> mRecommendCallBack;

    private static final String TAG = "tvk_recommend";

    /**
     * Sent as msgtype when UIconfig.mUseNewsRecommand is true; the next constant is sent
     * otherwise.
     */
    private static final int DEFAULT_MSGTYPE = 171;

    private static final int DEFAULT_MSGTYPE_cid = 355;

    private static final int DEFAULT_TABLIST = 9;

    private static final int DEFAULT_PLAYRIGHT = 8;

    /**
     * Cache key for the most recent reply whose code was 0, used only when the network is
     * unavailable.
     */
    private static final String DEFAULT_RECOMMEND_CACHE = "default_recommend_cache";

    private Map<String, String> mRequestParasMap;

    /**
     * 无参构造函数
     */
    public RecommendProcessT() {
    }

    /**
     * 构造函数
     *
     * @param cb 推荐回调
     */
    public RecommendProcessT(InfoCallBack<RecommendInfo> cb) {
        mRecommendCallBack = cb;
    }

    @Override
    public void init(Map<String, String> args) {
        // args must be non-null. A missing "VID" gives an empty id, so isValidate fails in
        // execute.
        mRequestParasMap = args;
        mRecommendRequestParas = new RecommendRequestParas.RecommendRequestParasBuilder(mRequestParasMap.get(
                "VID")).size(25).build();
    }

    @Override
    public void execute() {
        // Invalid parameters fail immediately with -10007 and send no request; with no callback
        // the call just returns.
        if (!isValidate(mRecommendRequestParas)) {
            if (mRecommendCallBack != null) {
                RecommendInfo info = new RecommendInfo();
                info.setCgiCode(-10007);
                info.setErrMsg("recommendRequestParas is illegal");
                mRecommendCallBack.onFailure(info);
            }
            return;
        }

        // The post still happens without a callback, so its reply is cached under the id for a
        // later execute that has one.
        if (mRecommendCallBack == null) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[recommend] getRequestUrl = " + getRequestUrl());
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[recommend] getQueryParams = " + getQueryParams());
            HttpUtils.post(getRequestUrl(), getQueryParams(),
                    mHttpResponseHandler, mHttpErrorResponseHandler);

        } else {

            RecommendInfo info;
            // Any cache read failure is treated as a miss, which leads to a network request.
            try {
                info = (RecommendInfo) LocalCache.get(TencentVideo.getApplicationContext()).getAsObject(
                        mRecommendRequestParas.getId());
            } catch (Exception e) {
                info = null;
            }

            if (null == info) {
                if (VcSystemInfo.isNetworkAvailable(TencentVideo.getApplicationContext())) {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[recommend] getRequestUrl = " + getRequestUrl());
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[recommend] getQueryParams = " + getQueryParams());
                    // The result arrives asynchronously through mHttpResponseHandler or
                    // mHttpErrorResponseHandler.
                    HttpUtils.post(getRequestUrl(), getQueryParams(),
                            mHttpResponseHandler, mHttpErrorResponseHandler);
                } else {
                    // This offline path reads the shared default entry, so the reply may belong to
                    // a different id than the one requested.
                    RecommendInfo localInfo = (RecommendInfo) LocalCache.get(TencentVideo.getApplicationContext())
                            .getAsObject(DEFAULT_RECOMMEND_CACHE);
                    if (null != localInfo) {
                        mRecommendCallBack.onSuccess(localInfo);
                    } else {
                        RecommendInfo tempInfo = new RecommendInfo();
                        tempInfo.setCgiCode(-10011);
                        tempInfo.setErrMsg("network is uncavailable");
                        mRecommendCallBack.onFailure(tempInfo);
                    }

                }

            } else {
                // A cached entry is routed by its stored code, because failed replies are cached
                // too.
                if (info.getCgiCode() == 0) {
                    mRecommendCallBack.onSuccess(info);
                } else {
                    mRecommendCallBack.onFailure(info);
                }

                // The entry is removed after delivery, so each cached reply is used once and the
                // next execute for this id goes to the network.
                LocalCache.get(TencentVideo.getApplicationContext()).remove(mRecommendRequestParas.getId());
            }
        }

    }

    /**
     * Valid only when the parameters exist and their id is non-empty.
     */
    private boolean isValidate(RecommendRequestParas tParas) {

        if (tParas == null) {
            QLogUtil.printTag(FILE_NAME, 522, 10, TAG, "[recommend] RecommendRequestParas is null");
            return false;
        }
        if (TextUtils.isEmpty(tParas.getId())) {
            QLogUtil.printTag(FILE_NAME, 522, 10, TAG, "[recommend] RecommendRequestParas's id is empty");
            return false;
        }
        return true;
    }

    private Response.Listener<String> mHttpResponseHandler = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            QLogUtil.printTag(FILE_NAME, 679, 40, TAG, "[recommend]return = " + response);
            RecommendInfo info = new RecommendInfo(response);
            // The id comes from the current request parameters, so init must not be called again
            // before this reply arrives.
            info.setRequestVid(mRecommendRequestParas.getId());
            // Cached under the id even on failure, so a later execute with a callback can deliver
            // it.
            LocalCache.get(TencentVideo.getApplicationContext()).put(mRecommendRequestParas.getId(), info);
            if (info.getCgiCode() == 0) {
                // Only successful replies replace the offline fallback entry.
                LocalCache.get(TencentVideo.getApplicationContext()).put(DEFAULT_RECOMMEND_CACHE, info);
            }
            if (mRecommendCallBack == null) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "recommend callback is null");

            } else {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "recommend callback canceled: " + mRecommendCallBack.isCancelled());

                // A cancelled callback gets nothing, but the per-id entry is still removed below.
                if (!mRecommendCallBack.isCancelled()) {
                    if (info.getCgiCode() == 0) {
                        mRecommendCallBack.onSuccess(info);
                    } else {
                        mRecommendCallBack.onFailure(info);
                    }
                }

                // With a callback the reply has just been handled, so the per-id entry is dropped.
                // Without one it stays for a later execute.
                LocalCache.get(TencentVideo.getApplicationContext()).remove(mRecommendRequestParas.getId());
            }

        }

    };

    /**
     * Network errors are never cached, so the next execute for this id retries the request.
     */
    private Response.ErrorListener mHttpErrorResponseHandler = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError throwable) {

            if (null == mRecommendCallBack) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "recommend callback is null");
            } else {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "[recommend] callback canceled: " + mRecommendCallBack.isCancelled());

                if (!mRecommendCallBack.isCancelled()) {
                    // Stays empty when Volley passes no error object.
                    String errMsg = "";
                    if (throwable != null) {
                        errMsg = throwable.toString();
                    }

                    QLogUtil.printTag(FILE_NAME, 679, 20, TAG, "[recommend] return = throwable: " + errMsg);
                    int cgiCode = ErrorCodeUtil.getErrCodeByThrowable(throwable);

                    RecommendInfo info = new RecommendInfo();
                    info.setCgiCode(cgiCode);
                    info.setErrMsg(errMsg);

                    mRecommendCallBack.onFailure(info);
                }
            }

        }
    };

    private String getRequestUrl() {

        return RECOMMEND_URL;
    }

    private RequestParams getQueryParams() {

        // Starts from the builder's extra parameters, then adds the fixed keys.
        RequestParams result = new RequestParams(mRecommendRequestParas.getExtraParamsMap());

        result.put("id", mRecommendRequestParas.getId());
        int msgType = DEFAULT_MSGTYPE;
        // msgtype is 171 when UIconfig.mUseNewsRecommand is true and 355 when it is false.
        if (!UIconfig.mUseNewsRecommand) {
            msgType = DEFAULT_MSGTYPE_cid;
        }
        result.put("msgtype", msgType);
        result.put("tablist", DEFAULT_TABLIST);
        result.put("playright", DEFAULT_PLAYRIGHT);
        result.put("uin", mRecommendRequestParas.getUin());
        result.put("size", mRecommendRequestParas.getSize());
        result.put("otype", "json");
        result.put("mta", VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext()));
        result.put("defn", mRecommendRequestParas.getDefn());
        result.put("srcid", PlayerStrategy.getPlayerChannelId());
        result.put("guid", TencentVideo.getStaGuid());
        result.put("playerver", PlayerStrategy.getPlayerVersion());
        result.put("playerchannelid", PlayerStrategy.getPlayerChannelId());
        result.put("thirdappver", VcSystemInfo.getAppVersionCode(TencentVideo.getApplicationContext(), TencentVideo.getApplicationContext().getPackageName()));
        // Each call builds a new parameter set, so the logged parameters and the posted ones carry
        // different random values.
        result.put("random", Math.random());
        result.put("configid", PlayerStrategy.getAdChId());
        return result;
    }

}
