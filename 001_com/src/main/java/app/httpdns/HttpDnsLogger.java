/*
 * Forwards log calls to a replaceable logger that discards everything until setLogger installs
 * another.
 */
package app.httpdns;

import com.tencent.httpdns.HttpDNS;

public class HttpDnsLogger {

    public static HttpDNS.Logger delegate = new NoopLogger();

    public static void setLogger(HttpDNS.Logger logger) {
        if (logger == null) {
            return;
        }
        delegate = logger;
    }

    public static void log(int level, String tag, String msg) {
        // Read into a local so the null check and the call use the same logger even if delegate is
        // reassigned in between.
        HttpDNS.Logger current = delegate;
        if (current != null) {
            current.log(level, tag, msg);
        }
    }

    public static class NoopLogger implements HttpDNS.Logger {

        @Override
        public void log(int level, String tag, String message) {

        }

    }
}
