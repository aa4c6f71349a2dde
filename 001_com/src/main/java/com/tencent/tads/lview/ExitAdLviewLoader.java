/*
 * Loads the exit ad. The slot carries only a loid and no channel. pickAdItem takes the first
 * channel item with an exit ad and records that item's channel. After the superclass binds the
 * item, the channel is copied onto the order or empty item. postResultToUi preloads a TadOrder's
 * resources and notifies listeners, then always registers an ExitAdLoader built from adLoader with
 * TadManager, even when no order was found.
 */
package com.tencent.tads.lview;

import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.ExitAdLoader;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.manager.TadManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitAdLviewLoader extends ChannelLview {

    public ExitAdLviewLoader(String reqId) {
        super(reqId, "", 23, 4);
    }

    @Override
    protected void bindAdItem(TadLocItem adItem) {
        // Must run after the superclass bind, which fills adLoader.order and adLoader.emptyItem; the
        // channel copied here is the one set in pickAdItem.
        super.bindAdItem(adItem);
        if (adLoader.order != null) {
            adLoader.order.channel = channel;

            // From here on, readers of resourceUrl0 see the value of resourceUrl1; the earlier
            // resourceUrl0 is overwritten.
            adLoader.order.resourceUrl0 = adLoader.order.resourceUrl1;
        }

        if (adLoader.emptyItem != null) {
            adLoader.emptyItem.channel = channel;
        }
    }

    @Override
    public JSONArray buildSlots() {
        JSONArray slotArr = null;
        try {
            slotArr = new JSONArray();
            JSONObject slot = new JSONObject();
            slot.put("loid", String.valueOf(23));
            slotArr.put(slot);
        } catch (Throwable e) {
            return null;
        }
        return slotArr;
    }

    @Override
    protected boolean shouldCacheAds() {
        return AdServiceConfig.getInstance().isEnabled();
    }

    @Override
    protected TadLocItem pickAdItem() {
        HashMap<String, ChannelAdItem> adMap = channelAds;
        if (adMap == null) {
            return null;
        }
        for (ChannelAdItem item : adMap.values()) {
            if (item != null && item.getExitAd() != null) {
                // The constructor leaves channel empty. This assignment is what gives bindAdItem a
                // channel to copy, so a miss leaves it empty.
                channel = item.getChannel();
                return item.getExitAd();
            }
        }
        return null;
    }

    @Override
    protected void postResultToUi() {
        // Only a TadOrder triggers preloading and the loaded notification. An empty item or any
        // other order type skips both, yet the ExitAdLoader is still registered below.
        if (adLoader.getAdOrder() != null) {
            if (adLoader.getAdOrder() instanceof TadOrder) {
                ArrayList<TadOrder> list = new ArrayList<>();
                list.add((TadOrder) adLoader.getAdOrder());
                // Whether the resources are cached follows the ad service configuration switch.
                ImageCacheManager.getInstance().loadResources(list, shouldCacheAds());

                notifyAdServiceLoaded();
            }
        }
        TadManager.setExitAdLoader(new ExitAdLoader(adLoader));
    }
}
