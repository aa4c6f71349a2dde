/*
 * Reads the player state and clarity codes sent in projection messages, giving an idle check and a
 * display label.
 */
package com.lanvenex.projection.common.util;

import android.text.TextUtils;

public class PlayUtil {

    /**
     * Returns true only for an exact match in IDLE_PLAY_ACTION; null returns false.
     */
    public static boolean isIdle(String playAction) {
        for (String action : Constants.IDLE_PLAY_ACTION) {
            if (TextUtils.equals(action, playAction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown codes and null fall through to the final default label.
     */
    public static String getDefinitionName(String defValue) {
        if ("fhd".equals(defValue)) {
            return "蓝光";
        } else if ("shd".equals(defValue)) {
            return "超清";
        } else if ("sd".equals(defValue)) {
            return "标清";
        } else if ("uhd".equals(defValue)) {
            return "4K";
        } else if ("dolby".equals(defValue)) {
            return "杜比";
        } else if ("hdr10".equals(defValue)) {
            return "HDR10";
        } else {
            return "高清";
        }
    }
}
