/*
 * Acts as the landing-page delegate for AdLandingPageActivity. It creates a TadPage view for an
 * order and otherwise opts out: it returns empty IDs and URLs, keeps no orders and disables enter
 * and exit animations. Because storeOrder, storeOrderWithFlag and cacheOrder discard their
 * arguments, getCachedOrder always yields null.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.content.Context;

import com.tencent.adcore.view.LandingPageView;
import com.tencent.adcore.view.PageEventListener;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.view.TadPage;
import com.tencent.tads.view.TadServiceHandler;

class LandingPageHandler extends AdLandingPageWrapper.LandingPageDelegate {

    final AdLandingPageActivity activity;

    LandingPageHandler(AdLandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public TadOrder findOrder(Activity act, String oid) {
        return super.findOrder(act, oid);
    }

    /**
     * Builds the page from the context, the fromSplash flag, the service handler and the order.
     * Null is passed where the listener would go, and the third argument is fixed at true whatever
     * fromVideo says.
     */
    @Override
    public LandingPageView createAdView(Context context, PageEventListener listener,
                                        boolean fromVideo,
                                        boolean fromSplash,
                                        TadServiceHandler handler,
                                        TadOrder order) {
        return new TadPage(context, null, true, fromSplash, handler, order);
    }

    /**
     * Returns an empty string rather than null, so callers get a non-null ID that has no order
     * behind it.
     */
    @Override
    public String getOid() {
        return "";
    }

    @Override
    public String getLandingUrl(String packageName) {
        return "";
    }

    @Override
    public void storeOrder(String oid, TadOrder order) {

    }

    @Override
    public void storeOrderWithFlag(String oid, TadOrder order, boolean rv) {

    }

    @Override
    public boolean allowEnterAnimation(boolean fromVideo) {
        return false;
    }

    @Override
    public TadOrder getCachedOrder() {
        return null;
    }

    @Override
    public void cacheOrder(String oid, TadOrder order) {

    }

    @Override
    public boolean allowExitAnimation(boolean fromVideo) {
        return false;
    }
}
