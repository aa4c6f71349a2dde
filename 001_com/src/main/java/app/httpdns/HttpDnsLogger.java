package app.httpdns;

import com.tencent.httpdns.HttpDNS;

public class HttpDnsLogger {

    public static HttpDNS.HttpDnsLogger delegate = new NoopLogger();

    /**
     * Null is ignored, so delegate always keeps a logger; the no-op default drops messages until
     * one is set.
     */
    public static void setLogger(HttpDNS.HttpDnsLogger logger) {
        if (logger == null) {
            return;
        }
        delegate = logger;
    }

    public static void log(int level, String tag, String msg) {
        // The field is read once into a local so a concurrent setLogger cannot swap it between the
        // check and the call.
        HttpDNS.HttpDnsLogger current = delegate;
        if (current != null) {
            current.onLog(level, tag, msg);
        }
    }

    public static class NoopLogger implements HttpDNS.HttpDnsLogger {

        @Override
        public void onLog(int level, String tag, String message) {

        }

    }
}
