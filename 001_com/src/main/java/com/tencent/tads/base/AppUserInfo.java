/*
 * Pushes the host app's uin and platform id into AdCoreEnvironment and asks AdConfig2 to reload
 * its service. The first call after the singleton is created only records the values. Every later
 * call reloads and passes along whether either value changed.
 */
package com.tencent.tads.base;

import android.util.Log;

import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.service.AdConfig2;

public class AppUserInfo {

    private static AppUserInfo instance;

    public static synchronized AppUserInfo getInstance() {
        if (instance == null) {
            instance = new AppUserInfo();
        }
        return instance;
    }

    private AppUserInfo() {
    }

    private boolean firstUpdate = true;

    /**
     * The uin is compared case-insensitively, and a null uin is stored as empty. A null platformId
     * is compared as empty but passed to setPlatformId unchanged.
     */
    public void updateQQ(String uin, String platformId) {
        if (uin == null) {
            uin = "";
        }
        boolean needRefresh = false;
        if (!uin.equalsIgnoreCase(AdCoreEnvironment.getInstance().getUin())) {
            needRefresh = true;
            AdCoreEnvironment.getInstance().setFallbackUin(uin);
        }

        if (!(platformId != null ? platformId : "").equalsIgnoreCase(AdCoreEnvironment.getInstance()
                .getPlatformId())) {
            needRefresh = true;
            AdCoreEnvironment.getInstance().setPlatformId(platformId);
        }
        if (this.firstUpdate) {
            this.firstUpdate = false;
        } else {
            try {
                AdLogger.debug("AppUserInfo", "try to updateSilverLight: " + "updateImmediately: " + needRefresh);

                // Runs on every call after the first, even when nothing changed. needRefresh tells
                // the service whether the uin or the platform id differed.
                AdConfig2.getInstance().reloadService(needRefresh);

            } catch (Throwable t) {
                AdLogger.debug("AppUserInfo",
                        "updateQQ failed: " + Log.getStackTraceString(t));
            }
        }

    }
}
