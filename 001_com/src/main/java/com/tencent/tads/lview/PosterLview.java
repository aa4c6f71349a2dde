/*
 * Requests the poster ad for a channel and a cover id under a fresh UUID load id, with loid 17 and
 * response mode 4. The slot carries loid, cover id and channel. pickAdItem returns the first
 * poster loc item found, and bindAdItem adds the cover id to whatever ChannelLview bound.
 */
package com.tencent.tads.lview;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadLocItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterLview extends ChannelLview {

    /**
     * Sent in the slot and written back onto the bound result.
     */
    private String coverId = "";

    public PosterLview(String channel, String coverId) {
        super(AdCoreUtils.getUUID(), channel, 17, 4);
        this.coverId = coverId;
    }

    @Override
    protected void bindAdItem(TadLocItem item) {
        // One call of the base binds either an order or an empty item. Whichever is set gets the
        // cover id; if neither is set, nothing changes.
        super.bindAdItem(item);
        // 回填coverid
        if (adLoader.order != null) {
            adLoader.order.coverId = coverId;
        }
        if (adLoader.emptyItem != null) {
            adLoader.emptyItem.coverId = coverId;
        }
    }

    @Override
    public JSONArray buildSlots() {
        try {
            JSONArray slots = new JSONArray();
            JSONObject slot = null;
            slot = new JSONObject();
            // The loid is sent as a string, for example "17".
            slot.put("loid", String.valueOf(loid));
            slot.put("coverid", coverId);
            slot.put("channel", channel);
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
        // HashMap order is unspecified, so with several poster items, which one is chosen is not
        // fixed.
        for (ChannelAdItem item : channelAds.values()) {
            if (item != null && item.getPosterAd() != null) {
                return item.getPosterAd();
            }
        }
        return null;
    }

}
