/*
 * Supplies the search page layout type, keyboard type and list steps from one JSON object. The
 * object comes from the matching scene entry's content or, when that is empty, the global config.
 * It is parsed once on the first getter call and again on each scene change. Every value falls
 * back to a default when the object is missing or lacks the key.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewLayoutConfig extends SceneConfigBase {

    private JSONObject configJson = null;
    /**
     * Set even when parsing fails, so ensureConfigParsed tries only once; onSceneChanged parses
     * again without touching this flag.
     */
    private boolean configParsed = false;

    public SearchNewLayoutConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "search_new_layout_config");
    }

    private void ensureConfigParsed() {
        if (!configParsed) {
            parseConfig(getConfigString());
            configParsed = true;
        }
    }

    private Boolean useNewLayout() {
        return getBoolean("use_new_layout", false);
    }

    private Boolean useNewHome() {
        return getBoolean("use_new_home", false);
    }

    private void parseConfig(String content) {
        // Empty content or malformed JSON leaves the previous configJson in place rather than
        // clearing it.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            configJson = new JSONObject(content);
        } catch (JSONException e) {
            TVCommonLog.e("SearchNewLayoutConfig", "parseConfig: exception: ", e);
        }
    }

    private boolean isNewLayoutEnabled() {
       ensureConfigParsed();
       return ClientSceneEasterEggs.isCfgEnableWithSupplier("use_new_layout", this::useNewLayout);
    }

    private boolean isNewHomeEnabled() {
        ensureConfigParsed();
        return ClientSceneEasterEggs.isCfgEnableWithSupplier("use_new_home", this::useNewHome);
    }

    private boolean isSogouH5Enabled() {
        ensureConfigParsed();
        return getBoolean("keyboard_sogou_h5", false) || ClientSceneProxy.isSearchWithSogou();
    }

    private boolean isSogouAppletsEnabled() {
        ensureConfigParsed();
        return getBoolean("keyboard_sogou_applets", false);
    }

    public String getConfigString() {
        SceneOperateInfo sceneOperateInfo = getSceneInfo();

        if (sceneOperateInfo != null && !TextUtils.isEmpty(sceneOperateInfo.operate_content_value)) {
            return sceneOperateInfo.operate_content_value;
        }
        TVCommonLog.i("SearchNewLayoutConfig", "getConfig: fallback to ConfigManager! ");
        // Falls back to an empty string, which parseConfig ignores.
        return ConfigManager.getInstance().getConfig(configKey, "");
    }

    @Override
    protected void onSceneChanged() {
        SceneOperateInfo sceneOperateInfo = getSceneInfo();
        if (sceneOperateInfo != null) {
            TVCommonLog.i("SearchNewLayoutConfig", "onInfoChanged() : info: "
                    + sceneOperateInfo.operate_content_value);
        }
        parseConfig(getConfigString());
    }

    public int getNewLayoutType() {
        // New home wins over new layout: both on gives 3, only the layout gives 2, neither gives
        // 1.
        if (isNewHomeEnabled()) {
            return 3;
        }
        if (isNewLayoutEnabled()) {
            return 2;
        }
        return 1;
    }

    public int getKeyboardType() {
        // Applets win over H5: keyboard_sogou_applets true gives 3 whatever the H5 checks say. H5
        // is also on when ClientSceneProxy.isSearchWithSogou returns true.
        if (isSogouAppletsEnabled()) {
            return 3;
        }
        if (isSogouH5Enabled()) {
            return 2;
        }
        return 1;
    }

    public int getHistoryStep() {
        ensureConfigParsed();
        return getInt("history_step", 5);
    }

    public int getHotSearchStep() {
        ensureConfigParsed();
        return getInt("hot_search_step", 3);
    }

    public int getSmartBoxThreshold() {
        ensureConfigParsed();
        return getInt("smart_box_threshold", 12);
    }

    public int getInt(String key, int defaultValue) {
        // Read once into a local so the null check and the lookup use the same object. These
        // public getters do not parse first, so before any parse they return the default.
        JSONObject json = configJson;
        return json != null ? json.optInt(key, defaultValue) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        JSONObject json = configJson;
        return json != null ? json.optBoolean(key, defaultValue) : defaultValue;
    }
}
