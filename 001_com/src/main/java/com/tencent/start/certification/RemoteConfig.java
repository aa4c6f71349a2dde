package com.tencent.start.certification;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The config that the START cloud hands STARTCertificate before its report; only the switch for
 * sending the installed-app list is read. Off until a config turns it on.
 */
public final class RemoteConfig {

    public static final RemoteConfig INSTANCE = new RemoteConfig();

    private volatile boolean appListOpen;

    private RemoteConfig() {
    }

    /** Reads "app_list_open" (1 = on) from the config's JSON; a missing or unreadable config turns it off. */
    public void initConfig(Context context, String configData) {
        boolean open = false;
        if (!TextUtils.isEmpty(configData)) {
            try {
                open = new JSONObject(configData).optInt("app_list_open", 0) == 1;
            } catch (Exception e) {
                open = false;
            }
        }
        appListOpen = open;
    }

    public boolean isAppListOpen() {
        return appListOpen;
    }
}
