package com.lanvenex.video.launch;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.StartHelper;
import com.lanvenex.partner.invoke.SystemPage;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

/**
 * Starts a system page by the name a caller uses for it (see {@link SystemPage}).
 */
public class PageLauncher {
    private static final String TAG = "PageLauncher";

    public static void launch(String pageName) {
        if (TextUtils.equals(SystemPage.SETTING.pageName, pageName)) {
            StartHelper.startSystemSettings(ApplicationConfig.getAppContext());
        } else {
            TVCommonLog.w(TAG, "launch: no page for " + pageName);
        }
    }
}
