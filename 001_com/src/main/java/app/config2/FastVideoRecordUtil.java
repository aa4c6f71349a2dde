/*
 * Reads the "fast_video_update_config" JSON into a FastVideoConfig of tip strings and an enabled
 * flag, and keeps a separate process-wide "active" flag. activateFastVideo sets that flag and
 * resetFastVideo clears it; the flag does not depend on the config. The tip and enabled getters
 * call ensureConfigLoaded first and return "" or false while no config has been parsed.
 * isFastVideoShowing does not use the config: it asks the current player fragment's
 * FastVideoControl shared model whether tips should be shown.
 */
package app.config2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.FastVideoControl;

import org.json.JSONException;
import org.json.JSONObject;

public class FastVideoRecordUtil{

    private static boolean fastVideoActive = false;

    public static void resetFastVideo(){
        fastVideoActive = false;
    }

    static class FastVideoConfig{
        String smallTips;
        String fullTips;
        String partTips;
        String allTips;
        boolean enabled;
    }

    private static FastVideoConfig fastVideoConfig = null;

    /**
     * Synchronized, so concurrent first calls parse one at a time. fastVideoConfig stays null when
     * the string is empty or invalid, so each later getter call reads ConfigManager and tries
     * again.
     */
    private static synchronized void ensureConfigLoaded() {
        if (fastVideoConfig == null) {
            ConfigManager configManager = ConfigManager.getInstance();
            String content = configManager.getConfig("fast_video_update_config", "");
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("FastVideoRecordUtil", "ensureConfigLoaded config=" + content);
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject contentJson = new JSONObject(content);
                    // The config is built in a temporary and published only after all five keys
                    // parse. A missing key makes getString or getInt throw JSONException, and then
                    // no half-filled config becomes visible.
                    FastVideoConfig tmpFastVideoConfig = new FastVideoConfig();
                    tmpFastVideoConfig.smallTips = contentJson.getString("small_tips");
                    tmpFastVideoConfig.fullTips = contentJson.getString("full_tips");
                    tmpFastVideoConfig.partTips = contentJson.getString("part_tips");
                    tmpFastVideoConfig.allTips = contentJson.getString("all_tips");
                    // Only the exact value 1 enables the feature; e.g. 0 or 2 both give false.
                    tmpFastVideoConfig.enabled = contentJson.getInt("enable") == 1;
                    fastVideoConfig = tmpFastVideoConfig;
                } catch (JSONException e) {
                    TVCommonLog.e("FastVideoRecordUtil", "ensureConfigLoaded： " + e.toString());
                    fastVideoConfig = null;
                }
            }
        }
    }

    public static String getAllTips() {
        ensureConfigLoaded();
        return fastVideoConfig != null ? fastVideoConfig.allTips : "";
    }

    public static String getFullTips() {
        ensureConfigLoaded();
        return fastVideoConfig != null ? fastVideoConfig.fullTips : "";
    }

    public static String getPartTips() {
        ensureConfigLoaded();
        return fastVideoConfig != null ? fastVideoConfig.partTips : "";
    }

    public static boolean isFastVideoEnabled() {
        ensureConfigLoaded();
        return fastVideoConfig != null && fastVideoConfig.enabled;
    }

    public static boolean isFastVideoActive() {
        return fastVideoActive;
    }

    public static void activateFastVideo() {
        fastVideoActive = true;
    }

    /**
     * Returns false when there is no current player fragment or when it has no FastVideoControl
     * shared model.
     */
    public static boolean isFastVideoShowing() {

        AbstractPlayerFragment<?, ?> playerFragment = MediaPlayerLifecycleManager
                .getInstance().getCurrentPlayerFragment();
        if (playerFragment != null) {
            FastVideoControl fastVideoControl = playerFragment.getSharedModel(FastVideoControl.class);
            if (fastVideoControl != null) {
                return fastVideoControl.isNeedShowFastVideoTips();
            }
        }
        return false;
    }
}
