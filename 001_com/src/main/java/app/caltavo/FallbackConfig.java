/*
 * Loads a table of image names to URLs from the bundled "big_imags_config.json" asset into one
 * shared map. The first call to getInstance triggers the holder class, whose static block runs the
 * first load. load() can be called again, and each load clears the map and rebuilds it. After
 * parsing, entries for background images are removed when CommonCfgUtils reports that big image
 * backgrounds are not supported. getUrl and getUrls then read that one map.
 */
package app.caltavo;

import android.text.TextUtils;

import collection.ArrayMap2;
import app.config5.CommonCfgUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.midelia.MideliaConfigParser;

public class FallbackConfig {

    /**
     * Keys removed when big image backgrounds are unsupported and CommonCfgUtils supplies no list
     * of its own.
     */
    private static final String[] BACKGROUND_NAMES = new String[]{
            "player_background", "player_background_vip", "movie_rank_player_bg"};
    private final ArrayMap2<String, String> urlMap = new ArrayMap2<>();

    public static FallbackConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void loadConfig() {
        // Clearing first means a reload never keeps entries that the current asset or the support
        // check would drop.
        urlMap.clear();
        String configStr = null;
        try {
            InputStream stream = ApplicationConfig.getAppContext().getAssets().open("big_imags_config.json");
            configStr = MideliaConfigParser.readStream(stream);
        } catch (IOException ignored) {
            TVCommonLog.isDebug();
        }

        // A missing asset or a read failure leaves configStr null, so the map stays empty after
        // the clear.
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            JSONObject rootObj = new JSONObject(configStr);
            JSONArray configArray = rootObj.optJSONArray("config");
            if (configArray != null) {
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject configObj = configArray.optJSONObject(i);
                    if (configObj != null) {
                        String name = configObj.optString("name");
                        String url = configObj.optString("url");
                        // optString returns "" for an absent key, so an entry without a name or
                        // without a url is skipped rather than stored under an empty key.
                        if (TextUtils.isEmpty(name) | TextUtils.isEmpty(url)) {
                            continue;
                        }
                        urlMap.put(name, url);
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.isDebug();
        }
        // This filter runs even when JSON parsing failed partway, so it also applies to whatever
        // entries were stored before the failure.
        if (!CommonCfgUtils.isSupportBigImageBg()) {
            ArrayList<String> keyList = CommonCfgUtils.getUnsupportBigImageBgList();
            if (keyList != null) {
                for (String key : keyList) {
                    urlMap.remove(key);
                }
            } else {
                for (String key : BACKGROUND_NAMES) {
                    urlMap.remove(key);
                }
            }
        }
    }

    public String getUrl(String key) {
        return urlMap.get(key);
    }

    /**
     * Returns the internal map itself, not a copy, so callers see later reloads and any change
     * they make alters the shared table.
     */
    public Map<String, String> getUrls() {
        return urlMap;
    }

    public void load() {
        loadConfig();
    }

    private FallbackConfig() {

    }

    /**
     * The JVM initializes this holder class once, on first use, so getInstance triggers the first
     * load lazily and only once.
     */
    private static class SingletonHolder {
        public static final FallbackConfig INSTANCE = new FallbackConfig();

        static {
            INSTANCE.load();
        }
    }
}
