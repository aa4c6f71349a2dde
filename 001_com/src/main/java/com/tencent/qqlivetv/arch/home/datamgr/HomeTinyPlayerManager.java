/*
 * Decides, for each kind of home-page small-window player, whether it may be tried, using a JSON
 * config that is fetched from the server and cached locally. init loads the last cached config
 * from MMKV and then always starts a fresh server request. ConfigResponseHandler replaces
 * configJson with the response's data object and writes it back to the cache for the next start.
 * isSupported checks a device-wide switch first, then maps each TinyPlayerType to a config key.
 * isSupportedByKey reads that key's low or high flag according to the device level. Until a config
 * arrives, configJson is null and every key falls to its default.
 */
package com.tencent.qqlivetv.arch.home.datamgr;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTinyPlayerManager {
    private static final String KEY_HOME_TINY_PLAYER_CONFIG_LOCAL = "home_tiny_player_support_config";
    private static final String TAG = "HomeTinyPlayerManager";

    /**
     * Holds the server config's data object; stays null until the cache or a response provides
     * one, and each successful response replaces it wholesale.
     */
    private JSONObject configJson;

    private HomeTinyPlayerManager() {
    }

    /**
     * The holder class makes the single instance get created lazily, by class initialisation on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static final HomeTinyPlayerManager INSTANCE = new HomeTinyPlayerManager();
    }

    public static HomeTinyPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        loadLocalCache();
    }

    private void loadLocalCache() {
        // An empty string means nothing was cached, so parsing is skipped; an unparsable cache is
        // logged and leaves configJson unchanged.
        String configStr = MmkvUtils.getString(KEY_HOME_TINY_PLAYER_CONFIG_LOCAL, "");
        if (!TextUtils.isEmpty(configStr)) {
            try {
                configJson = new JSONObject(configStr);
            } catch (JSONException e) {
                TVCommonLog.i(TAG, "initLocalCache " + e);
            }
        }
        // The server is asked regardless of the cache, so a cached config serves only until the
        // response arrives.
        requestServerData();
    }

    /**
     * 是否尝试播放小窗视频
     */
    public boolean isSupported(TinyPlayerType tinyPlayerType) {
        // The device-wide switch overrides every per-type setting.
        if (isTinyDisabled()) {
            return false;
        }

        boolean result = false;
        // Each key here must also appear in ConfigNames, otherwise the server never returns it and
        // the lookup always falls to its default.
        switch (tinyPlayerType) {
            case TINY_VIP:
                result = isSupportedByKey("is_support_home_vip_player");
                break;
            case TINY_ROTATE:
                result = isSupportedByKey("is_support_home_rotate_player");
                break;
            case TINY_BXBK:
                result = isSupportedByKey("is_support_home_bxbk_player");
                break;
            case TINY_FEEDS:
                result = isSupportedByKey("is_support_home_feeds_player");
                break;
            case TINY_NEWS:
                result = isSupportedByKey("is_support_home_news_player");
                break;
            case TINY_SHORT:
                result = isSupportedByKey("is_support_home_short_video_player");
                break;
            case TINY_SINGLE:
                result = isSupportedByKey("is_support_home_big_ip_player");
                break;
            case TINY_POSTER:
                result = isSupportedByKey("is_support_home_poster_player");
                break;
            case TINY_FEEDS_FULL_PLAYER:
                result = isSupportedByKey("is_support_home_feeds_full_player");
                break;
            case TINY_FEEDS_POSTER_PLAYER:
                result = isSupportedByKey("is_support_home_feeds_poster_player");
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 某精细刷新位，是否支持小窗视频播放
     */
    public boolean isSupportedByKey(String configName) {
        // Each config value is itself a JSON string with low and high flags, e.g.
        // {"low":0,"high":1}.
        String result = "";
        if (configJson != null) {
            result = configJson.optString(configName, "");
        }
        int devType = AndroidNDKSyncHelper.getDevLevelStatic();
        // Device level 2 reads the low flag and requires exactly 1; a missing key, a missing flag
        // or a parse error gives false, and {"low":0,"high":1} is false here.
        if (devType == 2) {
           if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    return json.optInt("low", 0) == 1;
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "" + e);
                }
            }
           return false;
        }
        // Other levels read the high flag, which defaults to 1, and return true when the key is
        // missing or unparsable, so {"low":0,"high":1} gives true.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                return json.optInt("high", 1) == 1;
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "" + e);
            }
        }
        return true;
    }

    public boolean isTinyDisabled() {
        // The flag defaults to true, so small windows stay enabled unless it is explicitly false.
        if (!DeviceHelper.getBoolForKey("IS_SUPPORT_DETAILTINY", true)) {
            TVCommonLog.i(TAG, "TvBaseHelper don't support tiny from Egg");
            return true;
        }
        return false;
    }

    public void requestServerData() {
        TVCommonLog.i(TAG, "requestServerData");
        final HomeTinyPlayerRequest request = new HomeTinyPlayerRequest();
        request.setRequestMode(3);
        // The response is delivered to ConfigResponseHandler, which writes the singleton's
        // configJson.
        InterfaceTools.netWorkService().getOnSubThread(request, new ConfigResponseHandler());
    }

    /**
     * Every value has a case in isSupported; a new value without one makes isSupported return
     * false.
     */
    public enum TinyPlayerType {
        TINY_ROTATE,
        TINY_VIP,
        TINY_BXBK,
        TINY_FEEDS,
        TINY_SINGLE,
        TINY_NEWS,
        TINY_SHORT,
        TINY_POSTER,
        TINY_FEEDS_FULL_PLAYER,
        TINY_FEEDS_POSTER_PLAYER
    }

    private static class HomeTinyPlayerRequest extends BaseTvRequest {
        @Override
        public Object parse(String json) throws JSONException {
            return parseData(json);
        }

        /**
         * Returns null when the body is empty, when result.ret is not 0 or when data is absent; a
         * missing result object throws JSONException instead.
         */
        public JSONObject parseData(String json) throws JSONException {
            if (!TextUtils.isEmpty(json)) {
                JSONObject rootNode = new JSONObject(json);
                JSONObject jsonResult = rootNode.getJSONObject("result");
                if (jsonResult.getInt("ret") == 0) {
                    return rootNode.optJSONObject("data");
                }
            }
            return null;
        }

        @Override
        public String makeRequestUrl() {
            try {
                // user_info is the encoded empty JSON object, while guid and Q-UA are appended
                // without encoding.
                String prefix = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain()
                        + "/i-tvbin/cfg/get_cfg?protocol_version=1&user_info="
                        + URLEncoder.encode("{}", "UTF-8") + "&format=json&version=0&need_client_ip=1&need_server_time=1&guid="
                        + DeviceHelper.getGUID() + "&Q-UA=" + DeviceHelper.getTvAppQua(true) + "&cfg_names=";
                // The '+'-joined name list is URL-encoded as one value, so each '+' is sent as %2B
                // rather than read as a space.
                return prefix + URLEncoder.encode(ConfigNames.getConfigNames(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String getRequstName() {
            return "HomeTinyPlayerRequest";
        }
    }

    public static class ConfigNames {
        /**
         * The names match the keys read in isSupported and are joined with '+' into one cfg_names
         * value.
         */
        public static String getConfigNames() {
            return "is_support_home_rotate_player+"
                    + "is_support_home_feeds_player+"
                    + "is_support_home_bxbk_player+"
                    + "is_support_home_vip_player+"
                    + "is_support_home_big_ip_player+"
                    + "is_support_home_news_player+"
                    + "is_support_home_short_video_player+"
                    + "is_support_home_poster_player+"
                    + "is_support_home_feeds_full_player+"
                    + "is_support_home_feeds_poster_player";
        }
    }

    private static class ConfigResponseHandler extends ITVResponse {

        @Override
        public void onSuccess(Object data, boolean isCache) {
            // A null result from parseData keeps the previous config.
            if (data == null) {
                return;
            }
            handleSuccess((JSONObject) data, isCache);
        }

        /**
         * Replaces the whole config and stores it as a string so loadLocalCache can restore it on
         * the next init.
         */
        public void handleSuccess(JSONObject data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "onSuccess data=" + data.toString());
            HomeTinyPlayerManager.getInstance().configJson = data;
            MmkvUtils.setString(KEY_HOME_TINY_PLAYER_CONFIG_LOCAL, data.toString());
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            // A failed request leaves configJson as it came from the cache or an earlier response.
            TVCommonLog.i("AppResponseHandler", "onFailure " + error.toString());
        }
    }
}
