package logo.data;

import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

/**
 * Whether the static logo may be drawn on a hardware canvas of the logo surface.
 */
public class HardwareCanvasSupport {

    /**
     * True when the player config enables hardware logo drawing and the system has
     * SurfaceHolder.lockHardwareCanvas (API 23 and up).
     */
    public static boolean isSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return TVKMediaPlayerConfig.PlayerConfig.enable_logo_draw_hardware.getValue().booleanValue();
    }
}
