// Stand-in for the thumbplayer SDK's TPDataTransportMgr: the data transport (download and p2p) service.
package com.tencent.thumbplayer.core.datatransport.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data transport service that downloads media for the player core. The stand-in has no
 * native transport: it is never initialised, keeps the settings it is given, knows no recorded
 * video and answers no status.
 */
public class TPDataTransportMgr {
    private static final Map<String, String> globalConfig = new ConcurrentHashMap<>();

    public static boolean isNativeInit() {
        return false;
    }

    public static String getNativeLibVersion() {
        return "";
    }

    public static void setGlobalOptionalConfigParam(String key, String value) {
        if (key == null) return;
        if (value == null) {
            globalConfig.remove(key);
        } else {
            globalConfig.put(key, value);
        }
    }

    public static String getGlobalAccessibleNativeInfo(int infoType) {
        return "";
    }

    /** The local address to play a video's cached copy from; none, as nothing is cached. */
    public static String checkVideoStatus(String vid, String key) {
        return "";
    }

    /** How long of a video is recorded offline, in seconds; none. */
    public static int getRecordDuration(String vid, String format) {
        return 0;
    }
}
