/*
 * Resolves the image_view_2_config settings (enabled, mode, multiplier and allowed hosts) from two
 * JSON sources. The scene operation value is parsed on every scene change and, while it parses,
 * takes priority. Otherwise the getters fall back to the ConfigManager value, which is parsed
 * lazily on first use. Each getter checks sceneActive first and only then touches the local
 * config.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.h5.H5DataLogic;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.LiveDataUtils;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新 ImageView.2 接口的配置.
 * 取值：
 * all/all/image_view_2_config
 */
public class ImageView2Config extends SceneConfigBase {
    /**
     * Fields from the scene JSON; they count only while sceneActive is true and keep stale values
     * after it turns false.
     */
    private Boolean sceneEnabled;
    private String sceneMode;
    private Float sceneMultiplier;
    private HashSet<String> sceneHosts;
    private boolean sceneActive;

    /**
     * Set after the first local load attempt, even when the value is empty or invalid, so a failed
     * parse is not retried.
     */
    private boolean localLoaded;
    private Boolean localEnabled;
    private String localMode;
    private Float localMultiplier;
    private HashSet<String> localHosts;

    public ImageView2Config(SceneOperateHost sceneRemoteSource) {
        super(sceneRemoteSource, "all", "all", "image_view_2_config");
    }

    /**
     * Returns null for a missing or empty array. Empty strings are skipped, so an array holding
     * only empty strings gives an empty set rather than null.
     */
    private static HashSet<String> parseHosts(JSONArray jsonArray) {
        if (jsonArray != null) {
            int count = jsonArray.length();
            if (count > 0) {
                HashSet<String> hosts = new HashSet<>();
                for (int i = 0; i < count; ++i) {
                    String host = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(host)) {
                        hosts.add(host);
                    }
                }

                return hosts;
            }
        }
        return null;
    }

    private void loadLocalConfig() {
        if (localLoaded) {
            return;
        }
        String configValue = ConfigManager.getInstance().getConfig("image_view_2_config");
        parseLocalConfig(configValue);
        localLoaded = true;
    }

    /**
     * A missing multiplier counts as 1.0.
     */
    private static float multiplierOrDefault(Float multiplier) {
        if (multiplier == null) {
            return 1.0f;
        }
        return multiplier;
    }

    private static boolean containsHost(String url, HashSet<String> hostSet) {
        if (hostSet == null) {
            return false;
        }

        // Example: with hosts {"a.com"}, a url whose extracted host is "a.com" matches. A null set
        // or an empty extracted host never matches.
        String host = H5DataLogic.getHost(url);
        return !TextUtils.isEmpty(host) && hostSet.contains(host);
    }

    private void parseLocalConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(value);
            // When the keys are absent, enabled defaults to false, mode to "2" and multiplier to
            // 1.
            localEnabled = json.optBoolean("enabled");
            localMode = json.optString("mode", "2");
            localMultiplier = (float)json.optDouble("multiplier", 1);
            localHosts = parseHosts(json.optJSONArray("enabled_hosts"));
        } catch (JSONException e) {
            TVCommonLog.e("ImageView2Config", "error parsing config values: " + value, e);
        }
    }

    private void parseSceneConfig() {
        SceneOperateInfo sceneInfo = getSceneInfo();
        // No scene entry, or an empty value, switches the getters back to the local config.
        if (sceneInfo == null) {
            sceneActive = false;
            return;
        }

        String value = sceneInfo.operate_content_value;
        if (TextUtils.isEmpty(value)) {
            sceneActive = false;
            return;
        }

        try {
            JSONObject json = new JSONObject(value);
            sceneEnabled = json.optBoolean("enabled");
            sceneMode = json.optString("mode", "2");
            sceneMultiplier = (float)json.optDouble("multiplier", 1);
            sceneHosts = parseHosts(json.optJSONArray("enabled_hosts"));
            // Only a value that parses as a JSON object makes the scene config take priority.
            sceneActive = true;
        } catch (JSONException e) {
            TVCommonLog.e("ImageView2Config", "error parsing scene values: " + value, e);
            sceneActive = false;
        }
    }

    @Override
    protected void onSceneChanged() {
        parseSceneConfig();
    }

    public String getMode() {
        if (sceneActive) {
            return sceneMode;
        }
        loadLocalConfig();
        return localMode;
    }

    public float getMultiplier() {
        if (sceneActive) {
            return multiplierOrDefault(sceneMultiplier);
        }
        loadLocalConfig();
        return multiplierOrDefault(localMultiplier);
    }

    public boolean isEnabledForHost(String url) {
        if (sceneActive) {
            // Both the enabled flag and a host match are needed, so an enabled config with no
            // enabled_hosts list matches no url.
            return LiveDataUtils.isTrue(sceneEnabled) && containsHost(url, sceneHosts);
        }
        loadLocalConfig();
        return LiveDataUtils.isTrue(localEnabled) && containsHost(url, localHosts);
    }
}
