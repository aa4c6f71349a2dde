/*
 * Reacts to lifecycle callbacks from one corner view on behalf of AdSuperCornerManager, keeping
 * the shared CornerAdData status and whole flag in step and removing the view's content from the
 * ad view. Removal after completion or error is posted to manager.mainHandler, while removal after
 * the view is destroyed happens in the callback itself. Errors also touch manager state and report
 * a play event.
 */
package com.tencent.ads.view.supercorner;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.AdViewOld;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AppAdConfig;

class AdSuperCornerManagerListener implements CornerAdListener {
    final CornerAdData adData;
    final SuperCornerView superCornerView;
    final AdSuperCornerManager manager;
    final AdViewOld adView;

    AdSuperCornerManagerListener(AdSuperCornerManager manager, CornerAdData adData, AdViewOld adView, SuperCornerView superCornerView) {
        this.manager = manager;
        this.adData = adData;
        this.adView = adView;
        this.superCornerView = superCornerView;
    }

    @Override
    public void onCompletion(SuperCornerView view) {
        AdLogger.debug(TAG, "superCornerView(anchor: " + adData.getAnchor().getAnchorId() + ") play - onCompletion");
        manager.mainHandler.post(new RemoveViewOnCompletion(this));

        if (AppAdConfig.getInstance().getAdServiceHandler() != null) {
            // The end report is sent only when a service handler is registered; the status updates
            // below run either way.
            AppAdConfig.getInstance().getAdServiceHandler().reportEnd(adData.getAdItem().getOid());
        }
        // Completion leaves status 3, whereas destroy and error both reset it to 0.
        adData.setPlayStatus(3);
        adData.setWhole(false);

    }

    @Override
    public void onViewReady(SuperCornerView view) {

    }

    @Override
    public void onViewDestroyed(SuperCornerView view) {
        AdLogger.warn(TAG, "superCornerView(anchor: " + adData.getAnchor().getAnchorId() + ") play - onSurfaceTextureDestroyed");
        // Unlike onCompletion() and onError(), this removes the content view directly instead of
        // posting the removal.
        adView.removeView(superCornerView.getContentView());
        adData.setPlayStatus(0);
        adData.setWhole(false);
    }

    @Override
    public void onError(SuperCornerView view) {
        AdLogger.warn(TAG, "superCornerView(anchor: " + adData.getAnchor().getAnchorId() + ") play - onError");
        manager.mainHandler.post(new RemoveViewOnError(this));
        if (adData.getView() != null) {
            adData.getView().release();
        }
        adData.setPlayStatus(0);
        adData.setWhole(false);
        // The manager's shared countDown is lowered before the failure is reported with the error
        // code built below.
        manager.countDown--;
        ErrorCode errorCode = new ErrorCode(204, "player played ad failed.");
        manager.reportPlayEvent(adData, errorCode);
    }

    final static String TAG = "AdSuperCornerManager";
}
