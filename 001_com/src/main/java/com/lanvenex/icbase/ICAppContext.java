/*
 * Holds two process-wide application contexts in static fields, a main one and an optional plugin
 * one, set through the hold methods and read through the getters. Each hold call stores the
 * argument's application context rather than the argument itself.
 */
package com.lanvenex.icbase;

import android.content.Context;

import com.lanvenex.aiagent.base.utils.Checker;

public class ICAppContext {
    private static Context sMainContext;

    private static Context sPluginContext;

    public static Context getMainContext() {
        if (sMainContext == null) {
            throw new NullPointerException("Must hold application context before calling getMainContext()");
        }
        return sMainContext;
    }

    public static Context getPluginContext() {
        if (sPluginContext == null && sMainContext == null) {
            throw new NullPointerException("Must hold application context before calling getPluginContext()");
        }
        // Falls back to the main context when no plugin context has been held, so callers work
        // before or without a plugin.
        return sPluginContext == null ? sMainContext : sPluginContext;
    }

    public static void holdMainContext(Context context) {
        Checker.notNull(context, "Context");
        sMainContext = context.getApplicationContext();
    }

    public static void holdPluginContext(Context context) {
        Checker.notNull(context, "Context");
        sPluginContext = context.getApplicationContext();
    }
}
