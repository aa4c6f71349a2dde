/*
 * Decides whether the home screen should refresh for a given module and page. It uses two JSON
 * lists from ConfigManager, which are parsed lazily and cached in static fields. A module found in
 * the not-refresh list gets false. Otherwise a module in the channel refresh list gets true, and
 * anything else falls back to the page check. reset clears only the channel cache, so the
 * not-refresh list keeps its first parsed value.
 */
package com.lanvenex.video.util;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRefreshUtils {

    private static final String TAG = "AccountRefreshUtils";

    /**
     * Parsed on first use; stays null when the config is empty or malformed, so the config is read
     * again on the next call.
     */
    private static JSONArray sLoginNotRefreshList;
    /**
     * Same lazy rule as above, but reset can also clear it, forcing home_channel_refresh_list to
     * be re-read.
     */
    private static JSONArray sChannelList;


    /**
     * 首页是否需要刷新
     */
    public static boolean isHomeNeedRefresh(String modelId, String pageId) {

        if (sLoginNotRefreshList == null) {
            String loginNotRefreshList = ConfigManager.getInstance().getConfig("login_not_refresh_list");
            TVCommonLog.i(TAG, "isHomeNeedRefresh LOGIN_NOT_REFRESH_LIST = " + loginNotRefreshList);

            if (!TextUtils.isEmpty(loginNotRefreshList)) {
                try {
                    sLoginNotRefreshList = new JSONArray(loginNotRefreshList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //支持不需要刷新模块
        if (isExistInList(modelId, sLoginNotRefreshList)) {
            return false;
        }

        if (sChannelList == null) {
            String strList = ConfigManager.getInstance().getConfig("home_channel_refresh_list");
            TVCommonLog.i(TAG, "isHomeNeedRefresh HOME_CHANNEL_REFRESH_LIST = " + strList);

            if (!TextUtils.isEmpty(strList)) {
                try {
                    sChannelList = new JSONArray(strList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //模块id不为空且在列表内就刷新，否则走频道判断
        if (!TextUtils.isEmpty(modelId)) {
            if (isExistInList(modelId, sChannelList)) {
                return true;
            }
        }

        //走频道判断
        return isNeedRefresh(pageId);
    }


    /**
     * 是否需要刷新
     */
    public static boolean isNeedRefresh(String pageId) {
        // Every page id refreshes except the literal "135"; a null pageId also returns true.
        return !TextUtils.equals(pageId, "135");
    }

    /**
     * 是否存在列表中
     */
    private static boolean isExistInList(String chid, JSONArray list) {
        if (list == null || list.length() == 0) {
            return false;
        }

        // Entries are objects whose "chid" field is compared to chid; an entry that is not an
        // object throws, is caught and skipped, so [{"chid":"a"},5] matches "a" only.
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject jsonObject = list.getJSONObject(i);
                if (jsonObject != null) {
                    String chidStr = jsonObject.optString("chid");
                    if (TextUtils.equals(chidStr, chid)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 重置频道刷新列表缓存
     */
    public static void reset() {
        sChannelList = null;
    }
}
