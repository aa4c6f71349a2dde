/*
 * Maps a module name and a source string to the integer request code that EvvivoStarter launches a
 * page with; an empty or unknown module name falls back to 1000.
 */
package com.lanvenex.video.evvivo.intent;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 跳转页面使用
 *
 */
public class EvvivoRequestCodePaser {

    private static final String TAG = "EvvivoConfigParser";

    /**
     * @param moduleName Hippy模块名称
     * @param from hippy页面来源
     * @return 用于回调时候的状态判定
     */
    public static int getEvvivoRequestCode(String moduleName, String from) {
        TVCommonLog.i(TAG, "getEvvivoRequestCode " + " moduleName = " + moduleName + ", from : " + from);
        if (TextUtils.isEmpty(moduleName)) {
            return 1000;
        }
        switch (moduleName) {
            case "Paypage":
            case "NbaPayPage":
                // For "Paypage" and "NbaPayPage", a from of exactly "220" gives 1237 and anything
                // else, including null, gives 1235; the two login modules likewise give 1237 only
                // for "115", otherwise 1236.
                if (String.valueOf(220).equals(from)) {
                    return 1237;
                }
                return 1235;
            case "CastPayPage":
                return 1238;
            case "Login":
            case "PreLogin":
                if (TextUtils.equals(from, String.valueOf(115))) {
                    return 1237;
                }
                return 1236;
            default:
                return 1000;
        }
    }
}
