/*
 * Loads one ad position for a channel and reports the result on an AdSingleLoader. After
 * sendRequest posts, onReceived parses the JSON into orderMap and channelAds. responseMode then
 * picks the path. Mode 2 merges the data into TadManager's cache. Mode 3 first marks pending
 * request times, then caches and runs pending tasks on the UI thread. Mode 4 calls
 * dispatchResponse, which picks a loc item, binds its first order into the loader and posts the
 * listener call to the UI thread. Errors record a code on the loader for this loid and still
 * notify the listener. Subclasses supply buildSlots and pickAdItem.
 */
package com.tencent.tads.lview;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.tads.data.AdSingleLoader;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.HashMap;

import org.json.JSONArray;

public class ChannelLview extends BaseLview {

    public static interface AdResponseListener {
        void onAdResponse(AdSingleLoader loader);
    }

    /**
     * Null until set. onReceived treats null after parsing as a parse error.
     */
    protected HashMap<String, ChannelAdItem> channelAds;

    protected String channel;

    protected int loid;

    protected AdResponseListener listener;

    protected AdSingleLoader adLoader;

    /**
     * Chooses the onReceived path: 2, 3 or 4. Any other value does nothing after parsing.
     */
    public int responseMode;
    protected int retryCount = 0;

    public ChannelLview(String loadId, String channel, int loid, int responseMode) {
        super(loadId);
        this.channel = channel;
        this.loid = loid;
        this.responseMode = responseMode;
        // Created in the constructor, so error codes can be recorded before any response arrives.
        adLoader = new AdSingleLoader(channel);
        adLoader.loadId = loadId;

    }

    /**
     * Runs on the UI thread through postResultToUi. The listener receives the loader even when it
     * holds only error codes. The ad service is notified only when the loader's order is a
     * TadOrder.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onAdResponse(adLoader);
        }
        if (adLoader != null && adLoader.getAdOrder() instanceof TadOrder) {
            notifyAdServiceLoaded();
        }
    }

    public void setListener(AdResponseListener listener) {
        this.listener = listener;
    }

    public void setChannelAds(HashMap<String, ChannelAdItem> channelAds) {
        this.channelAds = channelAds;
    }

    @Override
    public void dispatchResponse() {
        TadLocItem loc = pickAdItem();
        bindAdItem(loc);
        postResultToUi();
    }

    protected void notifyAdServiceLoaded() {
        CommonAdServiceHandler cash =
                AppAdConfig.getInstance().getAdServiceHandler();
        if (cash != null) {
            cash.notifyAdLoaded();
        }
    }

    @Override
    public void onLoadError() {
        // Records code 910 for this loid, then still notifies the listener.
        adLoader.addErrorCode(loid, 910);
        postResultToUi();
    }

    @Override
    public void sendRequest() {
        // Code 997 is added after super returns, whether or not a request was actually posted.
        super.sendRequest();
        adLoader.addErrorCode(loid, 997);
    }

    protected void postResultToUi() {
        // Moves the listener call onto the UI thread, since responses may arrive elsewhere.
        AdTaskMgr.runOnUIThread(() -> notifyListener());
    }

    @Override
    public void onFailed() {
        super.onFailed();
        // Base handling runs first and clears pending request times. Then code 909 is recorded and
        // the listener is told.
        adLoader.addErrorCode(loid, 909);
        postResultToUi();
    }

    @Override
    public void onReceived(String res) {
        super.onReceived(res);
        BaseDataModel.parseAdJson(res, this);
        // A null map after parsing counts as a parse error, so no mode branch runs.
        if (orderMap == null || channelAds == null) {
            onLoadError();  // json 解析异常
            return;
        }
        switch (responseMode) {
            case 2:
                TadManager.mergeChannelAdItems(channelAds);
                TadManager.putOrdersToCache(orderMap);
                break;
            case 4:
                dispatchResponse();
                break;
            case 3:
                // 标记请求执行完成
                for (String reqId : pendingIds) {
                    TadManager.getInstance().markRequestTime(reqId);
                }
                TadManager.mergeChannelAdItems(channelAds);
                TadManager.putOrdersToCache(orderMap);
                // Tasks run only after the cache holds the new orders, and only in mode 3.
                if (!AdCoreUtils.isEmpty(pendingTasks)) {
                    for (Runnable task : pendingTasks) {
                        AdTaskMgr.runOnUIThread(task);
                    }
                }
                break;
        }
    }

    /**
     * Binds only the first order id of the item. Example: orderArray ["a","b"], and "a" is not in
     * orderMap. The code tries uoidArray[0]. If uoidArray is empty, it records code 901 and also
     * builds an empty item with oid "a".
     */
    protected void bindAdItem(TadLocItem item) {
        if (item == null) {
            // 没有 广告位
            adLoader.addErrorCode(loid, 900);
            return;
        } else if (AdCoreUtils.isEmpty(item.getOrderArray())) {
            adLoader.addErrorCode(loid, 901);
            return;
        }
        // 只取第一个广告
        String oid = item.getOrderArray()[0];
        TadOrder order = orderMap.get(oid);
        if (order == null) {
            if (AdCoreUtils.isEmpty(item.getUoidArray())) {
                adLoader.addErrorCode(loid, 901);
            } else {
                String uoid = item.getUoidArray()[0];
                order = orderMap.get(uoid);
            }
        }
        if (order != null) {
            // For a loid outside this list, a found order is not bound, and the loader gets
            // neither an order nor an empty item.
            if (loid == 2 ||
                    loid == 13 ||
                    loid == 17 ||
                    loid == 16 ||
                    loid == 18 ||
                    loid == 35 ||
                    loid == 23 ||
                    loid == 36) {
                order.loid = loid;
                order.channel = channel; // 回写 channel
                order.requestId = order.loadId = loadId;
                order.loc = item.getLoc();
                order.serverData = item.getServerData(0);
                adLoader.order = order;
            }
        } else {
            // No order exists under either id, so an empty item records the first oid, the loc and
            // the server data.
            TadEmptyItem e = new TadEmptyItem();
            e.serverData = item.getServerData(0);
            e.loc = item.getLoc();
            e.oid = oid;
            e.loid = loid;
            e.channel = channel;
            e.requestId = e.loadId = loadId;
            adLoader.emptyItem = e;
        }
    }

    /**
     * The base picks nothing, so dispatchResponse records code 900.
     */
    protected TadLocItem pickAdItem() {
        return null;
    }

    @Override
    public JSONArray buildSlots() {
        return null;
    }
}
