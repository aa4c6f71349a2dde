/*
 * Supplies two settings: whether only the internal screen saver counts, and the minimum inactive
 * minutes. A matching scene entry with valid JSON overrides the global config for both at once.
 * Without one, each getter parses the global config on every call.
 */
package app.scene;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeAdConfig extends SceneConfigBase {

    /**
     * Null whenever the last scene change brought no valid JSON; non-null values come from the
     * scene and win over the global config.
     */
    @Nullable
    private Boolean clientInternalScreenSaverOnly;

    @Nullable
    private Integer clientMinInactiveMinutes;

    public ResumeAdConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "resume_ad_config");
        TVCommonLog.i("ResumeAdConfig", "global config: " + ConfigManager.getInstance().getConfig(configKey));
    }

    @Nullable
    private static JSONObject parseSceneConfig(SceneOperateInfo sceneInfo) {
        if (sceneInfo == null) {
            return null;
        }
        return parseConfigJson(sceneInfo.operate_content_value);
    }

    @Nullable
    private static JSONObject parseConfigJson(@Nullable String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            return new JSONObject(raw);
        } catch (JSONException e) {
            TVCommonLog.e("ResumeAdConfig", "unable to parse config", e);
        }
        return null;
    }

    /**
     * Null JSON or a missing key gives true, just as the minutes parser gives -1.
     */
    private static boolean parseScreenSaverOnly(@Nullable JSONObject json) {
        if (json == null) {
            return true;
        }
        return json.optBoolean("internal_screen_saver_only", true);
    }

    private static int parseMinInactiveMinutes(@Nullable JSONObject json) {
        if (json == null) {
            return -1;
        }
        return json.optInt("min_inactive_minutes", -1);
    }

    @Override
    protected void onSceneChanged() {
        JSONObject json = parseSceneConfig(getSceneInfo());
        if (json != null) {
            // A scene object without these keys still overrides: {} stores -1 and true, and the
            // global config is then not read.
            clientMinInactiveMinutes = parseMinInactiveMinutes(json);
            clientInternalScreenSaverOnly = parseScreenSaverOnly(json);
            TVCommonLog.i("ResumeAdConfig", "client scene: {" + clientMinInactiveMinutes + ", " + clientInternalScreenSaverOnly + "}");
        } else {
            clientMinInactiveMinutes = null;
            clientInternalScreenSaverOnly = null;
            TVCommonLog.i("ResumeAdConfig", "no client scene config");
        }
    }

    public int getMinInactiveMinutes() {
        // Copied to a local so the null check and the return see the same value even if
        // onSceneChanged resets the field in between.
        Integer minInactiveMinutes = clientMinInactiveMinutes;
        if (minInactiveMinutes != null) {
            return minInactiveMinutes;
        }
        String config = ConfigManager.getInstance().getConfig(configKey);
        return parseMinInactiveMinutes(parseConfigJson(config));
    }

    public boolean isInternalScreenSaverOnly() {
        Boolean screenSaverOnly = clientInternalScreenSaverOnly;
        if (screenSaverOnly != null) {
            return screenSaverOnly;
        }
        // Read and parsed again on each call; nothing from the global config is cached.
        String config = ConfigManager.getInstance().getConfig(configKey);
        return parseScreenSaverOnly(parseConfigJson(config));
    }
}
