/*
 * Answers whether video views are reused. isVisible reads the integer config
 * "reuse_tvk_video_view" once and is true only on API 21 or later when that value equals 1;
 * isEnabled is always false.
 */
package app.player2;

import android.os.Build;

import com.lanvenex.video.logic.config.ConfigManager;

import app.media.player.StateQuery;

public class VideoReuseConfig implements StateQuery {

    public static VideoReuseConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final VideoReuseConfig instance = new VideoReuseConfig();
    }

    private Boolean cachedReuse = null;

    private VideoReuseConfig() {
    }

    @Override
    public boolean isVisible() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        if (cachedReuse != null) {
            return cachedReuse;
        }
        // A missing value defaults to -1, so reuse is off unless the config sets 1. The result
        // stays cached until clearCache.
        cachedReuse = ConfigManager.getInstance().getConfigIntValue("reuse_tvk_video_view", -1) == 1;
        return cachedReuse;
    }

    public void clearCache() {
        cachedReuse = null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
