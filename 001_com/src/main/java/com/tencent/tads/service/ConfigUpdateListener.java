/*
 * Turns config download failures reported by the adcore ConfigService into custom error codes on
 * the splash reporter; SplashConfigManager registers one instance when it is constructed.
 */
package com.tencent.tads.service;

import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.tads.report.SplashReporter;

class ConfigUpdateListener implements ConfigService.ConfigListener {
    final SplashConfigManager config;

    ConfigUpdateListener(SplashConfigManager config) {
        this.config = config;
    }

    @Override // com.tencent.adcore.common.configservice.ConfigService.ConfigListener
    public void onUpdateException(Throwable ex, String description) {
        // The description goes only into the exception report, while the custom error is filed as
        // code 20 with the fixed message.
        String msg = "YG update unknow error." + description;
        SplashReporter.getInstance2().fillCustomError(20, "YG update unknow error.");
        SplashReporter.getInstance2().reportException(ex, msg);
    }

    @Override // com.tencent.adcore.common.configservice.ConfigService.ConfigListener
    public void onUpdateError(String description, int errCode) {
        // Codes 401, 402 and 403 map to 21, 22 and 23; any other code leaves errcode at -1, so
        // nothing is reported.
        int errcode = -1;
        String msg = null;
        if (401 == errCode) {
            errcode = 21;
            msg = "YG md5 does not match.";
        } else if (402 == errCode) {
            errcode = 22;
            msg = "YG parse xml document failed.";
        } else if (403 == errCode) {
            errcode = 23;
            msg = "YG timeout for read config file from server.";
        }
        if (errcode > 0) {
            SplashReporter.getInstance2().fillCustomError(errcode, msg);
        }
    }
}
