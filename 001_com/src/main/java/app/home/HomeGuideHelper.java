/*
 * Static helpers for the home left-nav guide. They hold the chosen guide place id in memory, read
 * its config defaults, and map remote-control key codes to guide tab types and item indexes. They
 * also decide whether a new guide place id should be fetched. shouldRequestGuide reads a period in
 * days from config, compares the synced clock with a timestamp kept in MMKV, and rewrites that
 * timestamp whenever it answers yes.
 */
package app.home;

import android.view.KeyEvent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

import app.keys.KeyEventUtils2;

import java.util.Arrays;
import java.util.List;

public class HomeGuideHelper {

    private static final String TAG = "HomeGuideHelper";

    /**
     * Empty until setGuidePlaceId is called; being a static field, it is lost when the process
     * ends.
     */
    private static String guidePlaceId = "";

    private static final List<Integer> guideTypeIds = Arrays.asList(
            19, // 上键
            20, // 下键
            21, // 左键
            22  // 右键
    );

    /**
     * 获取已设置的引导位置 id
     */
    public static String getGuidePlaceId() {
        return guidePlaceId;
    }

    public static String getConfigGuidePlaceId(){
        return ConfigManager.getInstance().getConfig("left_nav_home_guide_place_id", "6");
    }

    public static int getPullGuidePeriod(){
        // Period in days: -1 turns requests off and 0 requests every time, as handled in
        // shouldRequestGuide.
        return ConfigManager.getInstance().getConfigIntValue("left_nav_home_pull_guide_period", 30);
    }

    public static void setGuidePlaceId(String placeId) {
        HomeGuideHelper.guidePlaceId = placeId;
    }

    /**
     * Has a side effect: each true result stores the current time, so the next window starts from
     * this call.
     */
    private static boolean isPeriodElapsed(int period) {
        long currentTimeSync = RenbeLixManager.getInstance().getCurrentTimeSync();
        long lastGuideShowTimestamp = MmkvUtils.getLong("left_nav_home_guide_show_timestamp", 0);
        // A stored 0 means no guide has been recorded yet, so the first call counts as elapsed.
        if (lastGuideShowTimestamp == 0) {
            TVCommonLog.i(TAG, "first get left_nav_home_guide_place_id");
            MmkvUtils.setLong("left_nav_home_guide_show_timestamp", currentTimeSync);
            return true;
        }

        // The 24L keeps the product in long: for the default 30 days it is 2,592,000,000 ms, which
        // would overflow int.
        long periodMillis = period * 24L * 60 * 60 * 1000;
        if (currentTimeSync - lastGuideShowTimestamp >= periodMillis) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "new period, need get left_nav_home_guide_place_id");
            }

            MmkvUtils.setLong("left_nav_home_guide_show_timestamp", currentTimeSync);
            return true;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "old period, do not get left_nav_home_guide_place_id");
        }

        return false;
    }

    public static boolean isSupportedType(int keyEvent) {
        // Only the four D-pad codes 19 to 22 pass; confirm, back and menu do not, although
        // mapGuideTabType maps them.
        return guideTypeIds.contains(keyEvent);
    }

    /**
     * 根据原始的KeyEvent,映射为引导类型
     * @param keyCode KeyEvent
     * @return 引导类型
     */
    public static int mapGuideTabType(int keyCode) {
        // Confirm and back are checked through KeyEventUtils2 before the fixed key codes; a key
        // matched by none returns 0.
        if (KeyEventUtils2.isConfirmKey(keyCode)) {
            // 确定键
            return 1;
        } else if (KeyEventUtils2.isBackKey(keyCode)) {
            // 返回键
            return 3;
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            // 菜单键
            return 2;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // 上键
            return 4;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // 下键
            return 5;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // 左键
            return 6;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 右键
            return 7;
        }
        return 0;
    }

    public static int mapGuideItemIndex(int keyCode) {
        int index = 0;
        // Item indexes use a different numbering from mapGuideTabType: down (20) gives tab type 5
        // but item index 3. Keys other than the D-pad return 0.
        switch (keyCode) {
            case 19:
                // 上键
                index = 4;
                break;
            case 20:
                index = 3;
                break;
            case 21:
                 // 左键
                index = 5;
                break;
            case 22:
                 // 右键
                index = 6;
                break;
        }
        return index;
    }

    public static boolean shouldRequestGuide() {
        int period = getPullGuidePeriod();

        // -1 turns requests off without touching the stored timestamp, and 0 always requests; only
        // other periods reach isPeriodElapsed.
        if (period == -1) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "period = " + period + ", do not get left_nav_home_guide_place_id");
            }
            return false;
        }

        if (period == 0) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "period = 0, default get left_nav_home_guide_place_id");
            }
            return true;
        }

        boolean result = isPeriodElapsed(period);
        if (result) {
            TVCommonLog.i(TAG, "need get left_nav_home_guide_place_id");
        }
        return result;
    }
}
