/*
 * Produces default subtitle layout values sized against the screen's longer side, which
 * maxScreenSide measures and caches. defaults falls back to 1920 when the side is unknown. It then
 * derives contentWidth as that side minus 200; for example, 1920 gives 1720.
 */
package screen;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import util.LogUtil;

public class ScreenConfig {

    private static int cachedMaxSide = 0;

    public static SubtitleStyle defaults() {
        SubtitleStyle defaultConfig = new SubtitleStyle();
        int maxSide = maxScreenSide(TVKCommParams.getApplicationContext());
        defaultConfig.maxSide = maxSide;
        defaultConfig.sizeA = 24;
        defaultConfig.sizeB = 16;
        defaultConfig.sizeC = 36;
        defaultConfig.sizeD = 12;
        defaultConfig.sizeE = 60;
        defaultConfig.sizeF = 100;
        defaultConfig.sizeG = 100;

        // The fallback replaces a zero left by a failed or missing measurement. It must run before
        // contentWidth is derived from maxSide.
        if (maxSide <= 0) {
            defaultConfig.maxSide = 1920;
        }
        defaultConfig.contentWidth = defaultConfig.maxSide - 200;
        defaultConfig.paddingA = 30;
        defaultConfig.paddingB = 60;
        defaultConfig.paddingC = 60;
        return defaultConfig;
    }

    public static int maxScreenSide(Context context) {
        // Zero means the side has not been measured or the measurement failed, so a failure is
        // measured again on the next call.
        if (cachedMaxSide != 0) {
            return cachedMaxSide;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width, height;
            // On API 30 and later the window bounds come from WindowMetrics; older versions read
            // the default display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                width = metrics.getBounds().width();
                height = metrics.getBounds().height();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            }
            // Keeps the longer side whatever the orientation; for example, 1080 x 1920 gives 1920.
            int max = Math.max(height, width);
            cachedMaxSide = max;
            return cachedMaxSide;
        } catch (Throwable e) {
            LogUtil.error("TVKPlayer", e);
        }
        return cachedMaxSide;
    }
}
