package com.lanvenex.partner.log;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Log of the partner (third-party platform) code: each line goes to the app's log.
 */
public class PartnerLog {

    public static void log(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }
}
