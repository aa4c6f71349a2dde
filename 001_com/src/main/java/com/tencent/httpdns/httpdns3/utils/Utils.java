package com.tencent.httpdns.httpdns3.utils;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * Helpers for IP text.
 */
public class Utils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]+$");

    /**
     * True for an IPv4 literal, or an IPv6 literal (hex groups with at least two colons).
     */
    public static boolean isIp(String ip) {
        if (ip == null || ip.isEmpty()) {
            return false;
        }
        if (IPV4.matcher(ip).matches()) {
            return true;
        }
        return ip.indexOf(':') != ip.lastIndexOf(':') && IPV6.matcher(ip).matches();
    }

    public static String dumpInetAddresses(InetAddress[] addresses) {
        if (addresses == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < addresses.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(addresses[i] == null ? "null" : addresses[i].getHostAddress());
        }
        return sb.append(']').toString();
    }
}
