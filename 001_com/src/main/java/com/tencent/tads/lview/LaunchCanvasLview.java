/*
 * Loads the launch canvas ad with loid 36 and response mode 4. The channel starts empty;
 * pickAdItem replaces it with the channel of the first item carrying a canvas ad. Binding goes
 * through ChannelLview with the channel written back. postResultToUi then reports the outcome,
 * downgrades subType 2 orders, starts image caching and (when allowed) video caching, and stores a
 * LaunchCanvasAdLoader in TadManager. It does this instead of calling the listener. onReceived and
 * onFailed add report events and flush them.
 */
package com.tencent.tads.lview;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.LaunchCanvasAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启屏卡片广告加载
 */
@Deprecated
public class LaunchCanvasLview extends ChannelLview {

    public LaunchCanvasLview(String loadId) {
        super(loadId, "", 36, 4);
    }

    @Override
    protected void bindAdItem(TadLocItem item) {
        // channel here is the value pickAdItem copied from the response item.
        super.bindAdItem(item);
        // 回填channel
        if (adLoader.order != null) {
            adLoader.order.channel = channel;
        }
        if (adLoader.emptyItem != null) {
            adLoader.emptyItem.channel = channel;
        }
    }

    @Override
    public JSONArray buildSlots() {
        try {
            JSONArray slots = new JSONArray();
            JSONObject slot = null;
            slot = new JSONObject();
            // The single slot carries only the loid, with no channel or cover id.
            slot.put("loid", String.valueOf(loid));
            slots.put(slot);

            return slots;
        } catch (Throwable t) {
        }
        return null;
    }

    @Override
    protected TadLocItem pickAdItem() {
        if (channelAds == null) {
            return null;
        }
        // HashMap iteration order is unspecified, so if several items hold a canvas ad, which one
        // wins is not fixed.
        for (ChannelAdItem item : channelAds.values()) {
            if (item != null && item.getLaunchCanvasAd() != null) {
                // Side effect: channel is updated before bindAdItem runs, so the bound order gets
                // the response's channel.
                channel = item.getChannel();  // 获取返回时的频道id
                return item.getLaunchCanvasAd();
            }
        }
        return null;
    }

    @Override
    protected void postResultToUi() {
        if (adLoader.getAdOrder() != null &&
            adLoader.getAdOrder() instanceof TadOrder) {
            ArrayList<TadOrder> orders = new ArrayList<TadOrder>();
            TadOrder order = (TadOrder) adLoader.getAdOrder();
            // subType 2 is turned into a clone with subType 1 and with playVid and imgUrls1
            // cleared. The clone means the order object in orderMap keeps its fields.
            if (order.subType == 2) {
                AdLogger.warn("LaunchCanvasLview", "fsfocusad downgrade focusad in LaunchCanvasLview");
                // fsfocusad 降级使用 focusAd
                order = order.clone();
                order.subType = 1;
                order.playVid = "";
                order.imgUrls1 = "";
                adLoader.order = order;
                // Reports event 34004 with the network type and the oid of the downgraded order.
                ReporterFactory.scheduleCookieInit().fillDp3(34004,
                        TadUtil.stringArray("networktype","oid"),
                        TadUtil.stringArray(netStatus, order.oid));
            }
            // 头帧卡片素材上报
            ReporterFactory.scheduleCookieInit().fillDp3(1151,
                    TadUtil.stringArray("networktype", "ottadtype","oid","customType"),
                    TadUtil.stringArray(netStatus, 36, order.oid, order.subType));
            orders.add(order);
            AdLogger.debug("LaunchCanvasLview", "loadResource:" + order.oid + "," +
                AppAdConfig.getInstance().isLowDevLevel() + "," +
                    order.resourceUrl0 + "," + order.resourceUrl1 + "," + order.playVid);
            // The list always holds exactly this one order.
            ImageCacheManager.getInstance().loadResources(orders);
            if (VideoCacheManager.getInstance().isCanvasVideoEnabled()) {
                VideoCacheManager.getInstance().loadResources(orders);
            } else {
                AdLogger.debug("LaunchCanvasLview", "donot loadResource, can not play canvas video.");
            }
            // Stands in for the ad service call that notifyListener would have made.
            notifyAdServiceLoaded();
        } else if (adLoader.getAdOrder() != null && adLoader.getAdOrder() instanceof TadEmptyItem) {
            // 头帧卡片素材无结果上报
            ReporterFactory.scheduleCookieInit().fillDp3(1153,
                    TadUtil.stringArray("networktype", "ottadtype"), TadUtil.stringArray(netStatus, 36));
        }
        // Set on every call, even when the loader holds only error codes.
        TadManager.setLaunchCanvasAdLoader(new LaunchCanvasAdLoader(this.adLoader));
    }

    @Override
    public void onFailed() {
        // 头帧卡片素材失败上报
        ReporterFactory.scheduleCookieInit().fillDp3(1152,
                TadUtil.stringArray("networktype", "ottadtype"), TadUtil.stringArray(netStatus, 36));
        ReporterFactory.scheduleCookieInit().reportNow();
        super.onFailed();
    }

    @Override
    public void onReceived(String res) {
        // The success event goes to SplashReporter before parsing. The scheduled reporter is
        // flushed after super has parsed and dispatched.
        SplashReporter.getInstance2().fillDp3(1198,
                TadUtil.stringArray("ottadtype"),
                TadUtil.stringArray(36)); //启屏卡片广告请求成功
        super.onReceived(res);
        ReporterFactory.scheduleCookieInit().reportNow();
    }
}
