/*
 * Decides whether to lower the playback definition during a configured daily traffic window and
 * records each time that happens. The "traffic_spike_config" JSON is parsed lazily into VIP and
 * non-VIP items on the first isInTrafficWindow call, and the persisted switch times are loaded
 * into switchTimes at the same point. resolveSpikeDef returns the configured definition only when
 * four things hold: the clock is in the window, the requested definition compares above it, the
 * persisted can-decrease flag is true, and the newest switch is outside the limit days.
 * processSwitchDef records a switch and persists the list as a comma-separated string. All state
 * is static; resetEnabled forces a reload, and resetSmallWindowDef forces a re-read.
 */
package ad2;

import android.text.TextUtils;

import app.traffic.TrafficSpikeConfigItem;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.DefinitionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSpikeUtils {
    /**
     * Three states: null means not loaded yet, and FALSE is also set when the config is missing or
     * malformed.
     */
    private static volatile Boolean enabled = null;
    /**
     * Assigned only when the config parses with enable true. The readers run only after
     * isInTrafficWindow returned true, which requires that.
     */
    private static TrafficSpikeConfigItem vipConfig;
    private static TrafficSpikeConfigItem nonVipConfig;
    /**
     * Switch timestamps from getCurrentTimeSync, with the last element as the newest switch.
     */
    private static final ArrayList<Long> switchTimes = new ArrayList<>();
    /**
     * Null means not read yet. An empty result is cached as "" and is not re-read until
     * resetSmallWindowDef.
     */
    private static String smallWindowDef = null;

    /**
     * Returns intervalDays for the user's tier. isWithinLimitDays compares against it, and a value
     * of 1 selects consecutive-day counting in processSwitchDef.
     */
    private static int getDailyLimit() {
        if (isVip())
            return vipConfig.intervalDays;
        return nonVipConfig.intervalDays;
    }

    public static String getSmallWindowDef() {
        if (smallWindowDef == null)
            smallWindowDef = ConfigManager.getInstance().getConfigWithFlag("limit_def_config", "small_window_def", "");
        return smallWindowDef;
    }

    private static String getSpikeDef() {
        if (isVip())
            return vipConfig.defName;
        return nonVipConfig.defName;
    }

    public static String resolveSpikeDef(String def) {
        String trafficSpikeDef;
        if (shouldDecreaseDef(def)) {
            trafficSpikeDef = getSpikeDef();
            TVCommonLog.i("TrafficSpikeUtils", "getTrafficSpikeDef def: " + def + "; trafficSpikeDef: " + trafficSpikeDef);
            return trafficSpikeDef;
        }
        return def;
    }

    /**
     * Number of recorded switches at which processSwitchDef sets the can-decrease flag to false.
     */
    private static int getSpikeWindowCount() {
        if (isVip())
            return vipConfig.switchDefMaxDays;
        return nonVipConfig.switchDefMaxDays;
    }

    /**
     * The stored switch times replace the list, so a reload after resetEnabled does not add them
     * again.
     */
    private static void loadConfig() {
        String trafficSpikeConfigStr = ConfigManager.getInstance().getConfig("traffic_spike_config");
        TVCommonLog.i("TrafficSpikeUtils", "trafficSpikeConfig: " + trafficSpikeConfigStr);
        // An empty config disables the feature; otherwise parseConfig sets enabled from "enable",
        // or to FALSE on a JSON error.
        if (TextUtils.isEmpty(trafficSpikeConfigStr))
            enabled = Boolean.FALSE;
        else
            parseConfig(trafficSpikeConfigStr);
        switchTimes.clear();
        String trafficSpikeSwitchDefTime = MmkvUtils.getString("traffic_spike_switch_def_time", "");
        TVCommonLog.i("TrafficSpikeUtils", "init trafficSpikeSwitchDefTime: " + trafficSpikeSwitchDefTime);
        if (!TextUtils.isEmpty(trafficSpikeSwitchDefTime)) {
            String[] timeStrArray = trafficSpikeSwitchDefTime.split(",");
            if (timeStrArray != null && timeStrArray.length > 0) {
                for (String timeStr : timeStrArray) {
                    // Order is kept, so the newest stored time stays last for isRecentSpike.
                    switchTimes.add(ValueCastUtil.parseLong(timeStr));
                }
            }
        }
    }

    private static boolean shouldDecreaseDef(String def) {
        // The && order matters. isInTrafficWindow loads the config first, and the later checks
        // read vipConfig or nonVipConfig, which exist only when it returned true.
        return isInTrafficWindow() && DefinitionUtils.compareDefinition(def, getSpikeDef()) > 0 && MmkvUtils.getBool("traffic_spike_def_can_decrease", true) && !isRecentSpike();
    }

    public static boolean hasSmallWindowDef() {
        return !TextUtils.isEmpty(getSmallWindowDef());
    }

    private static boolean isSameDay(Long time, long sysTime) {
        // 时间差小于一天
        if ((Math.abs(time - sysTime)) > 24 * 60 * 60 * 1000) {
            return false;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time.longValue());
        int lastYear = instance.get(Calendar.YEAR);
        int lastMonth = instance.get(Calendar.MONTH);
        int lastDay = instance.get(Calendar.DAY_OF_MONTH);

        instance.setTimeInMillis(sysTime);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        return day == lastDay && month == lastMonth && year == lastYear;
    }

    private static boolean isTodayTime(long time) {
        long sysTimeMills = RenbeLixManager.getInstance().getCurrentTimeSync();
        return isSameDay(time, sysTimeMills);
    }

    private static boolean isWithinLimitDays(long time) {
        long sysTimeMills = RenbeLixManager.getInstance().getCurrentTimeSync();
        // Counts whole days by integer division of the absolute difference. Times 36 hours apart
        // give 1, which is below a limit of 2 but not below a limit of 1.
        return (Math.abs(sysTimeMills - time)) / (24 * 60 * 60 * 1000) < getDailyLimit();
    }

    private static boolean isYesterday(long time) {
        // Moves the clock back 24 hours and checks whether time falls on that calendar day.
        long sysTimeMills = RenbeLixManager.getInstance().getCurrentTimeSync() - 24 * 60 * 60 * 1000;
        return isSameDay(time, sysTimeMills);
    }

    private static boolean isInTrafficWindow() {
        if (enabled == null)
            loadConfig();
        if (enabled != null && enabled) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
            int curHour = instance.get(Calendar.HOUR_OF_DAY);
            int curMinute = instance.get(Calendar.MINUTE);
            // Minutes since midnight: 20:30 gives 1230.
            long currentTime = TimeUnit.HOURS.toMinutes(curHour) + curMinute;
            long trafficStartTime, trafficEndTime;
            if (isVip()) {
                trafficStartTime = TimeUnit.HOURS.toMinutes(vipConfig.startHour) + vipConfig.startMinute;
                trafficEndTime = TimeUnit.HOURS.toMinutes(vipConfig.endHour) + vipConfig.endMinute;
            } else {
                trafficStartTime = TimeUnit.HOURS.toMinutes(nonVipConfig.startHour) + nonVipConfig.startMinute;
                trafficEndTime = TimeUnit.HOURS.toMinutes(nonVipConfig.endHour) + nonVipConfig.endMinute;
            }
            TVCommonLog.i("TrafficSpikeUtils", "currentMinuteTime: " + currentTime + "; trafficStartMinute: " + trafficStartTime + "; trafficEndMinute: " + trafficEndTime);
            // Start is inclusive and end exclusive; a 19:00–23:00 window matches minutes 1140
            // through 1379.
            return (currentTime >= trafficStartTime) && (currentTime < trafficEndTime);
        }
        return false;
    }

    private static boolean isRecentSpike() {
        // Only the newest switch is checked against the limit days.
        return switchTimes.size() > 0 && isWithinLimitDays(switchTimes.get(switchTimes.size() - 1));
    }

    private static boolean isVip() {
        return UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
    }

    public static void processSwitchDef() {
        if (isInTrafficWindow() && MmkvUtils.getBool("traffic_spike_def_can_decrease", true)) {
            // With a one-day interval the list counts switches on consecutive days. A second
            // switch today replaces today's entry, yesterday's entry is kept, and an older one
            // clears the list. For example, with a stored entry from yesterday, adding today gives
            // size 2; if switchDefMaxDays is 2, the flag goes false and blocks later decreases.
            if (getDailyLimit() == 1) {
                if (switchTimes.size() > 0) {
                    long lastTimeDef = switchTimes.get(switchTimes.size() - 1);
                    if (isTodayTime(lastTimeDef)) {
                        switchTimes.remove(switchTimes.size() - 1);
                    } else if (!isYesterday(lastTimeDef)) {
                        switchTimes.clear();
                    }
                }
                switchTimes.add(RenbeLixManager.getInstance().getCurrentTimeSync());
                if (switchTimes.size() >= getSpikeWindowCount()) {
                    TVCommonLog.i("TrafficSpikeUtils", "set TRAFFIC_SPIKE_DEF_CAN_DECREASE false");
                    MmkvUtils.setBoolean("traffic_spike_def_can_decrease", false);
                }
            } else {
                // Other intervals keep only the newest time, which isRecentSpike compares against
                // the limit.
                switchTimes.clear(); // 只有一个
                switchTimes.add(RenbeLixManager.getInstance().getCurrentTimeSync());
            }
            // Joined with commas to match the split in loadConfig.
            StringBuilder trafficSpikeSwitchDefTime = new StringBuilder();
            for (int i = 0; i < switchTimes.size(); i++) {
                trafficSpikeSwitchDefTime.append(switchTimes.get(i));
                if (i < switchTimes.size() - 1)
                    trafficSpikeSwitchDefTime.append(",");
            }

            TVCommonLog.i("TrafficSpikeUtils", "TRAFFIC_SPIKE_SWITCH_DEF_TIME: " + trafficSpikeSwitchDefTime.toString());
            MmkvUtils.setString("traffic_spike_switch_def_time", trafficSpikeSwitchDefTime.toString());
        } else {
            TVCommonLog.i("TrafficSpikeUtils", "processSwitchDef return");
        }
    }

    public static void resetSmallWindowDef() {
        smallWindowDef = null;
    }

    public static void resetEnabled() {
        // The next isInTrafficWindow call reloads the config and the switch times from storage.
        enabled = null;
    }

    private static void parseConfig(String configStr) {
        try {
            JSONObject configJson = new JSONObject(configStr);
            // A missing "enable" counts as false. A disabled config returns before the items are
            // built, so earlier items are left in place.
            enabled = configJson.optBoolean("enable", false);
            if (!enabled)
                return;
            vipConfig = new TrafficSpikeConfigItem();
            vipConfig.parseFrom(configJson);
            // nonVipConfig is built from vipConfig while vipConfig still holds only top-level
            // values. The "vip" and "non_vip" objects then apply per-tier values on top.
            nonVipConfig = new TrafficSpikeConfigItem(vipConfig);
            JSONObject vipJson = configJson.optJSONObject("vip");
            if (vipJson != null)
                vipConfig.parseFrom(vipJson);
            JSONObject nonVipJson = configJson.optJSONObject("non_vip");
            if (nonVipJson != null)
                nonVipConfig.parseFrom(nonVipJson);

            TVCommonLog.i("TrafficSpikeUtils", "sVipConfigItem: " + vipConfig.toString());
            TVCommonLog.i("TrafficSpikeUtils", "sNonVipConfigItem: " + nonVipConfig.toString());
        } catch (JSONException e) {
            TVCommonLog.e("TrafficSpikeUtils", "isTrafficSpike JSONException : " + configStr);
            // A parse error disables the feature until resetEnabled triggers a reload.
            enabled = Boolean.FALSE;
        }
    }
}
