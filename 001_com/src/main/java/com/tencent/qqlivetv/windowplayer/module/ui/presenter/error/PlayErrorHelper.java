/*
 * Supplies the display config for one specific playback error: a shared default read from remote
 * config with built-in JSON fallbacks, plus a per-video config whose QR code URL is fetched over
 * the network. As a process-wide singleton it holds errorKey, requesting, callbacks and
 * responseConfig, which all describe the single error currently being tracked. requestErrorConfig
 * starts at most one request per key and either queues later callers or answers them from the
 * stored result; the nested Response handler drops replies for an older key, then notifies and
 * empties the queue. reset clears the per-error state but keeps the default config.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.error;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.player.base.MediaInfo;

import app.compare.CompareState;

public class PlayErrorHelper {

    private static final String TAG = "PlayErrorHelper";

    /**
     * Fallback JSON, used both when the remote config key yields nothing usable and as the second
     * parse attempt in getDefaultConfig; its qrcode_url is empty.
     */
    private static final String DEFAULT_CONFIG = "{\n  \"type\": 3,\n  \"qrcode_url\": \"\",\n  \"tip\": \"\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u7684\u8d26\u53f7\u5b58\u5728\u5b89\u5168\u95ee\u9898\uff0c\u9700\u8fdb\u884c\u8eab\u4efd\u5b89\u5168\u6821\u9a8c\uff0c\u624d\u53ef\u4ee5\u7ee7\u7eed\u4eab\u53d7\u4f1a\u5458\u670d\u52a1\",\n  \"sub_tip\": \"\u9519\u8bef\u7801\"\n}";

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches Holder, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        public final static PlayErrorHelper INSTANCE = new PlayErrorHelper();
    }

    public static PlayErrorHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Key of the error being tracked, built by updateErrorKey; null after reset, so no cid/vid
     * pair matches it until a new request is made.
     */
    public String errorKey = null;
    /**
     * True from the moment requestErrorConfig sends a request until a matching Response arrives.
     */
    public boolean requesting = false;
    /**
     * Callers waiting on the in-flight request; as a set, one callback object added twice is
     * notified only once.
     */
    private final Set<Error952DataCallback> callbacks = new HashSet<>();
    /**
     * Parsed once and then reused; reset does not clear it.
     */
    private Player952ErrorConfig defaultConfig = null;
    /**
     * Result for errorKey only; it stays null while a request is pending or after it fails.
     */
    public Player952ErrorConfig responseConfig = null;
    /**
     * Holds at most one entry, because createQrCodeBitmap empties the map before it stores a new
     * bitmap.
     */
    private final HashMap<String, Bitmap> qrCodeCache = new HashMap<>();

    //只处理错误码1300095，并且错误信息包含"95.2"
    public static boolean isError952Code(int errorCode, String errorInfo) {
        // Both conditions are required; a null or empty errorInfo is always false, whatever the
        // code.
        return errorCode == 1300095
                && !TextUtils.isEmpty(errorInfo) && errorInfo.contains("95.2");
    }

    public static boolean isError952Info(CompareState info) {
        if (info == null) {
            return false;
        }
        String errorInfo = info.label;
        int errorCode = info.secondValue;
        return isError952Code(errorCode, errorInfo);

    }

    private PlayErrorHelper() {
    }

    /**
     * Mirrors the key rule in isSameError, e.g. cid "c1" and vid "v9" give "c1v9", and cid "c1"
     * with an empty vid gives "c1".
     */
    private void updateErrorKey(String cid, String vid) {
        if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(vid)) {
            errorKey = "";
        } else if (TextUtils.isEmpty(cid)) {
            errorKey = vid;
        } else if (TextUtils.isEmpty(vid)) {
            errorKey = cid;
        } else {
            errorKey = cid + vid;
        }
    }

    public void reset() {
        errorKey = null;
        requesting = false;
        callbacks.clear();
        responseConfig = null;
        if (!qrCodeCache.isEmpty()) {
            qrCodeCache.clear();
        }
    }

    /**
     * Rebuilds the key the way updateErrorKey does and compares it. When both ids are empty it
     * returns false, even though updateErrorKey stores "", so such requests never reuse a stored
     * result.
     */
    public boolean isSameError(String cid, String vid, String errorKey) {
        if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(vid)) {
            return false;
        }
        if (TextUtils.isEmpty(cid)) {
            return TextUtils.equals(vid, errorKey);
        }
        if (TextUtils.isEmpty(vid)) {
            return TextUtils.equals(cid, errorKey);
        }
        return TextUtils.equals(cid + vid, errorKey);
    }

    //统一是300*300
    public Bitmap createQrCodeBitmap(String url) {
        // Returns null for an empty url or when rendering runs out of memory; otherwise it returns
        // a cached or newly drawn square bitmap.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap cache = qrCodeCache.get(url);

        // A recycled bitmap can no longer be drawn, so it is treated as a cache miss and rendered
        // again.
        if (cache == null || cache.isRecycled()) {
            // Only the last url is kept; older bitmaps leave the map but are not recycled here.
            if (!qrCodeCache.isEmpty()) {
                qrCodeCache.clear();
            }

            // Size is 300 design pixels with a 10-pixel corner radius, both scaled to the screen
            // by designpx2px.
            int width = AutoDesignUtils.designpx2px(300f);
            int height = AutoDesignUtils.designpx2px(300f);
            int radius = AutoDesignUtils.designpx2px(10f);
            try {
                Bitmap qrCodeBitmap = QRCodeUtils.createImage(width, height, radius, url);
                if (qrCodeBitmap != null) {
                    qrCodeCache.put(url, qrCodeBitmap);
                }
                return qrCodeBitmap;
            } catch (OutOfMemoryError error) {
                TVCommonLog.e(TAG, "get952QRCodeBitmap OutOfMemoryError: " + error);
                return null;
            }
        } else {
            return cache;
        }
    }

    public Player952ErrorConfig getErrorConfig(String cid, String vid) {
        //两者必须都匹配上，直接返回请求成功后结果，否则全部返回默认值
        if (isSameError(cid, vid, errorKey) && responseConfig != null) {
            return responseConfig;
        } else {
            return getDefaultConfig();
        }
    }

    public Player952ErrorConfig getCurrentErrorConfig() {
        MediaPlayerLifecycleManager playerMgr = MediaPlayerLifecycleManager.getInstance();
        MediaInfo mediaInfo = playerMgr.getCurrentVideoInfo();
        // Returns null, not the default, when the player has no current video.
        if (mediaInfo == null) {
            return null;
        }

        // The collection id and the episode title are passed as cid and vid.
        return getErrorConfig(mediaInfo.getCollectionId(), mediaInfo.getEpisodeTitle());
    }

    //获取默认配置
    public Player952ErrorConfig getDefaultConfig() {

        // Three fallbacks in order: the remote config value, then the built-in JSON, then an empty
        // object whose type is 3 and whose strings are null.
        if (defaultConfig == null) {
            String json = ConfigManager.getInstance().getConfig("tvk_player_error_952_config", DEFAULT_CONFIG);
            try {
                defaultConfig = (Player952ErrorConfig) JsonParser.parseData(json, Player952ErrorConfig.class);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getDefaultConfig error: " + e);
            }
        }
        //如果读取异常了，这里逻辑做兜底，保证接口返回前必定可以看到文案
        if (defaultConfig == null) {
            // Unlike the first parse, this one is not inside a try block.
            defaultConfig = (Player952ErrorConfig) JsonParser.parseData(DEFAULT_CONFIG, Player952ErrorConfig.class);
        }
        //最终兜底
        if (defaultConfig == null) {
            defaultConfig = new Player952ErrorConfig();
        }

        return defaultConfig;
    }

    /**
     * Each queued callback hears once per request, because the set is cleared after the loop.
     */
    public void notifyFailure() {
        if (callbacks.isEmpty()) {
            return;
        }
        for (Error952DataCallback callback : callbacks) {
            if (callback != null) {
                callback.onFailure4();
            }
        }
        callbacks.clear();
    }

    public void notifySuccess(Player952ErrorConfig errorConfig) {
        if (callbacks.isEmpty()) {
            return;
        }
        for (Error952DataCallback callback : callbacks) {
            if (callback != null) {
                callback.onSuccess4(errorConfig);
            }
        }
        callbacks.clear();
    }

    /**
     * Key "c1v9" while requesting: the callback is queued. Same key after the reply: it is
     * answered at once from responseConfig, or with failure if that is null. New key: the callback
     * is queued and a fresh request replaces the tracked error.
     */
    public void requestErrorConfig(String cid, String vid, Error952DataCallback callback) {
        //是统一的一个errorKey
        if (isSameError(cid, vid, errorKey)) {
            //如果是正在请求中的情况，添加到集合中
            if (requesting) {
                callbacks.add(callback);
                return;
            }
            //直接返回上次请求结果
            if (responseConfig != null) {
                callback.onSuccess4(responseConfig);
            } else {
                callback.onFailure4();
            }
            return;
        }
        //添加返回监听
        callbacks.add(callback);

        //发起请求
        BaseTvRequest request = new Tvk952ErrorInfoRequest(cid, vid, "95", "2");
        request.setRequestMode(3);
        // Key and flags are set before the send, so the Response's isSameError check and
        // getErrorConfig see the new error straight away.
        updateErrorKey(cid, vid);
        responseConfig = null;
        requesting = true;
        InterfaceTools.netWorkService().getOnSubThread(request, new Response(cid, vid));
    }

    /**
     * Captures cid and vid so that a reply to an older request can tell it is stale.
     */
    private class Response extends ITVResponse<TVKPlayerErrorData> {
        final String cid;
        final String vid;

        public Response(String cid, String vid) {
            this.cid = cid;
            this.vid = vid;
        }

        @Override
        public void onSuccess(TVKPlayerErrorData result, boolean isCache) {
            // Stale reply: nothing is changed, because a newer request now owns the shared state
            // and the callbacks.
            if (!isSameError(cid, vid, errorKey)) {
                return;
            }
            //先初始化默认值，保证拿到接口的qrCodeUrl，文案等还是可以用默认的
            if (responseConfig == null) {
                // Copies the default so that writing the URL below does not change the shared
                // defaultConfig; tip and subTip keep their default text.
                responseConfig = Player952ErrorConfig.copyOf(getDefaultConfig());
            }

            if (result != null) {
                //只替换qrCodeUrl字段即可
                responseConfig.qrcodeUrl = result.getActionUrl();
                TVCommonLog.i("AppResponseHandler", "onSuccess: 952 error config=" + responseConfig.qrcodeUrl);
            } else {
                TVCommonLog.i("AppResponseHandler", "onSuccess: 952 error qrCodeUrl is null");
            }
            requesting = false;
            //正常这里拿到的必有responseConfig
            notifySuccess(responseConfig);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            if (!isSameError(cid, vid, errorKey)) {
                return;
            }
            // Cleared so that later requests for the same key report failure and getErrorConfig
            // falls back to the default.
            responseConfig = null;
            requesting = false;
            notifyFailure();
        }
    }

    public interface Error952DataCallback {
        public void onSuccess4(Player952ErrorConfig errorConfig);

        public void onFailure4();
    }
}
