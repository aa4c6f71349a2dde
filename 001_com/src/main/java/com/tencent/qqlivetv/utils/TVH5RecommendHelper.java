/*
 * Decides whether the H5 recommendation dialog may be shown, builds the recommendation-page
 * request URL, and supplies both a request that parses the server reply and a response handler
 * that normalises the returned page URL before passing it to a listener. A caller gets the
 * singleton from getInstance, checks isH5DialogSupported, builds a URL with getRequestUrl, wraps
 * it with getH5PageUrlRequest and pairs it with getH5PageUrlRspHanlder; whatever parse returns is
 * what reaches the handler's onSuccess. The device-level check is taken once at construction,
 * while the config and network checks run again on every support query. getUrlParam and
 * getJsonValue are standalone static string helpers.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TVH5RecommendHelper {
    public static final String URL_SUFFIX                   = "/i-tvbin/qtv_video/video_recommend/get_recommend_url?";
    public static String       TAG                          = "TVH5DialogHelper";
    public static final int    SCENE_ID_HOME_START          = 1;
    public static final int    SCENE_ID_EXIT_APP            = 2;
    public static final int    SCENE_ID_EXIT_PLAYER         = 3;
    public static final String H5_SUPPORT_CONFIG     = "h5_recommend_page_support";
    /**
     * Created lazily under the class lock in getInstance; the first Context passed is the one
     * kept, and later ones are ignored.
     */
    private static TVH5RecommendHelper mInstance     = null;
    private static Context             mContext      = null;
    private boolean                    mH5DialogSupported = false;

    public interface OnH5UrlResultListener {
        // requestSuc表示h5地址拉取成功，cache表示h5数据来自本地缓存还是网络 
        void onH5UrlResult(boolean requestSuc, TVH5RecommendDialog.H5RecommendData data, boolean cache);
    }

    /**
     * Synchronized so concurrent first calls construct only one instance; the context argument
     * matters only on the call that creates it.
     */
    public static synchronized TVH5RecommendHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TVH5RecommendHelper(context);
        }
        return mInstance;
    }

    private TVH5RecommendHelper(Context context) {
        mContext = context;
        init();
    }

    /**
     * The device-level result is cached here, so it is read once per instance rather than on each
     * support query.
     */
    private void init() {
        mH5DialogSupported = isBoxMemorySupported();
    }

    /**
     * All four conditions must hold; short-circuit && skips the config lookup when the cached
     * device check already fails.
     */
    public boolean isH5DialogSupported() {
        boolean ret = mH5DialogSupported && isConfigSupported() && isABTestSupported() && TvBaseHelper.isNetworkAvailable();
        TVCommonLog.i(TAG, "TVH5DialogHelper isH5DialogSupported-->" + ret);
        return ret;
    }

    public boolean isH5DialogSupported(boolean usePopFrequency) {
        boolean ret = mH5DialogSupported && TvBaseHelper.isNetworkAvailable();
        // Non-short-circuit & still evaluates isABTestSupported and isConfigSupported, which logs
        // the config result, even when ret is already false. With usePopFrequency false, only the
        // cached device check and network availability decide, so a passing device on a live
        // network returns true even with the config switched off.
        return usePopFrequency ? (ret & isABTestSupported() & isConfigSupported()) : ret;
    }

    private boolean isBoxMemorySupported() {
        TVCommonLog.i(TAG, "TVH5DialogHelper isBoxMemorySupported-->" + AndroidNDKSyncHelper.getDevLevel());
        // Any device level other than 2 is accepted; the logged value and the compared value come
        // from two separate getDevLevel calls.
        return AndroidNDKSyncHelper.getDevLevel() != 2;
    }

    private boolean isDevFuncSupported() {
        int devGetValue = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "is_support_h5_recommend_page", -1);
        TVCommonLog.i(TAG, "TVH5DialogHelper isDevFuncSupported-->" + devGetValue);
        return devGetValue > 0;
    }
    private boolean isConfigSupported() {
        boolean isSupported = false;
        String configValue = CommonCfgManager.getCommonCfg(H5_SUPPORT_CONFIG);
        // A null or empty config string leaves the result false without any parsing.
        if (!TextUtils.isEmpty(configValue)) {
            try {
                JSONObject configObj = new JSONObject(configValue);
                // getString throws when "support" is absent, which lands in the catch and keeps
                // false; only the exact lowercase string "yes" enables the feature.
                String allowStr = configObj.getString("support");
                if ("yes".equals(allowStr)) {
                    isSupported = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TVCommonLog.i(TAG, "TVH5DialogHelper isConfigSupported-->" + isSupported);
        return isSupported;
    }

    private boolean isABTestSupported() {
        return true;
    }

    /**
     * 获取针对不同场景H5地址请求的url，URL_SUFFIX为固定后缀，不同场景下的配置为后缀的参数
     * 
     * @param sceneID 可以标识不同的H5地址请求场景，目前首页拉起推荐页SCENE_ID_HOME_START为1，
     *        SCENE_ID_EXIT_APP为2，SCENE_ID_EXIT_PLAYER播放器内退回首页拉起推荐页的场景取值为3
     * @param cid 播放器内退回拉起推荐页传cid，不需要可传null值，为null或空时不拼接该字段
     * @param vid 播放器内退回拉起推荐页传vid，不需要可传null值，为null或空时不拼接该字段
     */
    public String getRequestUrl(int sceneID, String cid, String vid) {
        // Always plain http on the compiled video domain; URL_SUFFIX ends in '?', so the common
        // suffix supplies the first query parameters.
        String urlPrefix = "http://" + GlobalCompileConfig.getVideoDomain();
        StringBuilder sb = new StringBuilder(urlPrefix);
        sb.append(URL_SUFFIX);
        sb.append(TvBaseHelper.getCommonUrlSuffix()); // base 参数
        // Example: scene 3, cid "c1" and vid null give ...get_recommend_url?<common
        // params>&scene_id=3&cover_id=c1 with no video_id; cid and vid are appended exactly as
        // given, without URL encoding.
        sb.append("&scene_id=").append(sceneID);
        if (!TextUtils.isEmpty(cid)) {
            sb.append("&cover_id=").append(cid);
        }
        if (!TextUtils.isEmpty(vid)) {
            sb.append("&video_id=").append(vid);
        }
        TVCommonLog.i(TAG, "getRequestUrl-->" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds a handler bound to the given listener; a null listener makes every outcome log-only.
     * The cache flag passed to the listener is the one onSuccess receives, and is false on
     * failure.
     */
    public static AppResponseHandler<TVH5RecommendDialog.H5RecommendData> getH5PageUrlRspHanlder(final OnH5UrlResultListener listener) {
        AppResponseHandler<TVH5RecommendDialog.H5RecommendData> ret = new AppResponseHandler<TVH5RecommendDialog.H5RecommendData>() {
            @Override
            public void onSuccess(TVH5RecommendDialog.H5RecommendData data, boolean isCacheData) {
                handleH5PageUrlSuccess(data, isCacheData);
            }

            private void handleH5PageUrlSuccess(TVH5RecommendDialog.H5RecommendData data, boolean isCacheData) {
                TVCommonLog.i("AppResponseHandler", "mH5PageUrlHanlder onSuccess data-->" + data);
                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                    if (!data.getUrl().startsWith("http")) {
                        data.setUrl("http://" + data.getUrl());
                    }
                    try {
                        // If decoding throws, the undecoded but scheme-prefixed URL is kept and
                        // still reported as a success.
                        data.setUrl(URLDecoder.decode(data.getUrl(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                         TVCommonLog.e("AppResponseHandler", "decode h5 recommend page url error", e);
                    }
                    if (listener != null) {
                        listener.onH5UrlResult(true, data, isCacheData);
                    }
                } else if (listener != null) {
                    // A null data object or an empty URL, which parse produces for a non-zero
                    // return code or an empty body, is reported as a failed request.
                    listener.onH5UrlResult(false, null, isCacheData);
                }
            }
            @Override
            public void onFailure(RespErrorData error) {
                TVCommonLog.e("AppResponseHandler", "mH5PageUrlHanlder onFailure erro message-->" + error.errMsg);
                if (listener != null) {
                    listener.onH5UrlResult(false, null, false);
                }
            }
        };
        return ret;
    }

    /**
     * The request fetches exactly the given URL; parse turns the body into H5RecommendData, or
     * null, for the handler from getH5PageUrlRspHanlder.
     */
    public static RequestHandler<TVH5RecommendDialog.H5RecommendData> getH5PageUrlRequest(final String url) {
        return new BaseRequest<TVH5RecommendDialog.H5RecommendData>() {
            @Override
            protected String makeRequestUrl() {
                return url;
            }
            @Override
            public TVH5RecommendDialog.H5RecommendData parse(String json) throws JSONException {
                return parseRecommendData(json);
            }
            private TVH5RecommendDialog.H5RecommendData parseRecommendData(String result) throws JSONException {
                TVH5RecommendDialog.H5RecommendData ret = null;
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    TVCommonLog.i(TVH5RecommendHelper.TAG, "mH5PageUrlRequest parse data-->" + json.toString());
                    // getJSONObject throws if "result" (or "data" below) is missing or not an
                    // object; parse declares JSONException, so the exception propagates to the
                    // request machinery instead of yielding null.
                    JSONObject resultObj = json.getJSONObject("result");
                    // Stores the server return code on the request's inherited field; a missing
                    // "ret" reads as 0 and therefore counts as success.
                    mReturnCode = resultObj.optInt("ret");
                    if (0 == mReturnCode) {
                        JSONObject dataObj = json.getJSONObject("data");
                        String h5Url = dataObj.optString("url");
                        // optString and optInt default to "" and 0, so a data object lacking these
                        // fields still yields H5RecommendData with an empty URL, which the handler
                        // then reports as failure.
                        int delayTime = dataObj.optInt("delay_time");
                        int timeOut = dataObj.optInt("webpage_timeout");
                        ret = new TVH5RecommendDialog.H5RecommendData(h5Url, delayTime, timeOut);
                    } else {
                        TVCommonLog.e(TVH5RecommendHelper.TAG, "H5Recommend data error, code -->" + mReturnCode);
                    }
                }
                return ret;
            }
            @Override
            public String getRequstName() {
                return "request_h5dialog_recommend";
            }
        };
    }

    /**
     * 获取指定的url中的key的value
     * @param url 需要解析的url地址
     * @param key url中的key-value对中key的值
     * @return 取得的值，如果为null或空字符串有以下几种情况：
     *      1.url为null或空字符串
     *      2.key为null或空字符串
     *      3.url中没有值key对应的键值对项
     *      4.url中key对应的value为空
     */
    public static String getUrlParam(String url, String key) {
        // 例如传入的url : http://www.baidu.com/s?wd=www&rsv_spt=1，key为rsv_spt,则返回1
        String value = null;
        TVCommonLog.i(TAG, "TVH5DialogHelper getUrlParam url-->" + url + "; key-->" + key);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            // A URL with no '?' or with more than one '?' splits into a length other than 2, so
            // the result stays null.
            String[] splArray = url.split("\\?");
            if (splArray != null && splArray.length == 2) {
                String[] param = splArray[1].split("&");
                if (param != null) {
                    stopSearch: for (String keyvlueStr : param) {
                        if (keyvlueStr != null) {
                            // Matching on key + "=" keeps key "id" from matching "idx=5"; the
                            // first matching pair wins and is returned undecoded, e.g. "a=1&a=2"
                            // with key "a" gives "1", and a bare "a" with no '=' never matches.
                            if (keyvlueStr.startsWith(key + "=")) {
                                value = keyvlueStr.substring(key.length() + 1);
                                break stopSearch;
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * 从json中获取的key的值
     * @param jsonStr Json格式的字符串
     * @param key Json格式字符串中的键
     * @return 值
     */
    public static String getJsonValue(String jsonStr, String key) {
        String value = null;
        TVCommonLog.i(TAG, "TVH5DialogHelper getJsonValue url-->" + jsonStr + "; key-->" + key);
        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has(key)) {
                    // toString converts any value type, so the number 5 returns "5" and a nested
                    // object returns its JSON text; invalid JSON is only logged and yields null.
                    value = json.get(key).toString();
                }
            } catch (JSONException e) {
                TVCommonLog.w(TAG, "TVH5DialogHelper getJsonValue JSONException-->" + e.getMessage());
            }
        }
        return value;
    }
}
