/*
 * Loads standby splash orders. The lview itself uses loid 0 and today's date as its channel, but
 * the request slot asks for loid 19. dispatchResponse replaces ChannelLview's single-ad path. It
 * takes the standby loc item of the last channel item iterated. Each position becomes a cloned
 * TadOrder or a TadEmptyItem, marked with seq, a 1-based index and loid 19. Images are downloaded
 * for the found orders, and the whole list goes to TadManager as a StandbyAdLoader. The listener
 * is not notified on this path.
 */
package com.tencent.tads.lview;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.StandbyAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashLview extends ChannelLview {

    public SplashLview(String loadId) {
        super(loadId, TadUtil.getTodayDate(), 0, 4);
    }

    @Override
    public void dispatchResponse() {
        AdLogger.debug("SplashLview", "dispatchResponse");
        ArrayList<ITadOrder> orders = new ArrayList<ITadOrder>();
        ArrayList<TadOrder> dataLoadRequests = new ArrayList<TadOrder>();
        StringBuffer oids = new StringBuffer();
        boolean arrayCheck;
        String[] orderArray = null;
        String[] uoidArray = null;
        int[] seqArray = null;
        ChannelAdItem channelItem = null;
        int adSize = 0;
        int uoidSize = 0;
        if (channelAds != null && channelAds.values().size() > 0) {
            // Only the last entry is kept. With a HashMap, which entry comes last is unspecified.
            for (Map.Entry<String, ChannelAdItem> cursor : channelAds.entrySet()) {
                channelItem = cursor.getValue();
            }
            if (channelItem != null && channelItem.getStandbyAd() != null &&
                    channelItem.getStandbyAd().getOrderArray() != null) {
                TadOrder standby = null;
                TadLocItem loc = channelItem.getStandbyAd();
                orderArray = loc.getOrderArray();
                seqArray = loc.getSeqArray();
                uoidArray = loc.getUoidArray();

                // True only when all three arrays exist.
                arrayCheck = !(orderArray == null || seqArray == null || uoidArray == null);
                if (arrayCheck) {
                    // adSize becomes the shortest of the three arrays. Example: 3 oids, 2 seqs and
                    // 4 uoids give min(3,2)=2, then min(2,4)=2.
                    adSize = Math.min(orderArray.length, seqArray.length);
                }
                boolean b = false;
                // If seqArray is null while uoidArray is not, adSize stays 0, so the loop never
                // runs. The loop therefore only iterates when all three arrays exist.
                if (uoidArray != null) {
                    uoidSize = uoidArray.length;
                    b = true;
                    adSize = adSize < uoidSize ? adSize : uoidSize;
                } else {
                    b = arrayCheck;
                }
                if (b) {
                    for (int i = 0; i < adSize; i++) {
                        // Looks up the order id first, then the uoid at the same position.
                        standby = orderMap.get(orderArray[i]);
                        if (standby == null) {
                            standby = orderMap.get(uoidArray[i]);
                        }
                        // Cloned so that setting seq, index and loid does not change the shared
                        // entries in orderMap.
                        standby = standby == null ? null : standby.clone();
                        if (standby != null) {
                            standby.seq = seqArray[i];
                            // index counts from 1, so the first standby ad has index 1.
                            standby.index = i + 1;
                            standby.channel = channelItem.getChannel();
                            standby.loid = 19;
                            standby.serverData = loc.getServerData(i);
                            standby.requestId = loc.getReqId();
                            orders.add(standby);
                            dataLoadRequests.add(standby);
                            oids.append(standby.oid + ";");
                        } else {
                            TadPojo requestItem;
                            // No order under either id. The empty item keeps the order id and the
                            // position data so the slot is still listed.
                            requestItem = new TadEmptyItem();
                            requestItem.seq = seqArray[i];
                            requestItem.index = i + 1;
                            requestItem.oid = orderArray[i];
                            requestItem.channel = channelItem.getChannel();
                            requestItem.loid = 19;
                            requestItem.loc = loc.getLoc();
                            requestItem.serverData = loc.getServerData(i);
                            requestItem.requestId = loc.getReqId();
                            oids.append(requestItem.oid + ";");
                            orders.add(requestItem);
                        }
                    }
                }
            }
        }
        AdLogger.debug("SplashLview", "add standby ad:" + channel + " adType:" + loid + " oid:" + oids.toString());
        if (dataLoadRequests.size() > 0) {
            // 下载素材
            ImageCacheManager.getInstance().loadResources(dataLoadRequests, shouldCacheAds());
        }

        // Nothing is handed to TadManager when no position produced an entry.
        if (orders.size() > 0) {
            TadManager.setStandbyAdLoader(new StandbyAdLoader(orders));
        }
    }

    @Override
    public JSONArray buildSlots() {
        try {
            JSONArray slots = new JSONArray();
            JSONObject slot = null;
            slot = new JSONObject();
            // Uses 19 directly, not the loid field, which is 0 for this class.
            slot.put("loid", String.valueOf(19));
            slots.put(slot);

            return slots;
        } catch (Throwable t) {
        }
        return null;
    }

    @Override
    protected boolean shouldCacheAds() {
        // Caching follows whether AdServiceConfig reports itself enabled.
        return AdServiceConfig.getInstance().isEnabled();
    }

    @Override
    protected TadLocItem pickAdItem() {
        // Not used by the overridden dispatchResponse, so it picks nothing.
        return null;
    }

}
