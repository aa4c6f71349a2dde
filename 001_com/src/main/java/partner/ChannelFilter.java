/*
 * Static checks that pick out specific partner builds by exact numeric matches on version and
 * dbcv, combined with case-insensitive source and channel names.
 */
package partner;

/**
 * 渠道过滤
 *
 */

public class ChannelFilter {


    public static boolean matchesChannel(String source, int version, String channel, int dbcv) {
        // Strings compare case-insensitively and numbers exactly. ("snmbox", 13049, "xunma",
        // 10054) returns true, while the same call with dbcv 10055 returns false.
        if ("SNMBOX".equalsIgnoreCase(source)) {
            if ("JRX".equalsIgnoreCase(channel) && 10037 == version && 10055 == dbcv) {
                return true;
            }
            if ("XUNMA".equalsIgnoreCase(channel) && (13049 == version || 10050 == version) && 10054 == dbcv) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialCode(int version) {
        return 13042 == version;
    }

    /**
     * Returns false for every version.
     */
    public static boolean isDisabled(int version) {
        return false;
    }

    public static String resolveCode(String account, int version) {
        // Version 12032 gets the fixed code string. Any other version returns account unchanged,
        // null included.
        return 12032 == version ? "101180898" : account;
    }

}
