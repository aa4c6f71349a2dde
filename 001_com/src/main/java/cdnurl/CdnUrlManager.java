/*
 * Fetches per-channel homepage CDN addresses from the network, keeps the raw JSON in MMKV and
 * serves parsed entries from an in-memory map. updateCdnUrls gates a request three ways: the
 * in-flight flag, a five-second throttle since the last attempt, and a stored pull interval since
 * the last success. When the interval has not yet passed, it falls back to loadFromCache. The
 * request's parse step stores next_pull_time and the homepage JSON and then rebuilds the map. The
 * response callbacks record the attempt times and clear the flag. The map is replaced whole on
 * each parse rather than edited in place.
 */
package cdnurl;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import cgi.urls.CgiUrls;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CdnUrlManager {
    private static volatile MMKV storage;
    /**
     * 首页各频道的 CdnUrl 集合
     */
    private static volatile Map<String, CdnUrl> cdnUrlMap;

    /**
     * 最近一次请求结束的时间
     */
    public static volatile long lastUpdateAttempt;

    public static volatile boolean updating;

    /**
     * Only the "homepage" key is served. Any other key, or a map that has not been loaded yet,
     * yields null.
     */
    public static CdnUrl getCdnUrl(String key, String subKey) {
        CdnUrl result = null;
        if ("homepage".equals(key)) {
            if (cdnUrlMap != null) {
                result = cdnUrlMap.get(subKey);
            }
        }
        return result;
    }

    /**
     * Double-checked locking on a volatile field, so the MMKV instance is opened once even when
     * several threads call this at the same time.
     */
    public static MMKV getMmkv() {
        if (storage == null) {
            synchronized (CdnUrlManager.class) {
                if (storage == null) {
                    storage = MMKV.mmkvWithID("cdn_url_mmkv");
                }
            }
        }
        return storage;
    }

    /**
     * Prefers the server-sent next_pull_time saved by the request and falls back to config when
     * that value is zero or negative. Both values are minutes; for example, the default 1440
     * becomes 1440 * 60 * 1000 = 86,400,000 ms.
     */
    private static long getUpdateInterval() {
        int interval = getMmkv().getInt("key.next_pull_time", 0);
        if (interval <= 0) {
            interval = ConfigManager.getInstance().getConfigIntValue("cdn_url_update_interval", 24 * 60);
        }
        TVCommonLog.i("CdnUrlManager", "update interval is " + interval + " minute.");
        return interval * 60 * 1000L;
    }

    /**
     * 解析首页频道数据
     *
     * @param root json对象
     * @return 频道与 CdnUrl 的映射
     */
    private static HashMap<String, CdnUrl> parseCdnUrls(JSONObject root) {
        HashMap<String, CdnUrl> cdnUrlHashMap = new HashMap<>();
        Iterator<String> iterator = root.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject object = root.optJSONObject(key);
            CdnUrl cdnUrl = CdnUrl.parse(object);
            // Channels whose value is not an object, or whose url is empty, are logged and left
            // out of the map.
            if (cdnUrl == null || !cdnUrl.isUrlValid()) {
                TVCommonLog.i("CdnUrlManager", "updateHomepageData: invalid cdnUrl object for key: " + key);
                continue;
            }
            cdnUrlHashMap.put(key, cdnUrl);
        }
        return cdnUrlHashMap;
    }

    public static void loadFromCache() {
        // Any existing map, including an empty one, stops this method, so the cache is read only
        // while the map is still null.
        if (cdnUrlMap != null) {
            return;
        }

        TVCommonLog.i("CdnUrlManager", "loadFromCache.");
        String val = getMmkv().getString("homepage", "");
        if (TextUtils.isEmpty(val)) {
            return;
        }
        parseHomepageJson(val);
    }

    public static void resetLastUpdate() {
        // Zero disables the five-second throttle check for the next updateCdnUrls call.
        lastUpdateAttempt = 0L;
    }

    /**
     * 数据更新请求 包含更新间隔周期等逻辑
     */
    public static void updateCdnUrls() {
        if (updating) {
            return;
        }
        // The flag is set before the time checks, so other callers return early. Each early exit
        // below clears it again; on the network path the response callbacks clear it.
        updating = true;
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();

        // Blocks a new attempt within 5000 ms of the last one, whether that attempt succeeded or
        // failed.
        if (lastUpdateAttempt > 0 && (now - lastUpdateAttempt) < 5000) {
            updating = false;
            return;
        }
        TVCommonLog.i("CdnUrlManager", "Update CDNUrls.");
        // This timestamp is written only by onSuccess, so failed requests do not start the pull
        // interval.
        long lastUpdate = getMmkv().getLong("key.last_update_timestamp", 0);
        if (lastUpdate > 0) {
            if (now - lastUpdate < getUpdateInterval()) {
                TVCommonLog.i("CdnUrlManager", "Not update: not enough time interval.");
                loadFromCache();
                updating = false;
                return;
            }
        }
        CdnUrlRequest request = new CdnUrlRequest();
        InterfaceTools.netWorkService().getOnSubThread(request, new CdnUrlResponse());
    }

    private static void parseHomepageJson(String val) {
        JSONObject object = null;
        try {
            // Malformed cached JSON leaves object null, which parseHomepage turns into an empty
            // map.
            object = new JSONObject(val);
        } catch (JSONException ignored) {
        }
        parseHomepage(object);
    }

    public static void parseHomepage(JSONObject object) {
        if (object == null) {
            cdnUrlMap = Collections.emptyMap();
            return;
        }

        JSONObject channels = object.optJSONObject("channels");
        if (channels == null || channels.length() == 0) {
            cdnUrlMap = Collections.emptyMap();
            return;
        }
        cdnUrlMap = parseCdnUrls(channels);
    }

    /**
     * CDN 地址数据请求
     */
    static class CdnUrlRequest extends BaseTvRequest<String> {

        @Override
        public String getRequstName() {
            return "CdnUrlRequest";
        }

        @Override
        public String makeRequestUrl() {
            return CgiUrls.CDN_URL + DeviceHelper.getCommonUrlSuffix();
        }

        @Override
        public String parse(String data) throws JSONException {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            JSONObject root = new JSONObject(data);
            int nextPullTime = root.optInt("next_pull_time", 0);
            // Saved before the map is rebuilt so that getUpdateInterval reads the new value. An
            // absent key stores 0, which falls back to the config value.
            getMmkv().putInt("key.next_pull_time", nextPullTime);

            // The homepage object is kept as JSON text so that loadFromCache can rebuild the same
            // map later.
            String homepage = root.optString("homepage");
            getMmkv().putString("homepage", homepage);
            parseHomepage(root.optJSONObject("homepage"));
            return data;
        }
    }

    private static class CdnUrlResponse extends ITVResponse<String> {

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            // Failure records the attempt time but not the success timestamp, so a retry is
            // allowed once five seconds have passed.
            lastUpdateAttempt = RenbeLixManager.getInstance().getCurrentTimeSync();
            updating = false;
        }

        @Override
        public void onSuccess(String s, boolean b) {
            long now = RenbeLixManager.getInstance().getCurrentTimeSync();
            // The success time starts the pull interval that updateCdnUrls checks against.
            getMmkv().putLong("key.last_update_timestamp", now);
            lastUpdateAttempt = now;
            updating = false;
        }
    }
}
