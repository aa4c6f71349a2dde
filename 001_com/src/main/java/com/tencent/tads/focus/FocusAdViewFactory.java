/*
 * Builds the full-screen focus ad view from a loader. When a loader exists, it first sends the
 * exposure ping, the ad-show event and a dp3 report that pairs the key "oid" with the ad's oid. A
 * null loader skips all reporting but still yields a view.
 */
package com.tencent.tads.focus;

import android.content.Context;

import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.report.AdEventReporter2;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadUtil;

public class FocusAdViewFactory {
    private final FullScreenFocusAdLoader adLoader;

    public FocusAdViewFactory(FullScreenFocusAdLoader fullScreenFocusAdLoader) {
        this.adLoader = fullScreenFocusAdLoader;
    }

    public FullScreenFocusView createView(Context context, IAdUtil.ITadRequestListener iTadRequestListener) {
        FullScreenFocusAdLoader fullScreenFocusAdLoader = this.adLoader;
        if (fullScreenFocusAdLoader != null) {
            fullScreenFocusAdLoader.pingExposure();
            AdEventReporter2.reportAdShow();
            ReporterFactory.scheduleCookieInit().fillDp3(34053, TadUtil.stringArray("oid"), TadUtil.stringArray(this.adLoader.getOid()));
        }
        // Reporting happens before construction, so it is sent even if building the view fails
        // afterwards.
        return new FullScreenFocusView(context, this.adLoader, iTadRequestListener);
    }


}
