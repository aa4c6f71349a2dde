/*
 * Requests the outer paster ad for a channel and a cover id under a fresh UUID load id, with loid
 * 35 and response mode 4. The slot carries the loid, cover id and channel. pickAdItem returns the
 * first outer paster loc item among the parsed channel items, and ChannelLview binds it.
 */
package com.tencent.tads.lview;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadLocItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class OuterPasterLview extends ChannelLview {

    /**
     * Only sent in the request slot. Unlike PosterLview, it is not written back onto the bound
     * order.
     */
    private String coverId = "";

    public OuterPasterLview(String channel, String coverId) {
        super(AdCoreUtils.getUUID(), channel, 35, 4);
        this.coverId = coverId;
    }

    @Override
    public JSONArray buildSlots() {
        try {
            JSONArray slots = new JSONArray();
            JSONObject slot = null;
            slot = new JSONObject();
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
        // HashMap order is unspecified, so with several matching items, which one is chosen is not
        // fixed.
        for (ChannelAdItem item : channelAds.values()) {
            if (item != null && item.getOuterPasterAd() != null) {
                return item.getOuterPasterAd();
            }
        }
        return null;
    }

}
