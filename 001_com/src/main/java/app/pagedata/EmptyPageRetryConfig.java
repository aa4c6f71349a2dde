package app.pagedata;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Maximum retry count for an empty page; a positive config value replaces the default.
 */
public class EmptyPageRetryConfig {
    private static int maxRetryCount = 1;

    /**
     * Reads the config each call; zero or negative leaves the previous value, so once raised the
     * count never drops back to 1.
     */
    public static int refreshRetryCount() {
        int retryCount = ConfigManager.getInstance().getConfigIntValue("empty_page_max_retry_count", 0);
        if (retryCount > 0) {
            maxRetryCount = retryCount;
        }
        return maxRetryCount;
    }
}
