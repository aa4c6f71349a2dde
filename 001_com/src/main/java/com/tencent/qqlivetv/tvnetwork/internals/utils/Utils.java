/*
 * Static helpers that map response protocol names to int codes and back to display names, and
 * format floats to three decimals.
 */
package com.tencent.qqlivetv.tvnetwork.internals.utils;

import java.util.Locale;

public class Utils {
    public static int parseRespProtocol(String protocol) {
        // Matching ignores case, so "H2" gives 1; a null protocol throws NullPointerException.
        String lowerCase = protocol.toLowerCase();
        switch (lowerCase) {
            case "http/2":
            case "http/2.0":
            case "h2":
                return 1;
            case "http/1.1":
                return 0;
            case "quic":
                return 2;
            default:
                return -1;
        }
    }

    public static String toString(float value) {
        // Locale.US keeps a dot as the decimal point, so 1.5f gives "1.500" on any device.
        return String.format(Locale.US, "%.3f", new Object[]{Float.valueOf(value)});
    }

    /**
     * Uses the codes of parseRespProtocol: "h2" parses to 1, shown as "HTTP"; codes outside 0 to
     * 2, such as -1, give "N/A".
     */
    public static String protocolName(int protocol) {
        if (protocol == 0) {
            return "Only HTTP/1.1";
        }
        if (protocol == 1) {
            return "HTTP";
        }
        if (protocol != 2) {
            return "N/A";
        }
        return "QUIC";
    }
}
