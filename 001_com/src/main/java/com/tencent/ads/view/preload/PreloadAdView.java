/*
 * Runs a player ad request in preload mode. loadAd marks the request as preload and records it,
 * with its request time, in an AdLoadItem. It then either reports a validation error or calls
 * requestAd. Whichever outcome arrives, a preload-marked response or an ErrorCode, is stored on
 * that same item, and the item goes to AdEventDispatcher.
 */
package com.tencent.ads.view.preload;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLogger;
import com.tencent.ads.data.AdLoadItem;
import com.tencent.ads.service.AdEventDispatcher;
import com.tencent.ads.service.AdRequestManager;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdRequestValidator;
import com.tencent.ads.view.ErrorCode;

/**
 * 预加载广告
 */
public class PreloadAdView extends PlayerAdView {

    private static final String TAG = PreloadAdView.class.getSimpleName();

    /**
     * Each loadAd call that passes the null check replaces this item. handlerAdResponse and
     * fireFailedEvent dereference it, so they depend on loadAd having run first.
     */
    private AdLoadItem loadAdItem;

    public PreloadAdView(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            AdCoreLogger.d(TAG, "preLoadAd return for AdRequest is null");
            return;
        }

        // clear pending request
        AdRequestManager.getInstance().clearPending();

        adRequest.getAdMonitor().start();
        adRequest.setPreload(true);

        loadAdItem = new AdLoadItem();
        loadAdItem.setAdRequest(adRequest);
        loadAdItem.setRequestTime(System.currentTimeMillis());

        // A non-null ErrorCode rejects the request before requestAd is called. The item dispatched
        // still carries the request and its time.
        ErrorCode invalidRequestError = new AdRequestValidator().validate(adRequest);
        if (invalidRequestError != null) {
            fireFailedEvent(invalidRequestError);
            AdCoreLogger.w(TAG, "pre check request with error:" + invalidRequestError);
            return;
        }

        requestAd(adRequest);
    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        adResponse.setPreload(true);
        loadAdItem.setAdResponse(adResponse);
        AdEventDispatcher.getInstance().dispatch(loadAdItem);
    }

    @Override
    public void fireFailedEvent(ErrorCode errorCode) {
        loadAdItem.setErrorCode(errorCode);
        AdEventDispatcher.getInstance().dispatch(loadAdItem);
    }
}
