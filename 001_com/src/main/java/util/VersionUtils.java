package util;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

/**
 * The player SDK's version and platform values as its requests and reports send them. The
 * stand-in SDK was given no sdtfrom, business id, token, source or url, so those are empty.
 */
public class VersionUtils {

    public static String getSdkVersion() {
        return TVKSDKMgr.getSdkVersion();
    }

    public static String getPlayerVersion() {
        return TVKSDKMgr.getSdkVersion();
    }

    public static String getPlatform() {
        return TVKSDKMgr.getPlatform();
    }

    public static String getPlatformId() {
        return TVKSDKMgr.getPlatform();
    }

    public static String getSdtfrom() {
        return "";
    }

    public static String getBizType() {
        return "";
    }

    public static String getBizId() {
        return "";
    }

    public static String getToken() {
        return "";
    }

    public static String getSource() {
        return "";
    }

    public static String getUrl() {
        return "";
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is above "1.9"); a missing part
     * counts as 0; a leading "V" ("V0.0.0.0", as ModuleUpdater writes) is skipped. Throws
     * NumberFormatException for a part that is not a number.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.replaceFirst("^[Vv]", "").split("\\.");
        String[] pb = b == null ? new String[0] : b.replaceFirst("^[Vv]", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i].trim()) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
