/*
 * Loads two properties files, config.ini and channel.ini, from the app's assets into static fields
 * and exposes single keys from them. initConfig must run before the getters; until then, or when a
 * file is missing or unreadable, the matching getter returns null. Each call to initConfig reloads
 * both files, replaces the previous values, and then notifies the callback.
 */
package com.lanvenex.icagent.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ICAgentHelper {
    private static final String TAG = "ICAgentHelper";
    private static Properties mConfigProps;
    private static Properties mChannelProps;

    private static Properties loadConfig(Context context, String fileName) {
        // A null context or an empty file name returns null without touching the assets.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream is = null;
        try {
            Properties properties = new Properties();
            is = context.getAssets().open(fileName);
            properties.load(is);
            return properties;
        } catch (Exception e) {
            ICLog.e("ICAgentHelper", "load config.ini failed, " + e);
            return null;
        } finally {
            // The stream is closed on both the success and failure paths; a failed close is only
            // logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ICLog.e(TAG, "is closed failed");
                }
            }
        }
    }

    public static void initConfig(Context context, ICAgentConfigLoadCallback callback) {
        // Each file loads on its own, so one missing file nulls only its own properties.
        mConfigProps = loadConfig(context, "config.ini");
        mChannelProps = loadConfig(context, "channel.ini");
        if (callback != null) {
            // Runs synchronously on the caller's thread after both loads, even if both failed.
            callback.onLoaded();
        }
    }

    public static String getPT() {
        if (mConfigProps != null) {
            // getProperty returns null for an absent key, so a null result means either the file
            // was not loaded or the key is missing.
            return mConfigProps.getProperty("PT");
        }
        return null;
    }

    public static String getPR() {
        if (mConfigProps != null) {
            return mConfigProps.getProperty("PR");
        }
        return null;
    }

    public static String getChannelID() {
        if (mChannelProps != null) {
            // The only value read from channel.ini; the other getters read config.ini.
            return mChannelProps.getProperty("CHANNEL");
        }
        return null;
    }

    public static String getLicense() {
        if (mConfigProps != null) {
            return mConfigProps.getProperty("LICENSE_TAG");
        }
        return null;
    }

    public static String getAppKey() {
        if (mConfigProps != null) {
            return mConfigProps.getProperty("APPKEY");
        }
        return null;
    }

    public interface ICAgentConfigLoadCallback {
        void onLoaded();
    }
}
