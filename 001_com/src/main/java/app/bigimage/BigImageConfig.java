/*
 * Keeps a thread-safe map from name to big-image URL, filled from the BIG_IMG_CONFIG string that
 * ConfigManager returns. The single instance is built lazily on the first getInstance call, and
 * the holder's static block loads the map once before any caller gets the instance. Later calls to
 * refresh reload it. Each load empties the map and adds every config entry whose name and url are
 * both non-empty. When big image backgrounds are not supported, it then drops the names on the
 * unsupported list.
 */
package app.bigimage;

import android.text.TextUtils;

import app.config5.CommonCfgUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigImageConfig {
    private final ConcurrentHashMap<String, String> urls = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        public static final BigImageConfig instance = new BigImageConfig();

        static {
            instance.refresh();
        }
    }

    public static BigImageConfig getInstance() {
        return SingletonHolder.instance;
    }

    private void loadConfig() {
        // Cleared first, so an empty or malformed config leaves no entries from an earlier load.
        urls.clear();

        String config = ConfigManager.getInstance().getConfig("BIG_IMG_CONFIG");
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(config);
            JSONArray array = root.optJSONArray("config");
            if (array != null) {
                for (int i = 0, n = array.length(); i < n; i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        String name = object.optString("name");
                        String url = object.optString("url");
                        // Entries missing either field are skipped. If a name repeats, the url of
                        // the last such entry wins.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                            urls.put(name, url);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e("BigImgMan", "insertNetRepo JSONException: " + e.getMessage());
        }

        // This filter also runs after a parse error, on whatever entries were added before the
        // exception.
        if (!CommonCfgUtils.isSupportBigImageBg()) {
            ArrayList<String> unsupportPlatformList = CommonCfgUtils.getUnsupportBigImageBgList();
            if (unsupportPlatformList != null) {
                for (String platform : unsupportPlatformList) {
                    urls.remove(platform);
                }
            }
        }
    }

    public String getUrl(String name) {
        return urls.get(name);
    }

    /**
     * Returns the live map rather than a copy, so later refreshes show through it.
     */
    public Map<String, String> getUrls() {
        return urls;
    }

    public void refresh() {
        loadConfig();
    }

    private BigImageConfig() {}
}
