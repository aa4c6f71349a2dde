package com.tencent.qqlivetv.ecommercelive.data;

import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;

import java.util.Map;

/**
 * Helpers of the e-commerce live room data.
 */
public class EcommerceUtils {

    /**
     * Replaces the extras with the ids of the given live item (the anchor now shown): the anchor
     * uid, room id, vcuid, pid, cid and vid; empty ids are left out.
     */
    public static void fillExtras(EcommerceItem item, Map<String, String> extras) {
        if (extras == null) {
            return;
        }
        extras.clear();
        if (item == null) {
            return;
        }
        put(extras, "anchor_uid", item.anchorUid);
        put(extras, "room_id", item.roomId);
        put(extras, "vcuid", item.vcUid);
        put(extras, "pid", item.pid);
        put(extras, "cid", item.cid);
        put(extras, "vid", item.vid);
    }

    private static void put(Map<String, String> extras, String key, String value) {
        if (value != null && !value.isEmpty()) {
            extras.put(key, value);
        }
    }
}
