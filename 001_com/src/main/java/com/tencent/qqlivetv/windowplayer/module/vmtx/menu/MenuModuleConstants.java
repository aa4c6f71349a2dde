/*
 * Holds the menu's timing constants, the annotation for show-reason parameters, and a lookup from
 * numeric codes to PlayMenuID values.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class MenuModuleConstants {
    static final long SHOW_DELAY_MS = TimeUnit.MILLISECONDS.toMillis(300);

    /**
     * SOURCE retention means the annotation is dropped after compilation; it only marks int reason
     * parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MenuShowReason {
    }

    /**
     * 8000 ms; restartAutoHide waits this long before hiding the menu.
     */
    static final long AUTO_HIDE_DELAY_MS = TimeUnit.SECONDS.toMillis(8);
    public static final long DEFAULT_DELAY_MS = TimeUnit.MILLISECONDS.toMillis(300);

    /**
     * Only 0, 1, 3, 11, 12, 15, 24 and 32 map to a menu id; any other value, negative ones
     * included, returns null.
     */
    public static PlayMenuID toPlayMenuId(int i) {
        if (i == 0) {
            return PlayMenuID.EPISODE;
        } else if (i == 1) {
            return PlayMenuID.DEFINITION;
        } else if (i == 3) {
            return PlayMenuID.CIRCLE_MODE;
        } else if (i == 11) {
            return PlayMenuID.MORE;
        } else if (i == 12) {
            return PlayMenuID.PLAY_SPEED;
        } else if (i == 15) {
            return PlayMenuID.PLAY_FPS;
        } else if (i == 24) {
            return PlayMenuID.SOUND;
        } else if (i == 32) {
            return PlayMenuID.OTHER;
        } else {
            return null;
        }
    }
}
