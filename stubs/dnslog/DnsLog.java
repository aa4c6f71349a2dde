// Stand-in for the mDNS library's log hook (dnslog): keeps the debug/verbose flags and the logger
// that log lines go to. The served jmdns logs through slf4j, so only callers of this class use it.
package dnslog;

public final class DnsLog {
    private static volatile boolean debug;
    private static volatile boolean verbose;
    private static volatile Logger logger;

    private DnsLog() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setVerbose(boolean enabled) {
        verbose = enabled;
    }

    public static void setLogger(Logger l) {
        logger = l;
    }
}
