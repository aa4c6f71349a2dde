/*
 * Bridges the partner LogPrinter interface onto TVCommonLog, passing tag and message through
 * unchanged and returning whatever the matching TVCommonLog level method returns.
 */
package app.bootstrap2;

import com.lanvenex.utils.log.TVCommonLog;

import partnerhooks.LogPrinter;

public class TvLogAdapter implements LogPrinter {
    @Override
    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }
}
