/*
 * Reports the outcome of an attempt to open an external app, using the stored callback string. The
 * four outcomes (opened, not opened, cancelled, blocked) each send the same report with an empty
 * second argument, so the outcome itself is not carried in the report.
 */
package com.tencent.ads.v2;

import com.tencent.adcore.common.utils.OpenAppHelper;
import com.tencent.ads.service.AdReporter;

class ServiceCallback implements OpenAppHelper.BlockableOpenAppListener {
    final PlayerAdView view;
    final String callback;

    ServiceCallback(PlayerAdView adView, String callback) {
        this.view = adView;
        this.callback = callback;
    }

    @Override
    public void onOpened(boolean success) {
        if (success) {
            AdReporter.report(this.callback, "");
        } else {
            AdReporter.report(this.callback, "");
        }
    }

    @Override
    public void onCancelled() {
        AdReporter.report(this.callback, "");
    }

    @Override
    public void onBlocked() {
        AdReporter.report(this.callback, "");
    }
}
