package com.tencent.odk.player;

import android.content.Context;

import com.tencent.odk.player.client.util.StatLogger;

import java.util.Properties;

/**
 * Custom events of the player's statistics SDK. Statistics are not uploaded from this build; each
 * event is only logged at debug level.
 */
public class StatService {

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
            OdkStatReportedInfo info) {
        StatLogger.debug("trackCustomKVEvent " + eventId + " " + properties);
    }
}
