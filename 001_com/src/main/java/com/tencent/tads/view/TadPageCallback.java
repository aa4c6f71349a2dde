/*
 * Adapts LandingPageView's report callbacks to SplashReporter. Exceptions are forwarded as given,
 * and each event becomes a mind ping for the TadOrder captured at construction.
 */
package com.tencent.tads.view;

import com.tencent.adcore.view.LandingPageView;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.report.SplashReporter;

class TadPageCallback implements LandingPageView.ReportListener { 

    TadPageCallback(TadPage page, TadOrder order) {
        this.page = page;
        this.order = order;
    }

    @Override
    public void reportException(Throwable e, String message) {
        SplashReporter.getInstance2().reportException(e, message);
    }

    @Override
    public void reportEvent(String mindParamOid, String mindParamType) {
        AdLogger.debug("TadPage", "onMindPing" + ", oid: " + mindParamOid + ", type: " + mindParamType);
        // The oid parameter is only logged; the ping uses the stored order and the event type.
        SplashReporter.getInstance2().pingMind(order, mindParamType);
    }

    final TadPage page;

    final TadOrder order;
}
