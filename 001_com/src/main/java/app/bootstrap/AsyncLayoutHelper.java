/*
 * Starts asynchronous inflation of a preset layout and style, and reads the config flags that gate
 * it; both flags default to false.
 */
package app.bootstrap;

import android.content.Context;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.asynclayout.AsyncInflateManager;

public class AsyncLayoutHelper {

    public static void initAsyncInflate(Context context) {
        AsyncInflateManager.InflateItem inflateItem = new AsyncInflateManager.InflateItem(
                R.style.asyncInflateStyle, ResourceIds2.asyncInflateLayout, -19, null);
        AsyncInflateManager.getInstance().asyncInflate(context, inflateItem);
    }

    public static boolean isAsyncInflateEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("layout_async_inflate", "enable", false);
    }

    /**
     * The home flag counts only when the general flag is also on, so both must be true in config.
     */
    public static boolean isAsyncInflateHomeEnabled() {
        if (!isAsyncInflateEnabled()) {
            return false;
        }
        return ConfigManager.getInstance().getConfigWithFlag("layout_async_inflate", "home", false);
    }
}
