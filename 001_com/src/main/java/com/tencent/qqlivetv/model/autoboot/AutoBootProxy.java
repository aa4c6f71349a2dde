package com.tencent.qqlivetv.model.autoboot;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;

/**
 * 开机自启动的提示：第一次由开机自启动拉起时提示一次“开机启动服务已开启”
 */
public class AutoBootProxy {

    private static final String TAG = "AutoBootProxy";

    private static final String PREF_NAME = "auto_boot_pref";

    private static final String KEY_COMPLETE_TIPS_SHOWN = "auto_boot_complete_tips_shown";

    public static boolean isNeedShowAutoBootCompleteTips() {
        if (TvBaseHelper.getBoolForKeyFromCustomSP(PREF_NAME, KEY_COMPLETE_TIPS_SHOWN, false)) {
            return false;
        }
        TVCommonLog.i(TAG, "show auto boot complete tips once");
        TvBaseHelper.setBoolForKeyToCustomSP(PREF_NAME, KEY_COMPLETE_TIPS_SHOWN, true);
        return true;
    }
}
