/*
 * Holds process-wide ad settings as static state and derives them from a channel id string in
 * initAdSetting, which picks the app type, whether a domain is needed and, for TV ids, the default
 * domain. Callers read the results through the static getters; before initialization the field
 * initializers apply: channel 9997, VIDEO and a domain needed.
 */
package com.tencent.adcore.utility;

import com.tencent.adcore.service.AdCoreConfig;

public class AdCoreSetting {
    private static String CHID = "9997";
    private static int CHID_VALUE = 9997;
    public static String CLIENT_DOMAIN = "";
    private static APP CURRENT_APP = APP.VIDEO;
    private static boolean needDomain = true;

    public static boolean IS_HUAWEI_SDK = false;
    public static boolean IS_PLAYER_SDK = false;

    public static String SDK_VERSION = "APP_AD_SDK";

    public static String DEFAULT_DOMAIN = "ad-default.example";

    public static final void enableAdLog(boolean enable) {
        AdLogger.setDebug(enable);
        AdLogger.setLogEnable(enable);
    }

    public static final APP getApp() {
        return CURRENT_APP;
    }

    public static final String getChid() {
        return CHID;
    }

    public static final int getChidValue() {
        return CHID_VALUE;
    }

    /**
     * Non-numeric input still replaces CHID but leaves CHID_VALUE at its previous value and is
     * treated as 0 below, so it selects VIDEO. Example: "350" parses to 350, which is under 900 so
     * needDomain is untouched, and is at least 200 so the app becomes TV with the first partner
     * domain.
     */
    public static final void initAdSetting(String chid) {
        CHID = chid;
        int chidIntValue = 0;
        if (AdCoreUtils.isNumeric(chid)) {
            CHID_VALUE = Integer.parseInt(chid);
            chidIntValue = CHID_VALUE;
        }

        // chid 不小于 900 时不需要域名
        if (chidIntValue >= 900) {
            // needDomain is only ever cleared here, so a later call with a smaller id does not set
            // it back to true.
            needDomain = false;
        }

        if (chidIntValue == 100 || chidIntValue == 103 || chidIntValue == 112 || chidIntValue >= 200) {
            CURRENT_APP = APP.TV;
            // 按 chid 区间选择默认域名
            if ((chidIntValue >= 300 && chidIntValue <= 399) || (chidIntValue >= 751 && chidIntValue <= 799) || (chidIntValue >= 200000 && chidIntValue <= 299999)) {
                DEFAULT_DOMAIN = "ad-partner-one.example";
            } else if ((chidIntValue >= 400 && chidIntValue <= 499) || (chidIntValue >= 300000 && chidIntValue <= 399999)) {
                DEFAULT_DOMAIN = "ad-partner-two.example";
            } else if ((chidIntValue >= 500 && chidIntValue <= 750) || (chidIntValue >= 800 && chidIntValue <= 850) || (chidIntValue >= 400000 && chidIntValue <= 499999)) {
                DEFAULT_DOMAIN = "ad-default.example";
            } else {
                // Ids such as 100, 103, 112 or 200 to 299 fall in none of the ranges above and
                // take the domain from AdCoreConfig.
                DEFAULT_DOMAIN = AdCoreConfig.getInstance().getDefaultDomain();
            }
        } else if (chidIntValue == 0) {
            CURRENT_APP = APP.VIDEO;
        } else if (chidIntValue == 1) {
            CURRENT_APP = APP.MUSIC;
        } else if (chidIntValue == 2) {
            CURRENT_APP = APP.NEWS;
        } else if (chidIntValue == 3) {
            CURRENT_APP = APP.WECHAT;
        } else if (chidIntValue == 4) {
            CURRENT_APP = APP.WUTUOBANG;
        } else {
            CURRENT_APP = APP.OTHER;
        }
    }

    public static boolean needDomain() {
        return needDomain;
    }

    public enum APP {
        VIDEO, MUSIC, NEWS, TV, WECHAT, WUTUOBANG, OTHER
    }
}
