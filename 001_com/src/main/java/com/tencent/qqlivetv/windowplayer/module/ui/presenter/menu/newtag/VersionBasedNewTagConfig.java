/*
 * Derives the short app version and the rules that decide when new-tag state counts as a first
 * install or as stale. The storage's version check calls these rules with the last stored version.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag;

import android.text.TextUtils;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;

public class VersionBasedNewTagConfig {

    public static final String appVersion = getShortAppVersion();
    public static final boolean isVersion7_1 = TextUtils.equals(appVersion, "7.1");

    public static void registerManager(VersionBasedNewTagManager manager) {
    }

    public static VersionBasedNewTagStateStorage.Version createNewTagVersion() {
        return new VersionBasedNewTagStateStorage.Version() {
            @Override
            public boolean isFirstInstall(String previousVer) {
                // A first install needs both no stored version and the platform's first-install
                // flag; any stored version rules it out.
                return TextUtils.isEmpty(previousVer) && AppUtils.isFirstInstallation(ApplicationConfig.getAppContext());
            }

            @Override
            public boolean isOutdated(String previousVer) {
                // Any stored version other than the current short one, including null, is
                // outdated; a stored "7.0" with a current "7.1" clears the state.
                return !TextUtils.equals(previousVer, getName());
            }

            @Override
            public String getName() {
                return appVersion;
            }
        };
    }

    private static String getShortAppVersion() {
        String appVersion = AppUtils.getAppVersionName(ApplicationConfig.getAppContext());
        if (TextUtils.isEmpty(appVersion)) {
            return "";
        }
        int firstDot = appVersion.indexOf('.');
        if (firstDot < 0) {
            return appVersion;
        }
        int secondDot = appVersion.indexOf('.', firstDot + 1);
        if (secondDot < 0) {
            return appVersion;
        }
        return appVersion.substring(0, secondDot);
    }
}
