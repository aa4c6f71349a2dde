/*
 * Reads the privacy filing settings from the "privacy_filing_number" config entry and keeps them
 * in one static FilingInfo cache. Each getter loads the cache lazily while it is empty, and falls
 * back to an empty string or false when nothing could be parsed. parseConfig is public, so a
 * caller can also replace the cache directly.
 */
package app.config5;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.follow.event.PassThroughTwentyFour;

import org.json.JSONException;
import org.json.JSONObject;

public class FilingNumberUtils {

    /**
     * Stays null until a parse finds an object for this device's license tag, so an empty or
     * unparsable config makes every getter retry the load on each call.
     */
    private static FilingInfo cachedInfo;

    public static boolean isAboutUsShow() {
        if (cachedInfo == null) {
            loadFilingConfig();
        }
        return cachedInfo != null ? cachedInfo.aboutUsShow : false;
    }

    private static void loadFilingConfig() {
        parseConfig(ConfigManager.getInstance().getConfig("privacy_filing_number", ""));
    }

    public static String getFilingName() {
        if (cachedInfo == null) {
            loadFilingConfig();
        }
        return cachedInfo != null ? cachedInfo.filingName : "";
    }

    /**
     * Joins the filing name and the ICP filing name with six spaces and skips empty parts: "A" and
     * "B" give "A      B", while "" and "B" give just "B".
     */
    public static String getFilingText() {
        StringBuilder builder = new StringBuilder();
        String name = getFilingName();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
        }
        name = getIcpFilingName();
        if (!TextUtils.isEmpty(name)) {
            if (builder.length() > 0) {
                builder.append("      ");
            }
            builder.append(name);
        }
        return builder.toString();
    }

    public static String getIcpFilingName() {
        if (cachedInfo == null) {
            loadFilingConfig();
        }
        return cachedInfo != null ? cachedInfo.icpFilingName : "";
    }

    public static boolean isMineBottomShow() {
        if (cachedInfo == null) {
            loadFilingConfig();
        }
        return cachedInfo != null ? cachedInfo.mineBottomShow : false;
    }

    public static void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(config);
            // The top-level JSON is keyed by license tag, and a config without this device's tag
            // returns early, leaving any existing cache untouched.
            jo = jo.optJSONObject(DeviceHelper.getLicenseTag());
            if (jo == null) {
                return;
            }
            FilingInfo info = new FilingInfo();
            
            // optString and optBoolean yield "" and false for missing keys, so a partial entry
            // still parses.
            info.filingName = jo.optString("new_filing_name");
            info.icpFilingName = jo.optString("new_icp_filing_name");
            info.aboutUsShow = jo.optBoolean("about_us_show");
            info.mineBottomShow = jo.optBoolean("mine_bottom_show");
            // The event fires on the first successful parse or when the filing name differs from
            // the cached one, while changes to the other fields are applied without it.
            if (cachedInfo == null || (cachedInfo != null && !TextUtils.equals(cachedInfo.filingName, info.filingName))) {
                InterfaceTools.getEventBus().post(new PassThroughTwentyFour());
            }
            cachedInfo = info;
        } catch (JSONException e) {
            TVCommonLog.w("FilingNumberCfgUtils", "parse error");
        }
    }

    public static class FilingInfo {
        public String filingName;
        public String icpFilingName;
        public boolean aboutUsShow;
        public boolean mineBottomShow;
    }
}
