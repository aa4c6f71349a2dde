/*
 * Stores a file-open flag, a level and a strategy flag in a private SharedPreferences file. init
 * must run before any method that uses prefs, because prefs is null until then. init also caches
 * the level and the strategy flag, which their getters read, while isFileOpen reads preferences
 * every time. The setters write with apply and then update the cached field.
 */
package com.tencent.tads.service;

import android.content.Context;
import android.content.SharedPreferences;

public class TadStoreManager {
    private static TadStoreManager instance = new TadStoreManager();
    private static SharedPreferences prefs;
    private boolean strategyEnabled;
    private int level = 0;

    private enum Key {
        file_open,
        level,
        enable_strategy
    }

    public static synchronized TadStoreManager getInstance() {
        return instance;
    }

    public boolean isFileOpen() {
        return prefs.getBoolean(Key.file_open.name(), false);
    }

    // Masks the stored level and compares the shifted bits
    public boolean isLevelEight() {
        // For example, level 16 gives 16 & 250 = 16, which shifts to 8, so the result is true; 17
        // also passes, because the mask drops bit 0.
        return ((this.level & 250) >> 1) == 8;
    }

    public boolean isLevelTwo() {
        // Level 4 gives 4 & 238 = 4, which shifts to 2, so the result is true; the mask drops bits
        // 0 and 4, so 5 and 20 pass as well.
        return ((this.level & 238) >> 1) == 2;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isStrategyEnabled() {
        return this.strategyEnabled;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("com.tencent.ads.main.tadstore", 0);
        this.level = prefs.getInt(Key.level.name(), 0);
        this.strategyEnabled = prefs.getBoolean(Key.enable_strategy.name(), false);
    }

    protected void setStrategyEnabled(boolean status) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(Key.enable_strategy.name(), status);
        e.apply();
        this.strategyEnabled = status;
    }

    public void setFileOpen(boolean enabled) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(Key.file_open.name(), enabled);
        e.apply();
    }

    protected void setLevel(int level) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(Key.level.name(), level);
        e.apply();
        this.level = level;
    }
}
