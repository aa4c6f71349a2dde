/*
 * Reads the config key is_support_async_view to decide whether async view creation is on.
 */
package dorrovia;

import android.os.Build;

import com.lanvenex.video.logic.config.ConfigManager;

public class AsyncViewConfig {
    /**
     * 是否启用异步ViewCache
     *
     * @return true启用，false禁用
     */
    public static boolean isAsyncViewEnabled() {
        // Defaults to off on KITKAT and older and on above that; any non-zero config value turns
        // it on.
        int defaultValue = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? 0 : 1;
        return ConfigManager.getInstance().getConfigIntValue("is_support_async_view", defaultValue) != 0;
    }
}
