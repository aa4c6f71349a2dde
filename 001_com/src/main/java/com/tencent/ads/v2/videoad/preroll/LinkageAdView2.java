/*
 * Extends the phone-cast preroll player with linkage callbacks. When an ad starts or switches, the
 * item at that index is looked up and a SwitchAdTask is posted to the main thread, which builds a
 * LinkageView for the listener. Each LinkageView gets a LinkageViewListener, whose download click
 * comes back to pingMind. Before resume2 or skipWithCause hand control to the parent, finishAd
 * tells a LinkageAdListener that the current ad type has ended.
 */
package com.tencent.ads.v2.videoad.preroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdData;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.videoad.VideoAd;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.ads.view.linkage.LinkageView;

/**
 * 带联动视图回调的前贴片广告播放类
 */
public class LinkageAdView2 extends PhoneCastPrerollView {

    static final String TAG = "LinkageAdView";

    /**
     * Bound to the main looper, so SwitchAdTask and the view it creates run on the UI thread
     * whichever thread reports the start or switch.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public LinkageAdView2(Context context, int videoType, AdRequest adRequest) {
        super(context, videoType, adRequest);
    }

    private void dispatchAdCallback(int index) {
        // 判断索引是否合理。
        int count = adResponse.getAdItems().length;
        // An index such as -1, or one equal to the item count, is ignored and no callback fires.
        if (index < 0 || index >= count){
            return;
        }

        AdItem adItem = adResponse.getAdItems()[index];
        if (adItem == null) {
            return;
        }
        AdData adData = adItem.getAdData();

        if (uiHandler != null) {
            uiHandler.post(new SwitchAdTask(this, adListener, adItem, adData));
        } else {
            AdLogger.warn(TAG, "onSwitchAd callback error." +
                    " because handler is null.");
        }

    }

    public void finishAd() {
        AdLogger.debug(TAG, "finishAd");
        if (adListener != null && adListener instanceof LinkageAdListener) {
            AdLogger.debug(TAG, "call onFinishAd");
            ((LinkageAdListener) adListener).onFinishAd(adType);
        } else {
            AdLogger.warn(TAG, "onFinishAd callback error.");
        }
    }

    @Override
    protected void onStartAd(int index) {
        AdLogger.debug(TAG, "onStartAd, index:" + index);
        dispatchAdCallback(index);
    }

    @Override
    protected void onSwitchAd(int index) {
        AdLogger.debug(TAG, "onSwitchAd, index:" + index);
        dispatchAdCallback(index);
    }

    final void pingMind(String from, AdResponse adResponse, int currentIndex) {
        handleClick(adResponse, currentIndex);
        // Checks this view's currentAdIndex against its item count. For example, index 2 with
        // three items pings the third item's oid, while index 3 returns without a ping.
        int count = this.adResponse.getAdItems().length;
        if (currentAdIndex >= 0 && currentAdIndex < count) {
            AdItem adItem = this.adResponse.getAdItems()[currentAdIndex];
            long oid = adItem.getOid();
            String url = String.valueOf(oid);
            if (!TextUtils.isEmpty(url)) {
                AdLogger.debug(TAG, "ping mind, oid: " + oid);
                // The ping carries the item's oid as decimal text, with an empty second argument.
                AdReporter.pingMind(url, "");
            }
        }
    }

    @Override
    public void resume2() {
        // finishAd runs before the parent resume2, so the listener hears the end of the ad first.
        finishAd();
        super.resume2();
    }

    @Override
    public void skipWithCause(VideoAd.SkipCause cause) {
        finishAd();
        super.skipWithCause(cause);
    }

    // 构建linkage view
    LinkageView createLinkageView(AdData adData) {
        // Returns null without a context or ad data, and SwitchAdTask then hands that null view to
        // the listener.
        if (context == null || adData == null) {
            return null;
        }

        LinkageView linkageView = new LinkageView(context);
        // Routes download clicks inside this view back to pingMind through LinkageViewListener.
        linkageView.setInternalListener(new LinkageViewListener(this, adData));
        linkageView.fillViewWithData(adData);
        return linkageView;
    }

}
