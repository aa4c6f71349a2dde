package com.tencent.qqlivetv.arch.home.dataserver;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

/**
 * Decides whether the home navigation tips may show: they are switched on by the
 * "home_navigation_tips" config ("1") and show once per install, recorded in MMKV.
 */
public class NavigationTipsManager {
    private static final String KEY_SHOWN = "home_navigation_tips_shown";

    private static final NavigationTipsManager INSTANCE = new NavigationTipsManager();

    private NavigationTipsManager() {
    }

    public static NavigationTipsManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return "1".equals(ConfigManager.getInstance().getConfig("home_navigation_tips", "0"));
    }

    public boolean hasShown() {
        return MmkvUtils.getBool(KEY_SHOWN, false);
    }

    public void markShown() {
        MmkvUtils.setBoolean(KEY_SHOWN, true);
    }
}
