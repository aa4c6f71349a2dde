/*
 * Midroll ad view built on VideoAdView, with two request paths. When the trigger type is 0 and
 * unified time-point requests are on, requestAd goes through AnchorAdHelper, and
 * MidrollAnchorListener's success builds a QR ticker from the first anchor binding item. Otherwise
 * the base request runs with extra midroll parameters, and handlerAdResponse refreshes the ticker
 * from the response's ticker info. skip queues GoOnQrBroadcastTask, which sets canShowGoOnQr, and
 * destroy reads that flag to either attach the QR view or send the show-QR broadcast. The stored
 * anchor binding item also adds per-slot creative exposure and click reports.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.normalad.thls.PlaybackContextHelper;
import com.tencent.ads.v2.videoad.VideoAd;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.RollAdExposureReporter;
import com.tencent.tads.report.RollAdReporter;
import com.tencent.tads.reward.service.process.utils.RewardRequestUtils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中插
 */
public class MidrollAd extends VideoAdView implements MidrollAdInterface {

    /**
     * Shared log tag, also used by the task classes in this package.
     */
    static final String TAG = MidrollAd.class.getSimpleName();

    /**
     * Set by createQRTicker on the anchor path or by updateQRTickerFromAd; while it is null both
     * QR tasks do nothing.
     */
    AdTickerInfo.AdQRTicker adQRTicker;

    /**
     * Defaults to true, so destroy attaches the QR view unless GoOnQrBroadcastTask has cleared the
     * flag.
     */
    boolean canShowGoOnQr = true;

    /**
     * Set only when the listener is a LinkageAdListener; it supplies the player position and the
     * QR view's listener.
     */
    WeakReference<IQAdMgrListener> listenerRef;

    /**
     * First anchor binding item of an anchor response; its slots, indexed by ad index, select the
     * creatives for the extra reports.
     */
    private NewAnchorBindingItem anchorBindingItem;

    /**
     * When the reporter is the exposure type, which createReporter returns, its index is set to
     * the trigger type parsed from the request.
     */
    public MidrollAd(Context context, int adType, AdRequest adRequest) {
        super(context, adType, adRequest);
        if (rollAdReporter instanceof RollAdExposureReporter) {
            ((RollAdExposureReporter) (rollAdReporter)).setIndex(getTriggerAdType(adRequest));
        }
    }


    /**
     * For example trigger_ad_type "0" with unified requests enabled gives true, while "1" gives
     * false whatever the config says.
     */
    private boolean shouldJoinAnchorAd(AdRequest adRequest) {
        boolean isJoinAnchorAd = false;
        int triggerType = getTriggerAdType(adRequest);
        if (triggerType == 0 && AdConfig.getInstance().isUnifiedRequestForTimePointAd()) {
            isJoinAnchorAd = true;
        }
        return isJoinAnchorAd;
    }

    /**
     * A null request gives 0, and 0 is also passed as the parse default.
     */
    private int getTriggerAdType(AdRequest adRequest) {
        return adRequest != null ?
                TadUtil.parseInt(adRequest.getSingleRequestInfo("trigger_ad_type"), 0) : 0;
    }

    @Override
    public void destroy() {
        // Captured before teardown so ShowQrCodeBroadcastTask still has a context to broadcast
        // with.
        Context context = this.context;
        AdLogger.info(TAG, "doDestroy, context: " + context);
        // The parent has to be read before super.destroy(), because after that the container may
        // already be detached and the follow-up QR view would have nowhere to attach.
        ViewGroup parentView = adContainer != null ? (ViewGroup) adContainer.getParent() : null;
        super.destroy();
        if (canShowGoOnQr) {
            AdTaskMgr.runOnUIThread(new GoOnQrCodeTask(this, parentView), 0);
        } else {
            AdTaskMgr.runOnUIThread(new ShowQrCodeBroadcastTask(this, context), 0);
        }
    }

