/*
 * Reads the child voice print settings from the common config as a JSON string, caches that string
 * in a static field, and answers two questions from it: whether voice print unlock is on, and
 * which keyword the user should say. Both public methods load the string on first use and parse it
 * again on every call.
 */
package com.tencent.qqlivetv.model.voiceprint.mgr;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声纹锁配置信息封装类
 */
public class VoicePrintConfig {
    private static final String TAG = "VoicePrintConfig";

    /**
     * Stays null until loaded; if the config lookup itself returns null, each later call queries
     * it again.
     */
    private static String mConfigString = null;

    /**
     * 获取站点配置信息
     *
     */
    private static void getConfigString() {
        mConfigString = CommonCfgManager.getCommonCfg("child_voice_print_config");

        TVCommonLog.i(TAG, "getConfigString : " + mConfigString);
    }

    /**
     * 判断是否使用声纹锁解锁
     */
    public static boolean isUseVoicePrintUnlock() {
        if (mConfigString == null) {
            getConfigString();
        }

        // 先判断站点是否开启
        boolean siteIsOpen = false;
        if (!TextUtils.isEmpty(mConfigString)) {
            try {
                // A missing key, a non-boolean value or unparsable JSON all leave the site switch
                // false, which makes the overall result false.
                siteIsOpen = new JSONObject(mConfigString).optBoolean("is_open", false);

                TVCommonLog.i(TAG, "isUseVoicePrintUnlock : " + siteIsOpen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 再判断用户本地开关状态
        boolean isOpen = TvBaseHelper.getBoolForKey("is_open_voice_print_unlock", true);

        TVCommonLog.i(TAG, "isUseVoicePrintUnlock, mConfigString = " + mConfigString + ", local isOpen = " + isOpen);
        // Both switches must hold: a config of {"is_open":true} with the local key never written
        // gives true, since the local default is true.
        return isOpen && siteIsOpen;
    }

    // 默认三生三世十里桃花
    public static String getVoicePrintUnlockKeyword() {
        if (mConfigString == null) {
            getConfigString();
        }

        String keyword = "三生三世十里桃花";
        if (TextUtils.isEmpty(mConfigString)) return keyword;
        try {
            JSONObject jsonObject = new JSONObject(mConfigString);
            JSONArray jsonArray = jsonObject.optJSONArray("keywords");
            if (jsonArray != null && jsonArray.length() != 0) {
                int start = 0;
                int end = jsonArray.length();
                // Math.random() lies in [0, 1), so with 3 keywords the index is 0, 1 or 2 and
                // never equals the length.
                int randomIndext = (int) (start + end * Math.random());

                // A non-string element throws ClassCastException, which is caught below, and the
                // default keyword is kept.
                keyword = (String) jsonArray.get(randomIndext);

                TVCommonLog.i(TAG, "getVoicePrintUnlockKeyword : " + keyword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyword;
    }
}
