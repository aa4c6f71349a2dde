package ad2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Limits how often a definition tip is shown, keeping per-definition and per-type counters in
 * MMKV.
 */
public class DefinitionTips {
    // set when the cached rules must be rebuilt from config
    private static volatile boolean enabled = true;
    /**
     * Definition key to its rules indexed by type.
     */
    private static final Map<String, SparseArray<DefinitionRule>> rules = new HashMap();

    static class DefinitionRule {
        String defKey;
        int durationDays = -1;
        int maxTimes = -1;
        int type;

        DefinitionRule() {
        }

        @Override
        public String toString() {
            return "def=" + this.defKey + ";type=" + this.type + ";duration=" + this.durationDays + ";maxTimes=" + this.maxTimes;
        }
    }

    public static long currentTimeSync() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private static int daysBetween(long j, long j2) {
        // 86,400,000 ms per day, truncated, so 47 hours counts as 1 day; argument order does not
        // matter.
        return (int) (Math.abs(j2 - j) / 86400000);
    }

    private static String dateKey(String str, int i) {
        return "def_risk_" + str + "_" + i + "_date";
    }

    private static Map<String, SparseArray<DefinitionRule>> loadRules() {
        if (!enabled) {
            return rules;
        }
        // Cleared before reading, so a missing or invalid config leaves no rules and returns null.
        // enabled stays true, so the next call retries.
        rules.clear();
        JSONObject readConfigJson = readConfigJson();
        if (readConfigJson == null) {
            return null;
        }
        Iterator<String> keys = readConfigJson.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            // Each value is "rule|rule" with rule "type;durationDays;maxTimes". For example,
            // "1;7;3" gives type 1, shown at most 3 times, with the count reset once the first
            // showing is over 7 days old.
            String optString = readConfigJson.optString(next);
            if (!TextUtils.isEmpty(optString)) {
                SparseArray<DefinitionRule> parseRules = parseRules(next, optString);
                if (parseRules != null) {
                    rules.put(next, parseRules);
                }
            }
        }
        enabled = false;
        return rules;
    }

    private static DefinitionRule findRule(String str, int i) {
        SparseArray<DefinitionRule> sparseArray;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<String, SparseArray<DefinitionRule>> loadRules = loadRules();
        if (loadRules == null || (sparseArray = loadRules.get(str)) == null) {
            return null;
        }
        return sparseArray.get(i);
    }

    private static JSONObject readConfigJson() {
        String config = ConfigManager.getInstance().getConfig("def_risk_cfg", "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException unused) {
            TVCommonLog.e("DefinitionTipsUtils", "JSONException openDefJson: " + config);
            return null;
        }
    }

    public static void reset() {
        enabled = true;
    }

    public static boolean showTip(String str, int i, String str2) {
        return showTipIfNeeded(str, i, str2, true);
    }

    private static boolean tryShowTip(String str, int i, String str2, boolean z) {
        // Default cap of 5 applies only to uhd type -1; any configured rule overrides it, even
        // with -1.
        int maxTimes = getMaxTimes(str, i);
        DefinitionRule findRule = findRule(str, i);
        if (findRule != null) {
            maxTimes = findRule.maxTimes;
        }
        String dateKey = dateKey(str, i);
        String timesKey = timesKey(str, i);
        int i2 = MmkvUtils.getInt(timesKey, 0);
        TVCommonLog.i("DefinitionTipsUtils", "timesPrompted: " + i2 + ", maxTimes: " + maxTimes);
        // maxTimes of 0 or less means no limit.
        if (maxTimes > 0 && i2 >= maxTimes) {
            if (findRule != null && findRule.durationDays > 0) {
                long j = MmkvUtils.getLong(dateKey, 0);
                // Strictly greater: with 7 days the counter resets only after 8 full days. A
                // stored date of 0 never resets it.
                if (j > 0 && daysBetween(j, DefinitionTips.currentTimeSync()) > findRule.durationDays) {
                    i2 = 0;
                }
            }
            if (i2 > 0) {
                return false;
            }
        }
        // The date is stored only on the first showing of a cycle, so the window counts from the
        // first tip, not the last.
        if (i2 == 0) {
            MmkvUtils.setLong(dateKey, DefinitionTips.currentTimeSync());
        }
        // The count rises even when z is false, and true is returned before the toast is actually
        // shown.
        MmkvUtils.setInt(timesKey, i2 + 1);
        if (z) {
            ThreadPoolUtils.postRunnableOnMainThread(() -> showToast(str2));
        }
        return true;
    }

    private static String timesKey(String str, int i) {
        return "def_risk_" + str + "_" + i + "_times";
    }

    private static void showToast(String str) {
        TipsToastManager.getInstance().showText(str);
    }

    public static boolean showTipIfNeeded(String str, int i, String str2, boolean z) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return false;
        }
        return tryShowTip(str, i, str2, z);
    }

    private static int getMaxTimes(String str, int i) {
        if (i == -1 && TextUtils.equals(str, "uhd")) {
            return 5;
        }
        return -1;
    }

    // rule format: type;durationDays;maxTimes
    private static DefinitionRule parseRule(String str, String str2) {
        // Trailing empty parts are dropped, so ";;" yields length 0 and no rule.
        String[] split = str2.split(";");
        if (split.length == 0) {
            return null;
        }
        DefinitionRule definitionRule = new DefinitionRule();
        definitionRule.defKey = str;
        try {
            definitionRule.type = Integer.parseInt(split[0]);
            if (split.length > 1) {
                definitionRule.durationDays = Integer.parseInt(split[1]);
            }
            if (split.length > 2) {
                definitionRule.maxTimes = Integer.parseInt(split[2]);
            }
            return definitionRule;
        } catch (NumberFormatException unused) {
            TVCommonLog.e("DefinitionTipsUtils", "NumberFormatException: " + str2);
            return null;
        }
    }

    private static SparseArray<DefinitionRule> parseRules(String str, String str2) {
        String[] split = str2.split("\\|");
        SparseArray<DefinitionRule> sparseArray = new SparseArray<>();
        for (String str3 : split) {
            if (!TextUtils.isEmpty(str3)) {
                DefinitionRule parseRule = parseRule(str, str3);
                if (parseRule != null) {
                    // A later rule with the same type replaces an earlier one.
                    sparseArray.put(parseRule.type, parseRule);
                }
            }
        }
        return sparseArray;
    }
}
