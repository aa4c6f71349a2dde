/*
 * Base view for banner ads shown during video. Depending on the ad config, it either joins the
 * anchor request or falls back to the parent's request. When an anchor response arrives, the
 * creative matching the first anchor slot's image is kept, and its extra request and click reports
 * are sent alongside the parent's. Showing the ad broadcasts a local event, then adds the view to
 * its container and loads rich media on the UI thread. It then posts a timeout that destroys the
 * view if the rich media has not pinged. Removal cancels that timeout and broadcasts a second
 * event, and closing reports an end or a skip to the service handler.
 */
package com.tencent.ads.v2.normalad.ivb;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.normalad.NormalPlayerAdView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdViewOld;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class InVideoBannerBase extends NormalPlayerAdView implements InVideoBannerAd {

    static final String TAG = InVideoBannerBase.class.getSimpleName();

    /**
     * 最终展现的CreativeItem
     */
    private CreativeItem creativeItem;

    /**
     * A single instance per view, so removeCallbacks in onAdRemoved cancels exactly the runnable
     * that scheduleTimeout posted.
     */
    private Runnable timeoutTask = new RemoveRichViewOnTimeoutTask(this);

    public InVideoBannerBase(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void requestAd(AdRequest adRequest) {
        // When the config's unified time-point flag is on, the request goes through the anchor
        // helper and its callback; otherwise the parent's request path runs unchanged.
        if (AdConfig.getInstance().isUnifiedRequestForTimePointAd()) {
            requestAnchorAd(adRequest);
            AdLogger.debug(TAG, "requestAd -> join anchor ad");
        } else {
            super.requestAd(adRequest);
        }
    }

    protected void requestAnchorAd(AdRequest adRequest) {
        AnchorAdHelper.requestAds(adRequest, new AnchorAdRequestCallback(this));
    }

    /**
     * 处理角标的AdResponse
     */
    public void handleAnchorResponse(AdResponse adResponse, boolean isPreload) {
        // Parent handling runs first; the creative lookup below happens only for preloaded
        // responses and needs a current ad item.
        super.handlerAdResponse(adResponse);
        if (isPreload) {
            AdItem item = getCurrentAdItem();
            if (item == null) {
                return;
            }
            NewAnchorBindingItem[] bindingItems = adResponse.getAnchorBindingItems();
            if (bindingItems == null || bindingItems.length == 0) {
                return;
            }
            // Only the first binding item and its first anchor slot are considered; any missing
            // link returns and leaves creativeItem as it was.
            NewAnchorBindingItem bindingItem = bindingItems[0];
            if (bindingItem == null || bindingItem.getAnchorSlots() == null || bindingItem.getAnchorSlots().length <= 0) {
                return;
            }
            NewAnchorBindingItem.AnchorSlot anchorSlot = bindingItem.getAnchorSlots()[0];
            if (anchorSlot == null) {
                return;
            }
            // The chosen creative is the one keyed by the slot's image URL, and it drives the
            // extra reports in sendAdRequestReports and handleClickReports.
            creativeItem = item.getCreativeItem(anchorSlot.getImageUrl());
        }
    }

    /**
     * 发送上报前的一些准备工作:
     * <ul>
     *   <li>给各个ReportItem绑定请求ID</li>
     *   <li>给各个ReportItem绑定广告类型</li>
     * </ul>
     */
    @Override
    protected void sendAdRequestReports(AdRequest request, int index, int startType, boolean stopped, boolean needSendUrlList) {
        // Parent reports go first; the creative's own reports follow only when an anchor response
        // has selected a creative.
        super.sendAdRequestReports(request, index, startType, stopped, needSendUrlList);

        if (creativeItem != null) {
            if (creativeItem.getOtherReports() != null) {
                for (ReportItem ri : creativeItem.getOtherReports()) {
                    ri.setRequestId(request.getRequestId());
                    ri.setAdType(Utils.getAdType(request.getAdType()));
                    // Each item is pinged with the same start type and URL-list flag the parent
                    // call received.
                    AdReporter.pingReportItem(ri, startType, needSendUrlList, 1);
                }
            }

            if (creativeItem.getSdkReports() != null) {
                for (ReportItem ri : creativeItem.getSdkReports()) {
                    // SDK report items are pinged without the request id and ad type stamping
                    // applied to the other reports above.
                    AdReporter.pingSdkReportItem(ri, startType, needSendUrlList, 1);
                }
            }
        }
    }

    @Override
    protected void onAdRemoved() {
        // Cancelled before the parent runs, so the timeout cannot destroy a view that has already
        // been removed.
        removeCallbacks(timeoutTask);
        super.onAdRemoved();
        // Broadcasts type 6002 on the local broadcast channel, the counterpart of the 6001 sent
        // from onAdShown.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("ad_broadcast_real_time");
            intent.putExtra("ad_broadcast_real_time_type", 6002);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void showIvbAd() {
        AdLogger.debug(TAG, "addIvbAd");
        // getAdItems must return an array here; an empty one ends the call before anything is
        // marked or scheduled.
        if (adResponse == null || adResponse.getAdItems().length == 0) {
            return;
        }

        // Only ad type 8 marks the app as playing an ad.
        if (adType == 8) {
            AppAdConfig.getInstance().setIsPlayingAd(true);
        }
        AdItem ivbAdItem = adResponse.getAdItems()[0];

        // The ad's monitor takes the request info and the ad id, as AdViewOld fills it.
        adMonitor.setRequestInfo(adResponse.getAdRequest().getRequestInfoMap());
        adMonitor.setAid(String.valueOf(ivbAdItem.getId()));

        // The first item is captured now, and the view work is handed to the UI thread.
        runOnUiThread(new ShowAdItemTask(this, ivbAdItem));
    }

    @Override
    public boolean dispatchTouch(View v, MotionEvent ev) {
        // When a rich-media view exists, it receives the touch in place of the parent's handling.
        if (mraidAdView != null) {
            return mraidAdView.onTouchEvent(v, ev);
        }
        return super.dispatchTouch(v, ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a rich-media view exists, this view returns false without dispatching, so it
        // consumes no touches of its own.
        if (mraidAdView != null) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only the timeout task is posted here; it is the field removed in onAdRemoved, so it
     * does not run after the ad is removed.
     */
    final void scheduleTimeout() {
        // A timeout of 0, the default for unlisted ad types, posts nothing, so the view is then
        // never destroyed by timeout.
        int timeoutMillis = getTimeoutMillis();
        if (timeoutMillis > 0) {
            postDelayed(timeoutTask, timeoutMillis);
        }
    }

    /**
     * Subclasses replace this mapping with a fixed value; a result of 0 or less disables the
     * timeout in scheduleTimeout.
     */
    protected int getTimeoutMillis() {
        switch (adType) {
            case 2:
                return 5 * 1000;
            case 8:
                return 30 * 1000;
            case 5:
                return 15 * 1000;
            case 6:
                return 90 * 1000;
            default:
                return 0;
        }
    }

    @Override
    protected void onDestroyed() {
        // Parent teardown runs first, then the listener is told, then the ad is closed as
        // completed, which reports an end rather than a skip.
        super.onDestroyed();
        // Read into a local so the null check and the call use the same reference.
        AdListener adListener = this.adListener;
        if (adListener != null) {
            adListener.onIvbDestoryed();
        }
        closeIvbAd(true);
    }

    @Override
    protected void onAdShown() {
        super.onAdShown();

        // Broadcasts type 6001 before showIvbAd, so the event goes out even when showIvbAd returns
        // early on an empty response.
        if (context != null) {
            AdLogger.debug(TAG, "send showAdView intent");
            Intent intent = new Intent();
            intent.setAction("ad_broadcast_real_time");
            intent.putExtra("ad_broadcast_real_time_type", 6001);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        showIvbAd();
    }

    protected void reportStart() {
        CommonAdServiceHandler serviceHandler = getServiceHandler();
        // Same guard as closeIvbAd: nothing is reported without a service handler and at least one
        // item.
        if (this.adResponse != null && serviceHandler != null
                && this.adResponse.getAdItems() != null
                && this.adResponse.getAdItems().length > 0) {
            getServiceHandler().reportStart(adResponse.getAdItems()[0].getId(),
                    adType);
        }
    }

    @Override
    public void close() {
        // A close from outside counts as not completed, so it reports a skip with cause
        // USER_RETURN.
        closeIvbAd(false);
    }

    public void closeIvbAd(boolean completed) {
        CommonAdServiceHandler serviceHandler = getServiceHandler();
        if (adResponse != null && serviceHandler != null
                && adResponse.getAdItems() != null
                && adResponse.getAdItems().length > 0) {
            // Completed sends an end for the first item; otherwise a skip end carries the
            // USER_RETURN ordinal and name.
            if (completed) {
                getServiceHandler().reportEnd(adResponse
                        .getAdItems()[0].getId());
            } else {
                long adItemId = adResponse.getAdItems()[0].getId();
                getServiceHandler().reportSkipEnd(adItemId,
                        AdViewOld.SkipCause.USER_RETURN.ordinal(), AdViewOld.SkipCause.USER_RETURN.name());
            }
        }

        // The parent close runs whether or not anything was reported.
        super.close();
    }

    /**
     * 点击上报
     */
    @Override
    protected void handleClickReports(ReportClickItem[] extendItems) {
        // Without a creative, the parent receives the given items unchanged.
        if (creativeItem == null) {
            super.handleClickReports(extendItems);
        } else {
            // Given items come first, then the creative's click reports. Two given items plus
            // three creative reports give five, in that order, and with neither present the parent
            // receives an empty array.
            List<ReportClickItem> totalReports = new ArrayList<ReportClickItem>();
            if (extendItems != null) {
                for (ReportClickItem item : extendItems) {
                    totalReports.add(item);
                }
            }
            if (creativeItem.getClickReports() != null) {
                for (ReportClickItem item : creativeItem.getClickReports()) {
                    totalReports.add(item);
                }
            }
            super.handleClickReports(totalReports
                    .toArray(new ReportClickItem[0]));
        }
    }

    @Override
    public AdTickerInfo getTickerInfo() {
        AdRequest request = this.adRequest;
        // Both ZC values must be 0 or above to override the parent's ticker. For example, a ZC
        // time of 30 and an index of 2 give a ticker with this ad type, -1, 30 and 2.
        if (request == null || request.getZCTime() <= -1
                || request.getZCIndex() <= -1) {
            return super.getTickerInfo();
        }
        return new AdTickerInfo(this.adType, -1, request.getZCTime(),
                request.getZCIndex());
    }

}
