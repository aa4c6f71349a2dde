/*
 * Limits how often a pay panel may be shown. It keeps the epoch day of each past show, stored as a
 * JSON array in MMKV, and checks these against daily and weekly caps from a remote config. Records
 * load when the singleton is first created. recordShow appends today, trims old days and saves,
 * while canShowPanel reads the same list and also refuses a second show for the same cid on the
 * same top activity. The default config applies until loadConfig runs.
 */
package pay.panel;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PreAdPayPanelRecord {
    /**
     * One epoch day per recorded show, appended in time order; pruneOldRecords relies on that
     * order to drop old entries from the front.
     */
    public List<Integer> showTimestamps = new ArrayList<>();
    private PreAdConfig config = PreAdConfig.createDefault();
    private ShownRecord lastShown;

    public static PreAdPayPanelRecord getInstance() {
        return PreAdPayPanelRecordHolder.instance;
    }

    private int countWeeklyShows() {
        int count = 0;
        int today = TvVideoUtils.getEpochDay();
        for (Integer showDay : showTimestamps) {
            // Counts the last seven days including today: with today at 100, day 94 counts and day
            // 93 does not.
            if (today - showDay < 7) {
                count++;
            }
        }
        return count;
    }

    private int countDailyShows() {
        int count = 0;
        int today = TvVideoUtils.getEpochDay();
        for (Integer showDay : showTimestamps) {
            if (today == showDay) {
                count++;
            }
        }
        return count;
    }


    private void pruneOldRecords() {
        // 剔除7天以前的记录
        int today = TvVideoUtils.getEpochDay();
        List<Integer> copy = new ArrayList<>(showTimestamps);
        int index = 0;
        // Skips leading entries that are seven or more days old and stops at the first recent one.
        while (index < copy.size() && today - copy.get(index) >= 7) {
            index++;
        }
        // The result is a view backed by the new copy, not the previous list.
        showTimestamps = copy.subList(index, copy.size());
    }


    public boolean canShowPanel(String cid) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.w("PreAdPayPanelRecord", "canShowPreAdPayPanel: empty cid");
            return false;
        }
        // A null top activity skips the same-page check; recordShow stores -1 as the hash when no
        // activity existed.
        if (lastShown != null) {
            Activity activity = FrameManager.getInstance().getTopActivity();
            if (activity != null && lastShown.activityHash == activity.hashCode()
                    && TextUtils.equals(cid, lastShown.cid)) {
                TVCommonLog.w("PreAdPayPanelRecord", "canShowPreAdPayPanel: has shown pay panel in this page");
                return false;
            }
        }
        int dailyShows = countDailyShows();
        // Under the default config both limits are 0, so this check fails for any count and
        // nothing may show until loadConfig supplies higher limits.
        if (dailyShows >= config.dailyLimit) {
            TVCommonLog.i("PreAdPayPanelRecord", "over daily show count: " + dailyShows);
            return false;
        }
        int weeklyShows = countWeeklyShows();
        if (weeklyShows >= config.weeklyLimit) {
            TVCommonLog.i("PreAdPayPanelRecord", "over weekly show count: " + weeklyShows);
            return false;
        }
        return true;
    }


    public long getNoInteractTimeLimit() {
        return config.noInteractTimeLimit;
    }


    public void loadRecords() {
        String timestamps = MmkvUtils.getString("mmkv_pre_ad_pay_panel_record_key", "");
        if (TextUtils.isEmpty(timestamps)) {
            return;
        }
        List<Integer> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(timestamps);
            for (int i = 0; i < jsonArray.length(); i++) {
                //直接把的对应的字符解析添加到list中即可
                result.add(jsonArray.optInt(i));
            }
        } catch (JSONException e) {
            TVCommonLog.w("PreAdPayPanelRecord", "loadMMKV: " + e);
        }
        // Runs even after a parse error, and since the JSONArray constructor throws before
        // anything is added, malformed stored text leaves the list empty.
        showTimestamps.clear();
        showTimestamps.addAll(result);
        pruneOldRecords();
    }

    /**
     * 记录一次面板展示
     */
    public void recordShow(String cid) {
        Activity activity = FrameManager.getInstance().getTopActivity();
        int hash = activity == null ? -1 : activity.hashCode();
        lastShown = new ShownRecord(cid, hash);
        // The day is added, then the list is trimmed and saved so the stored array matches memory.
        showTimestamps.add(TvVideoUtils.getEpochDay());
        pruneOldRecords();
        saveRecords();
    }

    /**
     * 加载配置
     */
    public void loadConfig() {
        String jsonString = ConfigManager.getInstance().getConfig("pre_ad_pay_panel_config");
        TVCommonLog.isDebug();
        // parseConfig falls back to the default config when the JSON parses to null.
        config = PreAdConfig.parseConfig(jsonString);
    }

    public void saveRecords() {
        List<Integer> copy = new ArrayList<>(showTimestamps);
        JSONArray jsonArray = new JSONArray();
        for (Integer integer : copy) {
            jsonArray.put(integer.intValue());
        }
        MmkvUtils.setString("mmkv_pre_ad_pay_panel_record_key", jsonArray.toString());
    }


    private PreAdPayPanelRecord() {
        loadRecords();
    }

    private static final class PreAdPayPanelRecordHolder {
        public static final PreAdPayPanelRecord instance = new PreAdPayPanelRecord();
    }

    private static class ShownRecord {
        String cid;
        int activityHash;

        public ShownRecord(String cid, int activityHash) {
            this.cid = cid;
            this.activityHash = activityHash;
        }
    }

    private static class PreAdConfig {
        public PreAdConfig(int dailyLimit, int weeklyLimit, long noInteractTimeLimit) {
            this.dailyLimit = dailyLimit;
            this.weeklyLimit = weeklyLimit;
            this.noInteractTimeLimit = noInteractTimeLimit;
        }

        /**
         * The fallback allows 0 daily and 0 weekly shows, with 5000 as the value
         * getNoInteractTimeLimit returns.
         */
        public static PreAdConfig createDefault() {
            return new PreAdConfig(
                    0,
                    0,
                    5000
            );
        }

        public static PreAdConfig parseConfig(String jsonString) {
            PreAdConfig config = (PreAdConfig) JsonParser.parseData(jsonString, PreAdConfig.class);
            return config != null ? config : createDefault();
        }

        @SerializedName("daily_show_count")
        public int dailyLimit = 0;
        @SerializedName("weekly_show_count")
        public int weeklyLimit = 0;
        @SerializedName("no_interact_time_limit")
        public long noInteractTimeLimit = 0;

    }
}
