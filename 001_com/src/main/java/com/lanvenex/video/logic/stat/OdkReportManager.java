/*
 * Decides whether a statistics event may be reported, using one process-wide strategy and four
 * sets of event names split by whether the event belongs to the uastream channel. updateConfig
 * parses a JSON config: isCanReport false selects whitelist mode and fills the enabled sets from
 * "whitelist", while true or absent selects blacklist mode and fills the disabled sets from
 * "blacklist". Each check method reads the strategy and the matching set. If no config has been
 * applied yet, it first applies a deny-all config.
 */
package com.lanvenex.video.logic.stat;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OdkReportManager {
    // -1: 未选择策略, 0: 白名单, 1: 黑名单
    private static int mReportStrategy = -1;
    /**
     * Filled only by updateConfig and never cleared, so names from repeated configs accumulate; a
     * later config can add names but not remove them.
     */
    private static final HashSet<String> mUastreamEnabledEvents = new HashSet<String>();
    private static final HashSet<String> mUastreamDisabledEvents = new HashSet<String>();
    private static final HashSet<String> mNonUastreamEnabledEvents = new HashSet<String>();
    private static final HashSet<String> mNonUastreamDisabledEvents = new HashSet<String>();

    /**
     * Has source retention, so the compiler discards it; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REPORTSTRATEGY {
    }

    private OdkReportManager() {

    }

    public static boolean isNonUastreamReportAllowed(String eventCode) {
        // With no strategy yet, a config with isCanReport false and no whitelist is applied. This
        // sets whitelist mode while the enabled sets are still empty, so every event is refused
        // until a real config arrives.
        if (mReportStrategy == -1) {
            String noReportConfig = "{\"isCanReport\": false}";
            updateConfig(noReportConfig);
        }
        if (mReportStrategy == 0) {
            // Whitelist mode: an event passes only if listed. For example, after
            // {"isCanReport":false,"whitelist":[{"non_uastream":["a"]}]}, "a" passes and "b"
            // fails.
            return mNonUastreamEnabledEvents.contains(eventCode);
        } else if (mReportStrategy == 1) {
            // Blacklist mode: an event passes unless listed.
            return !mNonUastreamDisabledEvents.contains(eventCode);
        }
        return true;
    }

    public static boolean isUastreamReportAllowed(String eventCode) {
        // This is the same deny-all default as the non-uastream check, shared through the single
        // strategy field.
        if (mReportStrategy == -1) {
            String noReportConfig = "{\"isCanReport\": false}";
            updateConfig(noReportConfig);
        }
        if (mReportStrategy == 0) {
            return mUastreamEnabledEvents.contains(eventCode);
        } else if (mReportStrategy == 1) {
            return !mUastreamDisabledEvents.contains(eventCode);
        }
        return true;
    }

    public static void updateConfig(String config) {
        TVCommonLog.i("OdkReportManager", "updateConfig: " + config);
        try {
            // A null or empty config returns before the strategy is touched, so an unset strategy
            // stays unset.
            if (TextUtils.isEmpty(config)) {
                return;
            }
            JSONObject obj = new JSONObject(config);
            // A missing isCanReport counts as true, which selects blacklist mode.
            boolean isCanReport = obj.optBoolean("isCanReport", true);
            if (!isCanReport) {
                // The strategy is set before the lists are read. A config whose lists fail to
                // parse still switches mode and keeps the names added before the failure.
                mReportStrategy = 0;
                if (obj.has("whitelist")) {
                    JSONArray strategyArray = obj.getJSONArray("whitelist");
                    for (int i = 0; i < strategyArray.length(); i++) {
                        JSONObject strategyeventsObj = strategyArray.getJSONObject(i);
                        // Each list entry is read for one key only: when it has "uastream", any
                        // "non_uastream" array in the same object is ignored.
                        if (strategyeventsObj.has("uastream")) {
                            JSONArray eventArray = strategyeventsObj.getJSONArray("uastream");
                            for (int j = 0; j < eventArray.length(); j++) {
                                // A non-string element makes this cast throw ClassCastException,
                                // which the JSONException handler does not catch.
                                mUastreamEnabledEvents.add((String) eventArray.get(j));
                            }
                        } else if (strategyeventsObj.has("non_uastream")) {
                            JSONArray eventArray = strategyeventsObj.getJSONArray("non_uastream");
                            for (int j = 0; j < eventArray.length(); j++) {
                                mNonUastreamEnabledEvents.add((String) eventArray.get(j));
                            }
                        }
                    }
                }
            } else {
                // Switching mode leaves the other mode's sets filled, but only the sets of the
                // current mode are consulted.
                mReportStrategy = 1;
                if (obj.has("blacklist")) {
                    JSONArray strategyArray = obj.getJSONArray("blacklist");
                    for (int i = 0; i < strategyArray.length(); i++) {
                        JSONObject strategyeventsObj = strategyArray.getJSONObject(i);
                        if (strategyeventsObj.has("uastream")) {
                            JSONArray eventArray = strategyeventsObj.getJSONArray("uastream");
                            for (int j = 0; j < eventArray.length(); j++) {
                                mUastreamDisabledEvents.add((String) eventArray.get(j));
                            }
                        } else if (strategyeventsObj.has("non_uastream")) {
                            JSONArray eventArray = strategyeventsObj.getJSONArray("non_uastream");
                            for (int j = 0; j < eventArray.length(); j++) {
                                mNonUastreamDisabledEvents.add((String) eventArray.get(j));
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            TVCommonLog.e("OdkReportManager", e);
        }
    }

}
