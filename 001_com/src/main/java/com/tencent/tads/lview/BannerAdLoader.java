/*
 * Requests a single banner slot for one channel and, once the parent has filled channelAds from
 * the response, returns the first channel item that carries a banner ad. buildSlots sends the loid
 * and the channel. pickAdItem returns null while channelAds is still null, which is the case
 * before a response arrives.
 */
package com.tencent.tads.lview;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadLocItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdLoader extends ChannelLview {
    public BannerAdLoader(String channel) {
        super(AdCoreUtils.getUUID(), channel, 16, 4);
    }

    @Override
    public JSONArray buildSlots() {
        JSONArray slotArr = null;
        try {
            slotArr = new JSONArray();
            JSONObject slot = new JSONObject();
            // The loid goes out as a string and matches the value passed to the superclass
            // constructor.
            slot.put("loid", String.valueOf(16));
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
        // HashMap iteration order is unspecified, so when several items carry a banner, which one
        // is returned is not fixed.
        for (ChannelAdItem item : adMap.values()) {
            if (item != null && item.getBannerAd() != null) {
                return item.getBannerAd();
            }
        }
        return null;
    }
}
