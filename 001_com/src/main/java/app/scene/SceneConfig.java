/*
 * Base for scene configs whose operate value is a JSON object of flags. Each scene change
 * re-parses that JSON and then calls the onConfigApplied hook. getInt and getBoolean read from the
 * parsed JSON and fall back to ConfigManager under the same configKey when there is none.
 * isEnabled combines an experiment int with a plain config int.
 */
package app.scene;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONObject;

public class SceneConfig extends SceneConfigBase {
    protected final String tag;
    /**
     * Null when the scene has no parsable JSON, which switches the getters to ConfigManager.
     */
    private JSONObject configJson;

    public SceneConfig(SceneOperateHost sceneRemoteSource, String mainPageId, String locationId, String configKey) {
        super(sceneRemoteSource, mainPageId, locationId, configKey);
        tag = "ClientSceneConfig_" + configKey;
    }

    @Override
    protected final void onSceneChanged() {
        SceneOperateInfo sceneInfo = getSceneInfo();
        configJson = SceneOperateUtils.parseSceneJson(sceneInfo);
        onConfigApplied();
    }

    protected void onConfigApplied() {
    }

    public int getInt(String key, int defValue) {
        // When the JSON is present but lacks the key, defValue is returned and ConfigManager is
        // not consulted.
        if (configJson == null) {
            return ConfigManager.getInstance().getConfigWithFlag(configKey, key, defValue);
        }
        return configJson.optInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (configJson == null) {
            return ConfigManager.getInstance().getConfigWithFlag(configKey, key, defValue);
        }
        return configJson.optBoolean(key, defValue);
    }

    public boolean isEnabled(String expKey, String cfgKey) {
        // -1 marks a missing experiment value. Example: 0 gives false, 1 gives true, -1 falls
        // through silently and 2 logs and falls through; after falling through, only a cfgKey
        // value of exactly 1 enables it.
        int valExp = getInt(expKey, -1);
        if (valExp == 0) {
            return false;
        }
        if (valExp == 1) {
            return true;
        }
        if (valExp != -1) {
            TVCommonLog.i(tag, "isCfgEnable: invalid exp val");
        }
        int valCfg = ConfigManager.getInstance().getConfigIntValue(cfgKey);
        return valCfg == 1;
    }
}
