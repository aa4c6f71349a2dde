package com.tencent.qqlivetv.model.mode;

/**
 * Holds the home page's display mode. Mode 0 is the channel home with the top menu, the only
 * mode HomeActivity builds; HomeActivity rebuilds its fragment when the mode differs on resume.
 */
public class HomeModeManager {
    public static final int MODE_NORMAL = 0;

    private static final HomeModeManager INSTANCE = new HomeModeManager();

    private volatile int mode = MODE_NORMAL;

    private HomeModeManager() {
    }

    public static HomeModeManager getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }
}
