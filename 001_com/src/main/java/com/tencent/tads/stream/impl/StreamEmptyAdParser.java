/*
 * Builds a TadEmptyItem from an ad JSON string when the StreamEmptyAdReport feature is on. It
 * returns null when the feature is off or when parsing throws, and the parse failure is logged.
 */
package com.tencent.tads.stream.impl;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;

public class StreamEmptyAdParser {

    public static TadEmptyItem parse(String adData, int loid) {
        if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.StreamEmptyAdReport)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(adData);

            TadEmptyItem tadEmptyItem = new TadEmptyItem();
            tadEmptyItem.serverData = jsonObject.optString("server_data");
            // The type is read as an int and stored as text, so a missing type becomes "0".
            tadEmptyItem.oid = String.valueOf(jsonObject.optInt("type"));
            tadEmptyItem.loid = loid;
            // The channel field holds the current date from TadUtil, not a channel name.
            tadEmptyItem.channel = TadUtil.getTodayDate();
            AdLogger.i("StreamEmptyAdParser", "parse emptyOrder");
            return tadEmptyItem;
        } catch (Exception e) {
            AdLogger.e("StreamEmptyAdParser", "parse error", e);
        }
        return null;
    }

}
