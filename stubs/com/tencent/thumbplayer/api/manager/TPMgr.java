// Stand-in for the thumbplayer SDK's TPMgr: the thumbplayer SDK versions and global settings.
package com.tencent.thumbplayer.api.manager;

import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The thumbplayer SDK's versions and global settings. The stand-in has no native libraries: it
 * reports no library version and no self-developed player, and keeps the settings it is given.
 */
public class TPMgr {
    private static final Map<String, Object> optionalParams = new ConcurrentHashMap<>();

    public static String getThumbPlayerVersion() {
        return "";
    }

    /** The version of a native library of the SDK; empty, as none is loaded. */
    public static String getLibVersion(String libName) {
        return "";
    }

    public static boolean isSelfDevPlayerAvailable() {
        return false;
    }

    public static void addOptionalParam(TPOptionalParam<?> param) {
        if (param != null && param.getKey() != null && param.getValue() != null) {
            optionalParams.put(param.getKey(), param.getValue());
        }
    }
}
