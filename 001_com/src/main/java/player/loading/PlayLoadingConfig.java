/*
 * Singleton holding the player's loading thresholds, with built-in defaults that readServerConfig
 * replaces from the play_loading_config group of the config manager before logging the result.
 */
package player.loading;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import java.util.LinkedList;

/**
 * 播放器Loading配置
 */
public class PlayLoadingConfig {

    /**
     * These defaults equal the fallbacks readServerConfig uses, so unread and fallback values
     * agree.
     */
    private int inThresholdCount = 7;
    private int loadingThresholdTime = 1500;
    private int checkThresholdTime  = 1000;

    /**
     * 是否支持没有loading
     */
    private Boolean supportNoLoading;

    private final LinkedList<Long> timestamps = new LinkedList<>();

    private boolean loadingActive = false;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe without locks.
     */
    private static class SingletonHolder {
        public static final PlayLoadingConfig INSTANCE  = new PlayLoadingConfig();
    }

    public static PlayLoadingConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void readServerConfig() {
        supportNoLoading = ConfigManager.getInstance().getConfigWithFlag("play_loading_config", "support_no_loading", true);

        int temp = ConfigManager.getInstance().getConfigWithFlag("play_loading_config", "loading_threshold_time", 1500);
        // Zero or negative values fall back to the default, e.g. a configured -1 gives 1500.
        loadingThresholdTime = temp > 0 ? temp : 1500;

        temp = ConfigManager.getInstance().getConfigWithFlag("play_loading_config", "check_threshold_time", 1000);
        checkThresholdTime = temp > 0 ? temp : 1000;

        temp = ConfigManager.getInstance().getConfigWithFlag("play_loading_config", "in_threshold_count", 7);
        inThresholdCount = temp > 0 ? temp : 7;

        TVCommonLog.i("PlayLoadingConfig", "readServerConfig: supportNoLoading=" + supportNoLoading + ", inThresholdCount=" + inThresholdCount
                                      + ", loadingThresholdTime=" + loadingThresholdTime + ", checkThresholdTime=" + checkThresholdTime );
    }

}
