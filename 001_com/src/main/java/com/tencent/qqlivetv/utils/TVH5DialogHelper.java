/*
 * Requests an H5 recommendation page and decides whether it may be shown. buildRecommendUrl forms
 * the request URL, createRecommendRequest wraps it in a request that parses the reply into a
 * TVH5RecommendDialog.Entry, and createRecommendResponse turns the outcome into a single
 * H5RecommendCallback call. isSupported combines the caller's switch with a base check and the
 * h5_recommend_page_support config. The helper is a lazily created singleton, while the request
 * and response factories are static and keep no state of their own.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测开关
 * 请求H5推荐页面
 */

public class TVH5DialogHelper {
    private TVH5DialogHelper() {
        init();
    }

    public static String TAG = "TVH5DialogHelper";

    private static volatile TVH5DialogHelper INSTANCE;

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static TVH5DialogHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (TVH5DialogHelper.class) {
                if (INSTANCE == null)
                    INSTANCE = new TVH5DialogHelper();
            }
        }
        return INSTANCE;
    }

    /**
     * The URL is used as given. parse returns null for an empty body or a non-zero ret. Otherwise
     * it builds an entry from the url, delay_time and webpage_timeout fields of data, or returns
     * null when data is absent.
     */
    public static ITVRequest<TVH5RecommendDialog.Entry> createRecommendRequest(final String url) {
        ITVRequest<TVH5RecommendDialog.Entry> recommendReuqest = new BaseTvRequest<TVH5RecommendDialog.Entry>() {

            @Override
            public String getRequstName() {
                return "request_h5dialog_recommend";
            }

            @Override
            public String makeRequestUrl() {
                return url;
            }

            @Override
            public TVH5RecommendDialog.Entry parse(String result) throws JSONException {
                TVH5RecommendDialog.Entry entry = null;
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    TVCommonLog.i(TAG, "mH5PageUrlRequest parse data-->" + jsonObject.toString());

                    JSONObject jsonResult = jsonObject.optJSONObject("result");
                    if (jsonResult != null) {
                        // When result is missing, mReturnCode keeps whatever value it already
                        // held.
                        mReturnCode = jsonResult.optInt("ret");
                    }
                    if (mReturnCode == 0) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            String pageUrl = jsonData.optString("url");
                            int delayTime = jsonData.optInt("delay_time");
                            int webpageTimeoutSeconds = jsonData.optInt("webpage_timeout");
                            entry = new TVH5RecommendDialog.Entry(pageUrl, delayTime, webpageTimeoutSeconds);
                        }
                    } else {
                        TVCommonLog.e(TAG, "H5Recommend data error, code -->" + mReturnCode);
                    }
                }
                return entry;
            }
        };
        return recommendReuqest;
    }
    /**
     * success is false only when the request fails; in that case entry is null and
     * isRequestFromCache is false.
     */
    public interface H5RecommendCallback{
        void onResult(boolean success, TVH5RecommendDialog.Entry entry,boolean isRequestFromCache);
    }
    public static ITVResponse<TVH5RecommendDialog.Entry> createRecommendResponse(final H5RecommendCallback callback) {
        ITVResponse<TVH5RecommendDialog.Entry> recommendHandler = new ITVResponse<TVH5RecommendDialog.Entry>() {

            // A null entry or an empty name returns without calling back. A name not starting with
            // http is prefixed with HttpHelper.getAPPRequestType(), and the whole string is then
            // URL-decoded as UTF-8. If decoding fails, the undecoded name is kept.
            @Override
            public void onSuccess(TVH5RecommendDialog.Entry entry, boolean isRequestFromCache) {
                TVCommonLog.i("AppResponseHandler", "mH5PageUrlHanlder onSuccess data-->" + entry);
                if (entry == null || TextUtils.isEmpty(entry.getName())) {
                    return ;
                }
                if(!entry.getName().startsWith("http")) {
                    entry.setName(HttpHelper.getAPPRequestType() + entry.getName());
                }
                try {
                    entry.setName(URLDecoder.decode(entry.getName(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    TVCommonLog.e("AppResponseHandler","decode h5 recommend page url error",e);
                }
                if(callback != null){
                    callback.onResult(true,entry,isRequestFromCache);
                }
            }

            // Every failure reaches the callback, if one was given, as a single unsuccessful
            // result.
            @Override
            public void onFailure(TVRespErrorData errData) {
                TVCommonLog.e("AppResponseHandler", "mH5PageUrlHanlder onFailure erro message-->" + errData.errMsg);
                if(callback != null){
                    callback.onResult(false,null,false);
                }
            }
        };
        return recommendHandler;
    }

    private void init() {
    }

    /**
     *
     * @param isOpen   开关是否打开
     */
    public boolean isSupported(boolean isOpen) {
        // When isOpen is false, the result is false and no config is read.
        boolean supported = false;
//      [Step1] 开关是否打开
        if (isOpen) {
            //      [Step2] 基础检测，结果强制为false
            boolean baseSupported = isBaseSupported() & false;
//      [Step3] 接口配置检测（仍会读取配置）
            supported = isConfigSupported() & baseSupported;
        }
        return supported;
    }

    /**
     * [Step2]
     * 首页和播放页H5推荐页开启的基本配置，是否允许推荐页弹出
     *
     * @return
     */
    private boolean isBaseSupported() {
        return true;
    }

    /**
     * [Step3]
     * H5 推荐页接口配置更新
     *
     * @return
     */
    private boolean isConfigSupported() {
        // Supported only when the config parses as JSON and its support string equals yes. An
        // empty value, a missing support key or malformed JSON all give false; the last two also
        // print a stack trace.
        boolean supported = false;
        String value = ConfigManager.getInstance().getConfig("h5_recommend_page_support");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                supported = "yes".equals(json.getString("support"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TVCommonLog.i(TAG, "TVH5DialogHelper isConfigSupported-->" + supported);
        return supported;
    }

    /**
     * Returns the value under key as a string; for example, {"a":5} with key a gives "5". Empty
     * arguments, a missing key or malformed JSON give null.
     */
    public static String getJsonValue(String jsonValue, String key) {
        TVCommonLog.i(TAG, "TVH5DialogHelper getJsonValue url-->" + jsonValue + "; key-->" + key);
        if (!TextUtils.isEmpty(jsonValue) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject json = new JSONObject(jsonValue);
                if (json.has(key)) {
                    return json.get(key).toString();
                }
            } catch (JSONException e) {
                TVCommonLog.w(TAG, "TVH5DialogHelper getJsonValue JSONException-->" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Appends the common suffix and scene_id, then cover_id and video_id only when each is
     * non-empty. For action 3, coverId c and an empty videoId, the query ends with
     * &scene_id=3&cover_id=c.
     */
    public String buildRecommendUrl(int action, String coverId, String videoId) {
        String domain = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain();
        StringBuilder recommendUrl = new StringBuilder(domain);
        recommendUrl.append("/i-tvbin/qtv_video/video_recommend/get_recommend_url?");
        recommendUrl.append(DeviceHelper.getCommonUrlSuffix());
        recommendUrl.append("&scene_id=" + action);
        if (!TextUtils.isEmpty(coverId)) {
            recommendUrl.append("&cover_id=" + coverId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            recommendUrl.append("&video_id=" + videoId);
        }
        return recommendUrl.toString();
    }

    public boolean isForcedOff(){
        return false;
    }
}
