// Stand-in for the player SDK's TVKError: an error with module, code and extra details.
package com.tencent.qqlive.tvkplayer.bridge;

import java.util.EnumMap;
import java.util.Map;

/** An error: the module it came from, its code, and extra details under fixed keys. */
public class TVKError {

    public enum ExtraInfoKey {
        DETAIL_INFO
    }

    private final int module;
    private final int code;
    private final Map<ExtraInfoKey, Object> extraInfo = new EnumMap<>(ExtraInfoKey.class);

    public TVKError(int module, int code) {
        this.module = module;
        this.code = code;
    }

    public void addExtraInfo(ExtraInfoKey key, Object value) {
        extraInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "TVKError{module=" + module + ", code=" + code + ", extra=" + extraInfo + "}";
    }
}