    @Override
    public void complete() {
        super.complete();

        // An unfinished load is skipped as a request timeout; after loading, only error code 101
        // sends the empty ping and destroys the view.
        if (!isAdLoadingFinished) {
            skipWithCause(VideoAd.SkipCause.REQUEST_TIMEOUT);
        } else {
            if (error != null && error.getCode() == 101) {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    @Override
    protected LiveRequest createLivesRequest(AdRequest adRequest) {
        LiveRequest liveRequest = super.createLivesRequest(adRequest);
        // A missing request or missing extra-params map is returned untouched, so no midroll
        // parameters are added.
        if (liveRequest == null) {
            return liveRequest;
        }

        Map<String, String> map = liveRequest.getExtraParams();
        if (map == null) {
            return liveRequest;
        }

        // 如果是中插广告接入打包，不需要添加下列参数
        if (!shouldJoinAnchorAd(adRequest)) {
            map.put("supported_render_types", "1_2");
            map.put("supported_display_types", String.valueOf(1));
            map.put("realtime_mid", String.valueOf(1));
            // 添加编码能力
            CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
            // s_hevc is added only when the handler reports a positive capability.
            if (handler != null) {
                int hevc = handler.getVideoHevcCap();
                if (hevc > 0) {
                    map.put("s_hevc", String.valueOf(hevc));
                }
            }
        }

        // 添加激励广告需要的参数
        RewardRequestUtils.addRequestParams(map);

        // 将视频播放位置和定帧参数添加至可以参数
        int playerPosition = -1;
        // The position stays -1 when no listener was linked or its referent was cleared; otherwise
        // the reported position is cast to int.
        if (listenerRef != null) {
            IQAdMgrListener adMgrListener = listenerRef.get();
            if (adMgrListener != null) {
                playerPosition = (int) adMgrListener.onGetPlayerPosition();
            }
        }
        PlaybackContextHelper.addPlaybackParams(qAdBridge, playerPosition, map);

        return liveRequest;
    }

    /**
     * The result comes back through MidrollAnchorListener, which finishes loading, not through the
     * base response path.
     */
    protected void createParamsFetcher(AdRequest adRequest) {
        AnchorAdHelper.requestAds(adRequest, new MidrollAnchorListener(this));
        AdLogger.debug(TAG, "handlerAnchorAdResponse -> handlerAdResponse");
    }

    @Override
    public void fireFailedEvent(ErrorCode error) {
        super.fireFailedEvent(error);
        // Same branching as complete; MidrollAnchorListener.onFailed sets the loading flag first,
        // so its failures always take the finished branch.
        if (!isAdLoadingFinished) {
            skipWithCause(VideoAd.SkipCause.REQUEST_TIMEOUT);
        } else {
            if (error != null && error.getCode() == 101) {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        // Marked finished before anything else so that a later complete or failure does not treat
        // the ad as timed out.
        isAdLoadingFinished = true;
        updateQRTickerFromAd(adResponse);
        super.handlerAdResponse(adResponse);
    }

    @Override
    public void requestAd(final AdRequest adRequest) {
        // The anchor path reports the load itself, when shouldReportLoad allows it, because it
        // bypasses the base requestAd.
        if (shouldJoinAnchorAd(adRequest)) {
            AdLogger.debug(TAG, "requestAd -> join anchor ad");
            if (shouldReportLoad()) {
                if (rollAdReporter != null) {
                    rollAdReporter.reportLoad();
                }
            }
            createParamsFetcher(adRequest);
        } else {
            super.requestAd(adRequest);
        }
    }

    @Override
    protected RollAdReporter createReporter(int type) {
        return new RollAdExposureReporter(type, this);
    }

    @Override
    public void onRequestFailed(LiveRequest liveRequest, LiveResponse liveResponse) {
        // A null response reports a next interval of -1 and leaves any existing ticker in place.
        updateQRTickerFromAd(null);
        super.onRequestFailed(liveRequest, liveResponse);
    }

    /**
     * Returns the comma-joined oids of items whose oid is not 1, for example oids 5, 1, 7 give
     * "5,7", or "" when the array is empty or nothing qualifies. It also turns off true view on
     * every item that has it enabled.
     */
    private String isTrueViewAllowed(AdItem[] adItems) {
        if (Utils.isEmpty(adItems)) {
            return "";
        }
        StringBuffer oidList = new StringBuffer();
        boolean dynamicMidTag = false;
        for (AdItem item : adItems) {
            if (item != null && item.getOid() != 1L) {
                oidList.append(item.getOid());
                oidList.append(",");
                dynamicMidTag = true;
            }
            if (item != null && item.isTrueView() && item.isTrueViewEnabled()) {
                item.setTrueViewEnabled(false);
            }
        }
        // The trailing comma is removed only when at least one oid was appended, so an empty
        // buffer is never trimmed.
        if (dynamicMidTag) {
            oidList.deleteCharAt(oidList.length() - 1);
        }
        return oidList.toString();
    }

    @Override
    public void setAdListener(AdListener listener) {
        super.setAdListener(listener);
        if (listener instanceof LinkageAdListener) {
            IQAdMgrListener videoAdListener = ((LinkageAdListener) listener).getQAdMgrListener();
            listenerRef = new WeakReference<>(videoAdListener);
        }
    }

    public void createQRTicker(AdResponse adResponse, boolean isAnchorAd) {
        // Calls the base handlerAdResponse directly, so this class's override, which sets the
        // loading flag and refreshes the ticker, does not run here.
        super.handlerAdResponse(adResponse);
        if (!isAnchorAd || adResponse == null) {
            return;
        }
        final NewAnchorBindingItem[] newAnchorBindingItems = adResponse.getAnchorBindingItems();
        if (newAnchorBindingItems == null || newAnchorBindingItems.length == 0) {
            return;
        }
        // Stored before the QR-config check, so the slot exposure and click reports still work
        // when no ticker is built.
        anchorBindingItem = newAnchorBindingItems[0];
        if (anchorBindingItem == null || anchorBindingItem.getQrConfig() == null || !anchorBindingItem.getQrConfig().enable) {
            return;
        }

        AdTickerInfo.AdQRConfig qrConfig = anchorBindingItem.getQrConfig();
        String oidList = isTrueViewAllowed(adResponse.getAdItems());
        AdTickerInfo.AdQRTicker qrTicker = new AdTickerInfo.AdQRTicker();
        qrTicker.qrConfig = qrConfig;
        qrTicker.oidList = oidList;
        qrTicker.interval = AdConfigManager.getInstance().getQrTickerInterval();
        qrTicker.displayId = 3;
        adQRTicker = qrTicker;
        AdLogger.debug(TAG, "create adQRTicker: " + oidList);
    }

    private void updateQRTickerFromAd(AdResponse adResponse) {
        // A null response yields -1, which is still forwarded to the listener when the conditions
        // below hold.
        int nextInterval = adResponse == null ? -1 : adResponse.getNextRequestInterval();
        int triggerType = getTriggerAdType(adRequest);
        // 触发广告更新tzc下一次请求时间
        if (triggerType == 1 && adListener != null
                && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TZC)) {
            adListener.onGetNextRequestInterval(nextInterval);
        }
        // 动中插物料需要更新
        AdTickerInfo adTickerInfo = adResponse == null ? null : adResponse.getAdTickerInfo();
        Object key = adTickerInfo == null ? null : adTickerInfo.getKey();
        // A ticker is copied into a new object only when the ticker info key is an AdQRTicker; any
        // other key keeps the current ticker.
        if (key instanceof AdTickerInfo.AdQRTicker) {
            AdTickerInfo.AdQRTicker adQRTicker = new AdTickerInfo.AdQRTicker();
            AdTickerInfo.AdQRTicker source = (AdTickerInfo.AdQRTicker) key;
            adQRTicker.qrConfig = source.qrConfig;
            adQRTicker.oidList = source.oidList;
            adQRTicker.interval = AdConfigManager.getInstance().getQrTickerInterval();
            adQRTicker.displayId = 3;
            this.adQRTicker = adQRTicker;
            AdLogger.debug(TAG, "dynamic midroll, create adQRTicker: " + adQRTicker.oidList);
        }
    }

    @Override
    protected void sendAdRequestReports(AdRequest adRequest, int index, int position, boolean isEnd,
                                       boolean requestSuccess) {
        super.sendAdRequestReports(adRequest, index, position, isEnd, requestSuccess);
        // 动中插- 创意元素曝光
        if (anchorBindingItem != null
                && anchorBindingItem.getAnchorSlots() != null
                && anchorBindingItem.getAnchorSlots().length > index) {
            NewAnchorBindingItem.AnchorSlot anchorSlot = anchorBindingItem.getAnchorSlots()[index];
            AdItem adItem = getCurrentAdItem();
            if (anchorSlot != null && adItem != null) {
                // The creative is matched by the slot's image URL; without a match only the base
                // reports are sent.
                CreativeItem creativeItem = adItem.getCreativeItem(anchorSlot.getImageUrl());
                if (creativeItem != null) {
                    if (creativeItem.getOtherReports() != null) {
                        for (ReportItem report : creativeItem.getOtherReports()) {
                            // Each extra exposure report is stamped with this request's id and ad
                            // type before it is pinged.
                            report.setRequestId(adRequest.getRequestId());
                            report.setAdType(Utils.getAdType(adRequest.getAdType()));
                            AdReporter.pingExposure(report, position, requestSuccess, 1);
                        }
                    }
                    if (creativeItem.getSdkReports() != null) {
                        for (ReportItem report : creativeItem.getSdkReports()) {
                            AdReporter.pingSdkExposure(report, position, requestSuccess, 1);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void handleClickReports(ReportClickItem[] oriClickReportItems) {
        // 动中插- 创意元素点击
        if (anchorBindingItem != null
                && anchorBindingItem.getAnchorSlots() != null
                && anchorBindingItem.getAnchorSlots().length > currentAdIndex) {
            NewAnchorBindingItem.AnchorSlot anchorSlot = anchorBindingItem.getAnchorSlots()[currentAdIndex];
            AdItem adItem = getCurrentAdItem();
            if (anchorSlot != null && adItem != null) {
                CreativeItem creativeItem = adItem.getCreativeItem(anchorSlot.getImageUrl());
                if (creativeItem != null) {
                    // The original click reports come first, then the creative's own, and they are
                    // passed to the base handler in one call.
                    List<ReportClickItem> clickItemList = new ArrayList<>();
                    if (oriClickReportItems != null) {
                        for (ReportClickItem oriClickItem : oriClickReportItems) {
                            clickItemList.add(oriClickItem);
                        }
                    }
                    if (creativeItem.getClickReports() != null) {
                        for (ReportClickItem clickItem : creativeItem.getClickReports()) {
                            clickItemList.add(clickItem);
                        }
                    }
                    super.handleClickReports(clickItemList.toArray(new ReportClickItem[]{}));
                    return;
                }
            }
        }
        // Reached whenever any slot or creative lookup fails, so the original reports are still
        // handled.
        super.handleClickReports(oriClickReportItems);
    }

    @Override
    public void skip() {
        super.skip();

        // Queued on the UI thread after the base skip. This task sets canShowGoOnQr, which a later
        // destroy reads.
        AdTaskMgr.runOnUIThread(new GoOnQrBroadcastTask(this), 0);
    }
}
