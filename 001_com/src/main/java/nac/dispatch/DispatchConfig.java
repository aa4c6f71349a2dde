/*
 * Keeps process-wide dispatch settings in static fields: the scheme and host that form the
 * dispatch URL, the unit list that createRequest sends, and a set of blocked IPs. setIpList swaps
 * in a fresh copy-on-write list through a volatile field, so createRequest and containsIp each see
 * either the old list or the new one whole.
 */
package nac.dispatch;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class DispatchConfig {
    public static String scheme = "https://";
    private static String host = "disp-qryapi.example";
    private static volatile List<String> ipList = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArraySet<String> blockedIps = new CopyOnWriteArraySet<>();

    public static void clearBlockedIps(){
        blockedIps.clear();
    }

    public static NacRequest createRequest() {
        return newRequest(ipList);
    }

    public static NacRequest newRequest(List<String> units) {
        return new NacRequest(units);
    }

    public static String getDispatchUrl() {
        return scheme + host + "/v1/dispatch";
    }

    public static boolean containsIp(String ip) {
        if (TextUtils.isEmpty(ip)) return false;

        // Reads the volatile field once so the empty check and the contains call use the same list
        // even if setIpList swaps it meanwhile.
        List<String> current = ipList;
        if (current.isEmpty()) return false;
        return current.contains(ip);
    }

    public static boolean isBlocked(String ip) {
        // A null or empty ip counts as blocked.
        return TextUtils.isEmpty(ip) || blockedIps.contains(ip);
    }

    public static void addBlockedIp(String ip) {
        if (TextUtils.isEmpty(ip)) return;

        blockedIps.add(ip);
    }

    public static void setScheme(String s) {
        if (!TextUtils.isEmpty(s)) {
            scheme = s;
        }
    }

    /**
     * Replaces the whole list, so passing null leaves the list empty rather than keeping the old entries.
     */
    public static void setIpList(List<String> ips) {
        List<String> next = new CopyOnWriteArrayList<>();
        if (null != ips) {
            next.addAll(ips);
        }
        ipList = next;
    }

    public static void setHost(String s) {
        if (!TextUtils.isEmpty(s)) {
            host = s;
        }
    }

}
