/*
 * A singleton that reads a bit mask from "player_fullscreen_config" once, when it is created: bit
 * 1 enables full-screen scale, bit 2 enables crop, and the default 3 enables both. It keeps the
 * scale type persisted in MmkvUtils consistent with the mask. loadConfig, run from the private
 * constructor, resets the stored type to origin when the type names a mode the mask disables.
 * getProportionPlayScale reads the stored type.
 */
package app.config2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

/**
 * 全屏裁剪
 * 全屏拉伸
 * 默认原始
 */
public class PlayerFullScreenConfigs {
    private boolean fullScreenScaleEnabled = true;
    private boolean fullScreenCropEnabled = true;


    public static PlayerFullScreenConfigs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the config is loaded
     * lazily, exactly once, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        public static final PlayerFullScreenConfigs INSTANCE = new PlayerFullScreenConfigs();
    }

    private void loadConfig() {
        int config = ConfigManager.getInstance().getConfigIntValue("player_fullscreen_config", 3);
        // E.g. config 1 gives scale on and crop off; a stored type of 1 (crop) is then reset to 0
        // (origin).
        fullScreenScaleEnabled = (config & 1) != 0;
        fullScreenCropEnabled = (config & 2) != 0;

        int currentScale = MmkvUtils.getInt(KEY_PROPORTION_PLAY_SCALE, SCALE_TYPE_ORIGIN);
        if ((currentScale == SCALE_TYPE_FULL_SCREEN_SCALE && !fullScreenScaleEnabled) ||
            (currentScale == SCALE_TYPE_FULL_SCREEN_CROP && !fullScreenCropEnabled)){
            MmkvUtils.setInt(KEY_PROPORTION_PLAY_SCALE, SCALE_TYPE_ORIGIN);
            TVCommonLog.w("SupportPlayerFullScreenConfigsHelper", "reset to origin ");
        }
    }

    public int getProportionPlayScale() {
        // Absent the key reads as true and nothing happens. When it reads false, the key is set to
        // true and the stored type is forced to 1, SCALE_TYPE_FULL_SCREEN_CROP, once, without
        // consulting the mask.
        if (!DeviceHelper.getBoolForKey(PROPORTION_VIDEO_TITLE_KEY, true)) {
            DeviceHelper.setValueForKey(PROPORTION_VIDEO_TITLE_KEY, Boolean.TRUE);
            MmkvUtils.setInt(KEY_PROPORTION_PLAY_SCALE, 1);
        }
        return MmkvUtils.getInt(KEY_PROPORTION_PLAY_SCALE, SCALE_TYPE_ORIGIN);
    }

    public boolean isAnyFullScreenSupported() {
        return fullScreenCropEnabled || fullScreenScaleEnabled;
    }

    public boolean isFullScreenScaleSupported() {
        return fullScreenScaleEnabled;
    }

    public boolean isFullScreenCropSupported() {
        return fullScreenCropEnabled;
    }


    private PlayerFullScreenConfigs() {
        loadConfig();
    }

    private static final String PROPORTION_VIDEO_TITLE_KEY = "proportion_video_title_key";
    private static final String KEY_PROPORTION_PLAY_SCALE = "proportion_play_scale";
    private static final int SCALE_TYPE_ORIGIN = 0;
    private static final int SCALE_TYPE_FULL_SCREEN_CROP = 1;
    private static final int SCALE_TYPE_FULL_SCREEN_SCALE = 2;

}
