/*
 * Forwards each level of the mDNS library's logger to the matching ICLog call with the same tag
 * and message, returning 0 every time.
 */
package app.dns;

import com.lanvenex.icbase.log.ICLog;

import dnslog.Logger;

class LogAdapter implements Logger {
    LogAdapter(){

    }

    public int d(final String s, final String s2) {
        ICLog.d(s, s2);
        return 0;
    }

    public int e(final String s, final String s2) {
        ICLog.e(s, s2);
        return 0;
    }

    public int i(final String s, final String s2) {
        ICLog.i(s, s2);
        return 0;
    }

    public int w(final String s, final String s2) {
        ICLog.w(s, s2);
        return 0;
    }
}
