/*
 * Answers the playback optimisation switches: pre-play, media preload, pre-ad skipping and player
 * auto start. Each comes from a key of this config or a global key, some passed through
 * ClientSceneEasterEggs.
 */
package app.scene;

import androidx.annotation.Nullable;

import com.lanvenex.video.logic.config.ConfigManager;

public class PlayOptimizeConfig extends SceneConfig {

    /**
     * Static, so shared by all instances; null means not computed yet, and clearCache makes the
     * next isTvkAutoStart read again.
     */
    @Nullable
    private static Boolean tvkAutoStartCache;

    public PlayOptimizeConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "play_optimize_cfg");
    }

    public void clearCache() {
        tvkAutoStartCache = null;
    }

    private Boolean fetchPrePlayEnable() {
        return isEnabled("enable_pre_play", "is_pre_play_enable");
    }

    public boolean isPrePlayEnable() {
        return ClientSceneEasterEggs.isCfgEnableWithSupplier("is_pre_play_enable", this::fetchPrePlayEnable);
    }

    private static Boolean isPreloadMediaConfigEnabled() {
        // Only a global value of exactly 1 counts as enabled.
        return ConfigManager.getInstance().getConfigIntValue("is_preload_media_enable") == 1;
    }

    public boolean isPreloadMediaEnabled() {
        return ClientSceneEasterEggs.isCfgEnableWithSupplier("is_preload_media_enable", PlayOptimizeConfig::isPreloadMediaConfigEnabled);
    }

    public boolean isSkipAdEnabled() {
        return isEnabled("enable_skip_ad", "support_skip_pre_ad_mode");
    }

    public boolean isTvkAutoStart() {
        if (tvkAutoStartCache == null) {
            tvkAutoStartCache = isEnabled("enable_tvk_auto_start", "is_tvk_auto_start");
        }
        return tvkAutoStartCache;
    }
}
