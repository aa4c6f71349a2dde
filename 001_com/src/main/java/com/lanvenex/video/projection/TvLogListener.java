/*
 * Forwards each log level of the OnICLogListener callback to the TVCommonLog method of the same
 * name. SDK log lines thus go into the app's own log with their tag unchanged, and the TVCommonLog
 * return value is passed back to the caller.
 */
package com.lanvenex.video.projection;

import com.lanvenex.icbase.log.OnICLogListener;
import com.lanvenex.utils.log.TVCommonLog;

class TvLogListener implements OnICLogListener {
    @Override
    public int v(String tag, String log) {
        return TVCommonLog.v(tag, log);
    }

    @Override
    public int d(String tag, String log) {
        return TVCommonLog.d(tag, log);
    }

    @Override
    public int i(String tag, String log) {
        return TVCommonLog.i(tag, log);
    }

    @Override
    public int w(String tag, String log) {
        return TVCommonLog.w(tag, log);
    }

    @Override
    public int e(String tag, String log) {
        return TVCommonLog.e(tag, log);
    }
}
