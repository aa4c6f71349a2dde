/*
 * Requests a detail-page banner slot for one channel and cover id, then returns the first channel
 * item that carries a detail banner ad. The cover id is fixed at construction and sent with every
 * slot. pickAdItem returns null until channelAds has been filled.
 */
package com.tencent.tads.lview;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadLocItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailBannerAdLoader extends ChannelLview {
    private String coverId;

    public DetailBannerAdLoader(String channel, String coverId) {
        super(AdCoreUtils.getUUID(), channel, 18, 4);
        this.coverId = coverId;
    }

    @Override
    public JSONArray buildSlots() {
        JSONArray slotArr = null;
        try {
            slotArr = new JSONArray();
            JSONObject slot = new JSONObject();
            slot.put("loid", String.valueOf(18));
            // With a null coverId, org.json removes the key instead of sending a null value.
            slot.put("coverid", coverId);
            slot.put("channel", channel);
            slotArr.put(slot);
        } catch (Throwable e) {
            return null;
        }
        return slotArr;
    }

    @Override
    protected TadLocItem pickAdItem() {
        HashMap<String, ChannelAdItem> adMap = channelAds;
        if (adMap == null) {
            return null;
        }
        // Items are scanned in HashMap order, so with several candidates the returned one is not
        // fixed.
        for (ChannelAdItem item : adMap.values()) {
            if (item != null && item.getDetailBannerAd() != null) {
                return item.getDetailBannerAd();
            }
        }
        return null;
    }
}
