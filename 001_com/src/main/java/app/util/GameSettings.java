package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings shared with the native UI engine: a few int values kept in preferences, and the frame
 * rate control the server config sets (on/off, fps bounds and the time span it applies to). Until
 * {@link #setContext(Context)} and {@link #setEnabled(boolean)} are called, values are neither
 * stored nor read.
 */
public final class GameSettings {
    private static final String PREFS_NAME = "game_settings";

    private static Context context;
    private static volatile boolean enabled;

    private static volatile boolean fpsControlOpen;
    private static volatile float fpsMaxFps;
    private static volatile float fpsMinFps;
    private static volatile float fpsBeginTime;
    private static volatile float fpsEndTime;

    private GameSettings() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    private static SharedPreferences prefs() {
        Context ctx = context;
        return enabled && ctx != null ? ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static void setFpsControlOpen(boolean open) {
        fpsControlOpen = open;
    }


    public static void setFpsControl(float maxFps, float minFps, float beginTime, float endTime) {
        fpsMaxFps = maxFps;
        fpsMinFps = minFps;
        fpsBeginTime = beginTime;
        fpsEndTime = endTime;
    }

    public static float getFpsMaxFps() {
        return fpsMaxFps;
    }

    public static float getFpsMinFps() {
        return fpsMinFps;
    }

    public static float getFpsBeginTime() {
        return fpsBeginTime;
    }

    public static float getFpsEndTime() {
        return fpsEndTime;
    }
}
