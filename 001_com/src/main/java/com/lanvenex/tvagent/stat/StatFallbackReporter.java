package com.lanvenex.tvagent.stat;

import android.content.Context;

import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

/**
 * Takes the agent's events while its own reporter (the WDK service) is not set up yet: they go
 * through the app's reporter.
 */
public class StatFallbackReporter {

    public static void trackCustomEvent(Context context, String eventName, Properties props) {
        StatHelper.trackCustomEventProxy(context, eventName, props != null ? props : new Properties());
    }
}
