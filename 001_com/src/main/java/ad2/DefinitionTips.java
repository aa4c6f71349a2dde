/*
 * Limits how often a definition tip is shown, for each pair of definition key and type. Rules come
 * from the def_risk_cfg JSON config; they are parsed on first use and cached in the rules map
 * until reset() asks for a rebuild. Show counts and the first-show time persist through MmkvUtils
 * under keys built by timesKey and dateKey. Calls run showTip, then showTipIfNeeded, then
 * tryShowTip. That last step finds the rule through findRule and loadRules, decides, updates the
 * stored counters and posts the toast.
 */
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

public class DefinitionTips {
    // set when the cached rules must be rebuilt from config
    private static volatile boolean enabled = true;
    /**
     * Maps each config key, which is a definition key, to its rules indexed by tip type.
     */
    private static final Map<String, SparseArray<DefinitionRule>> rules = new HashMap();

    /**
     * A field left at -1 was absent from the rule text; a maxTimes of -1 means no count limit.
     */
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
        // Whole days between two millisecond times, in either order, truncated; e.g. two times 1.9
        // days apart give 1.
        return (int) (Math.abs(j2 - j) / 86400000);
    }

    private static String dateKey(String defKey, int type) {
        return "def_risk_" + defKey + "_" + type + "_date";
    }

    /**
     * When the config is empty or not valid JSON, this returns null with enabled still true, so
     * every later lookup retries the read and finds no rule. Each JSON key becomes a definition
     * key whose string value holds its rules, and keys with empty values are skipped.
     */
    private static Map<String, SparseArray<DefinitionRule>> loadRules() {
        if (!enabled) {
            return rules;
        }
        rules.clear();
        JSONObject readConfigJson = readConfigJson();
        if (readConfigJson == null) {
            return null;
        }
        Iterator<String> keys = readConfigJson.keys();
        while (keys.hasNext()) {
            String next = keys.next();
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

    private static DefinitionRule findRule(String defKey, int type) {
        SparseArray<DefinitionRule> sparseArray;
        if (TextUtils.isEmpty(defKey)) {
            return null;
        }
        Map<String, SparseArray<DefinitionRule>> loadRules = loadRules();
        if (loadRules == null || (sparseArray = loadRules.get(defKey)) == null) {
            return null;
        }
        return sparseArray.get(type);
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
        // Only flips the flag; the rebuild happens on the next rule lookup.
        enabled = true;
    }

    public static boolean showTip(String defKey, int type, String tipText) {
        return showTipIfNeeded(defKey, type, tipText, true);
    }

    private static boolean tryShowTip(String defKey, int type, String tipText, boolean withToast) {
        // The built-in default is replaced by the rule's maxTimes whenever a rule exists, even
        // when that value is -1, which lifts the limit.
        int maxTimes = getMaxTimes(defKey, type);
        DefinitionRule findRule = findRule(defKey, type);
        if (findRule != null) {
            maxTimes = findRule.maxTimes;
        }
        String dateKey = dateKey(defKey, type);
        String timesKey = timesKey(defKey, type);
        int timesPrompted = MmkvUtils.getInt(timesKey, 0);
        TVCommonLog.i("DefinitionTipsUtils", "timesPrompted: " + timesPrompted + ", maxTimes: " + maxTimes);
        // Once the limit is reached, a positive durationDays lets the count restart after more
        // than that many whole days have passed since the first show. E.g. with rule "1;7;3",
        // after three shows the tip stays blocked until daysBetween reaches 8; it then shows again
        // and starts a new window.
        if (maxTimes > 0 && timesPrompted >= maxTimes) {
            if (findRule != null && findRule.durationDays > 0) {
                long firstShowTime = MmkvUtils.getLong(dateKey, 0);
                if (firstShowTime > 0 && daysBetween(firstShowTime, DefinitionTips.currentTimeSync()) > findRule.durationDays) {
                    timesPrompted = 0;
                }
            }
            if (timesPrompted > 0) {
                return false;
            }
        }
        // A count of 0 starts a new window, so the first-show time is stored now and later window
        // checks measure from it.
        if (timesPrompted == 0) {
            MmkvUtils.setLong(dateKey, DefinitionTips.currentTimeSync());
        }
        // The count rises even when withToast is false, and true is returned before the toast is actually
        // shown.
        MmkvUtils.setInt(timesKey, timesPrompted + 1);
        if (withToast) {
            // The toast is shown later on the main thread through a posted runnable.
            ThreadPoolUtils.postRunnableOnMainThread(() -> showToast(tipText));
        }
        return true;
    }

    private static String timesKey(String defKey, int type) {
        return "def_risk_" + defKey + "_" + type + "_times";
    }

    private static void showToast(String text) {
        TipsToastManager.getInstance().showText(text);
    }

    public static boolean showTipIfNeeded(String defKey, int type, String tipText, boolean withToast) {
        // An empty key or empty text returns false without touching the stored counts.
        if (TextUtils.isEmpty(defKey) || TextUtils.isEmpty(tipText)) {
            return false;
        }
        return tryShowTip(defKey, type, tipText, withToast);
    }

    private static int getMaxTimes(String defKey, int type) {
        // Only the uhd not-real-4K tip (type -1) has a built-in limit of 5; all other tips are
        // unlimited unless the config sets a limit.
        if (type == -1 && TextUtils.equals(defKey, "uhd")) {
            return 5;
        }
        return -1;
    }

    // rule format: type;durationDays;maxTimes
    private static DefinitionRule parseRule(String defKey, String ruleText) {
        // E.g. "1;7;3" gives type 1, 7 days and 3 times, while "2" gives type 2 with both limits
        // at -1; a non-numeric part drops the whole rule.
        String[] split = ruleText.split(";");
        if (split.length == 0) {
            return null;
        }
        DefinitionRule definitionRule = new DefinitionRule();
        definitionRule.defKey = defKey;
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
            TVCommonLog.e("DefinitionTipsUtils", "NumberFormatException: " + ruleText);
            return null;
        }
    }

    private static SparseArray<DefinitionRule> parseRules(String defKey, String rulesText) {
        // Rules are separated by '|', e.g. "1;7;3|-1;0;5" yields types 1 and -1. A later rule with
        // the same type replaces an earlier one, and an empty array comes back when nothing
        // parses.
        String[] split = rulesText.split("\\|");
        SparseArray<DefinitionRule> sparseArray = new SparseArray<>();
        for (String str3 : split) {
            if (!TextUtils.isEmpty(str3)) {
                DefinitionRule parseRule = parseRule(defKey, str3);
                if (parseRule != null) {
                    sparseArray.put(parseRule.type, parseRule);
                }
            }
        }
        return sparseArray;
    }
}
