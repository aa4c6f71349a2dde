/*
 * Keeps the last chosen cast video definition in a static field backed by persistent key-value
 * storage. The getter fills an empty field from storage, with an empty string as the fallback, and
 * the setter updates both the field and storage.
 */
package com.lanvenex.video.projection;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;

public class CastDefinition {

    private static String lastDefinition;

    public static String getLastDefinition() {
        ICLog.i("CastDefinition", "getLastDef:" + lastDefinition);
        if (TextUtils.isEmpty(lastDefinition)) {
            lastDefinition = DeviceHelper.getStringForKey("cast_video_last_definition", "");
        }
        return lastDefinition;
    }

    public static void setLastDefinition(String lastDefinition) {
        ICLog.i("CastDefinition", "setLastDef:" + lastDefinition);
        CastDefinition.lastDefinition = lastDefinition;
        TvBaseHelper.setStringForKey("cast_video_last_definition", lastDefinition);
    }
}
