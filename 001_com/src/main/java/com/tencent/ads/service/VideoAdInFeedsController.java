/*
 * Tracks in-feed ad state in one shared enum instance: a map from "channel-sub" keys to how often
 * record ran for each key, and the time of the last play. reachNoAdLimit checks a key's count
 * against the configured count. reachTimeLimit checks the time since recordPlay against the
 * configured interval, and clearRecord resets all of it.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.utility.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public enum VideoAdInFeedsController {
    INSTANCE;

    private static final String logTag = VideoAdInFeedsController.class.getSimpleName();

    private HashMap<String, Integer> counts = new HashMap<String, Integer>();
    /**
     * Milliseconds from currentTimeMillis at the last recordPlay; 0 before any play and after
     * clearRecord.
     */
    private long                     lastPlayTime;

    /**
     * Ids from the last clearRecordExcept; passing the same ids again, ignoring case, skips
     * pruning.
     */
    private String channelId = "";
    private String subId     = "";

    private VideoAdInFeedsController() {
        lastPlayTime = 0;
    }

    public static long currentTimeMillis(){
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * The old count is read before a moveToHead clear, so {a-x=2, b-y=1} after
     * record("a","x",true) becomes {a-x=3}.
     */
    public void record(String channelId, String k, boolean moveToHead) {
        if (counts == null) {
            counts = new HashMap<>();
        }

        String key = buildKey(channelId, k);
        int value = 0;
        if (counts.containsKey(key)) {
            value = counts.get(key);
        }

        if (moveToHead) {
            counts.clear();
        }

        AdLogger.d(logTag, "record: key: " + key + ", value: " + String.valueOf(++value));
        counts.put(key, value);
    }

    public void clearRecord() {
        AdLogger.d(logTag, "clearRecord");
        if (counts != null) {
            counts.clear();
        }

        lastPlayTime = 0;

        channelId = "";
        subId = "";
    }

    public boolean reachTimeLimit() {
        boolean result = true;
        // The interval is in seconds. At 30 s, a play at 100000 ms checked at 120000 ms gives
        // 20000 < 30000, so the limit is still reached.
        if ((currentTimeMillis() - lastPlayTime) >= (AdConfig.getInstance().getAdIntervalInFeeds() * 1000L)) {
            result = false;
        }
        AdLogger.d(logTag, "reachTimeLimit: result: " + result);
        return result;
    }

    /**
     * Empty or null parts are dropped but the dash stays, so ("ch", null) gives "ch-".
     */
    private String buildKey(String channelId, String k) {
        String key = "";

        if (!TextUtils.isEmpty(channelId)) {
            key += channelId;
        }
        key += "-";
        if (!TextUtils.isEmpty(k)) {
            key += k;
        }

        return key;
    }

    /**
     * More than two ids return without any change.
     */
    public void clearRecordExcept(String... args) {
        if (Utils.isEmpty(args)) {
            return;
        }

        // A missing map is recreated empty, which leaves nothing to prune and the stored ids
        // unchanged.
        if (counts == null) {
            counts = new HashMap<>();
            return;
        }

        String key = "";
        final String argStr0 = args[0];
        if (args.length == 1) {
            if (channelId.equalsIgnoreCase(argStr0)) {
                return;
            }

            channelId = Utils.nonNullString(argStr0);
            key = channelId + "-";
            AdLogger.d(logTag, "clearRecordExcept channelId: " + argStr0);
        } else if (args.length == 2){
            final String argStr1 = args[1];
            if (channelId.equalsIgnoreCase(argStr0) &&
                    subId.equalsIgnoreCase(argStr1)) {
                return;
            }

            channelId = Utils.nonNullString(argStr0);
            subId = Utils.nonNullString(argStr1);
            key = buildKey(argStr0, argStr1);
            AdLogger.d(logTag, "clearRecordExcept key: " + key);
        } else {
            return;
        }


        // Iterator.remove allows deleting entries while looping. The prefix "ch-" keeps "ch-a" and
        // drops "other-a".
        Set<Map.Entry<String, Integer>> entrySet = counts.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> next = iterator.next();
            String nextKey = next.getKey();
            if (!nextKey.startsWith(key)) {
                iterator.remove();
            }
        }
    }

    public void recordPlay() {
        AdLogger.d(logTag, "recordPlay");
        lastPlayTime = currentTimeMillis();
    }

    public boolean reachNoAdLimit(String channelId, String subId) {

        boolean result = false;

        if (counts != null) {

            String key = buildKey(channelId, subId);

            AdLogger.d(logTag, "reachNoAdLimit: key: " + key);

            // True only for a recorded key whose count is at most the configured count; a key that
            // was never recorded gives false.
            if (counts.containsKey(key) &&
                    counts.get(key) <= AdConfig.getInstance().getAdCountInFeeds()) {
                result = true;
            }
        }

        AdLogger.d(logTag, "reachNoAdLimit: result: " + result);

        return result;
    }

}
