package com.tencent.adcore.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the config manager keeps about the config it last fetched: its XML version id, the time of
 * the fetch and the url it came from.
 */
public class AdConfigStore {

    private static volatile AdConfigStore instance;

    private final SharedPreferences prefs;

    private AdConfigStore(Context context) {
        prefs = context == null ? null
                : context.getApplicationContext().getSharedPreferences("ad_config_store", Context.MODE_PRIVATE);
    }

    public static AdConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigStore.class) {
                if (instance == null) {
                    instance = new AdConfigStore(context);
                }
            }
        }
        return instance;
    }

    public long getLastUpdateTime() {
        return prefs == null ? 0L : prefs.getLong("last_update_time", 0L);
    }

    public void setLastUpdateTime(long time) {
        if (prefs != null) {
            prefs.edit().putLong("last_update_time", time).apply();
        }
    }

    public String getXmlVersionId() {
        return prefs == null ? "" : prefs.getString("xml_version_id", "");
    }

    public void setXmlVersionId(String xmlVersionId) {
        if (prefs != null) {
            prefs.edit().putString("xml_version_id", xmlVersionId).apply();
        }
    }

    public String getConfigUrl() {
        return prefs == null ? "" : prefs.getString("config_url", "");
    }
}
