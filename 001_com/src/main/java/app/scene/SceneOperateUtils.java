/*
 * Matches scene entries to a config key, main page and location, and parses an entry's content as
 * JSON.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.LevelInfo;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateLevelPos;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提供通用的工具方法
 */
public class SceneOperateUtils {
    private static final String POSITION_TYPE_MAIN_PAGE = "main_page";
    private static final String POSITION_TYPE_LOCATION = "location";

    /**
     * An entry matches when its position id equals configKey and its first two levels are a
     * main_page level and a location level whose trimmed ids equal mainPageId and locationId;
     * further levels are ignored. For example, position_id glide_avif_config with levels main_page
     * " all " and location all matches (glide_avif_config, all, all).
     */
    public static boolean matchesScene(SceneOperateInfo info, String configKey, String mainPageId, String locationId) {
        SceneOperateLevelPos pos = info.operate_level_pos;
        if (pos == null) {
            return false;
        }
        if (!TextUtils.equals(pos.position_id, configKey)) {
            return false;
        }
        ArrayList<LevelInfo> levels = pos.scene_level;
        // Fewer than two levels can never match, so such entries are rejected before either level
        // is read.
        if (levels == null || levels.size() < 2) {
            return false;
        }
        return isMainPageMatch(levels.get(0), mainPageId) &&
                isLocationMatch(levels.get(1), locationId);
    }

    private static boolean isLocationMatch(LevelInfo level, String locationId) {
        return level != null &&
                TextUtils.equals(level.level_type, POSITION_TYPE_LOCATION) &&
                !TextUtils.isEmpty(level.level_value_id) &&
                TextUtils.equals(level.level_value_id.trim(), locationId);
    }

    private static boolean isMainPageMatch(LevelInfo level, String mainPageId) {
        return level != null &&
                TextUtils.equals(level.level_type, POSITION_TYPE_MAIN_PAGE) &&
                !TextUtils.isEmpty(level.level_value_id) &&
                TextUtils.equals(level.level_value_id.trim(), mainPageId);
    }

    /**
     * Returns null for a null entry, empty content or content that fails to parse; any exception
     * is caught and logged.
     */
    public static JSONObject parseSceneJson(SceneOperateInfo sceneInfo) {
        if (sceneInfo == null || TextUtils.isEmpty(sceneInfo.operate_content_value)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(sceneInfo.operate_content_value);
            TVCommonLog.i("ClientSceneConstantUtils", "parseConfig: " + sceneInfo.operate_content_value);
            return jsonObject;
        } catch (Exception e) {
            TVCommonLog.e("ClientSceneConstantUtils", "parseConfig: " + sceneInfo.operate_content_value, e);
        }
        return null;
    }
}
