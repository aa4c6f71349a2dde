/*
 * Shows debug-only toasts with the playback's getDrmToken value when a preload is matched or
 * finished.
 */
package app.player2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;

import app.player.base.PlayerApi;

public class PreloadDebugToast {

    /**
     * Read once at class load, so later changes to the debug flag do not turn these toasts on or
     * off.
     */
    private static final boolean DEBUG_ENABLED = TVCommonLog.isDebug();

    public static void showMatchedToast(PlayerApi playback) {
        if (!DEBUG_ENABLED) {
            return;
        }
        TvToastUtil.showToast(ApplicationConfig.getAppContext(), "[Debug]Matched " + playback.getDrmToken());
    }

    public static void showPreloadedToast(PlayerApi playback) {
        if (!DEBUG_ENABLED) {
            return;
        }
        TvToastUtil.showToast(ApplicationConfig.getAppContext(), "[Debug]Preloaded " + playback.getDrmToken());
    }

    /**
     * The body is empty, so a skipped preload shows nothing.
     */
    public static void onPreloadSkipped(PlayerApi playback) {
    }

}
