package app.scene;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Device switches of the player scene: whether a page may keep and resume the play model it
 * handed to the player (PlayerBinder).
 */
public class DeviceUtils2 {

    private static final DeviceUtils2 INSTANCE = new DeviceUtils2();

    public static DeviceUtils2 getInstance() {
        return INSTANCE;
    }

    /**
     * The config key "player_model_resume_enable"; on unless it is set to 0.
     */
    public boolean isResumeEnabled() {
        return ConfigManager.getInstance().getConfigIntValue("player_model_resume_enable", 1) != 0;
    }
}
