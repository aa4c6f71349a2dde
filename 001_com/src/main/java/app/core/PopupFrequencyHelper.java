/*
 * Decides whether the push popup limit is reached: two stored show counts are added and compared
 * with a configured limit, which defaults to 2. isPopupEnabled returns false in every case.
 */
package app.core;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

/**
 * 推送窗口的频率控制
 */

public class PopupFrequencyHelper {
    public static boolean isPopupEnabled() {
        return false;
    }

    public static int getLinkDailyLimit() {
        return ConfigManager.getInstance().getConfigWithFlag(MODULE_NAME, KEY_DAILY_LIMIT, 2);
    }

    public static boolean isDailyLimitReached() {
        int showInTips = MmkvUtils.getInt("push_tips_show_times", 0);
        int showInLink = MmkvUtils.getInt("POPUP_SHOWED_COUNT", 0);
        // For example, 1 tips show plus 1 link show gives 2, which reaches the default limit.
        int overLimit = showInLink + showInTips;
        return overLimit >= getLinkDailyLimit();
    }

    private static final String MODULE_NAME = "popup_frequency_cfg";
    private static final String KEY_DAILY_LIMIT = "link_daily_limit";
}
