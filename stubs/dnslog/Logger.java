// Stand-in for the log sink of the mDNS library's log hook (dnslog): one method per level.
package dnslog;

public interface Logger {
    int d(String tag, String msg);

    int e(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);
}
