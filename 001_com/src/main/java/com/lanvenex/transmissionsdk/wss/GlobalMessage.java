/*
 * Keeps the last accepted message sequence number for each key and persists the whole map as JSON
 * under "global_seq" in SPHelper's default store, so ordering checks survive restarts. The
 * singleton reloads the map in its constructor. checkMsgValid reads the last value through
 * getLastSeq and, when it accepts a seq, stores it through setLastSeq, which rewrites the stored
 * JSON every time.
 */
package com.lanvenex.transmissionsdk.wss;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.icbase.SPHelper;
import com.lanvenex.icbase.log.ICLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录全局使用的变量
 */
public class GlobalMessage {
    //保存所有上报的seq
    private final HashMap<String, Long> mLastSeqMap = new HashMap<>();
    private Gson mGson;

    private synchronized Gson getGson() {
        if (mGson == null) {
            // Custom Map deserializer that reads the object's values with getAsLong, so restored
            // sequence numbers come back as Long rather than Gson's default Double, which the long
            // unboxing in getLastSeq depends on.
            mGson = new GsonBuilder().registerTypeAdapter(
                    Map.class,
                    (JsonDeserializer<Map>) (json, typeOfT, context) -> {
                        JsonObject jsonObject = json.getAsJsonObject();
                        Map treeMap = new HashMap<>();

                        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                            if (entry.getValue().isJsonPrimitive()) {
                                treeMap.put(entry.getKey(), entry.getValue());
                            }
                            treeMap.put(entry.getKey(), entry.getValue().getAsLong());
                        }

                        return treeMap;
                    }).create();
        }
        return mGson;
    }

    private static class Holder {
        public static final GlobalMessage INSTANCE = new GlobalMessage();
    }

    private GlobalMessage() {
        String localJson = SPHelper.defaultSP().get("global_seq");
        ICLog.i("GlobalMessage", "localJson:" + localJson);
        if (!TextUtils.isEmpty(localJson)) {
            HashMap localMap =
                    (HashMap) getGson().fromJson(localJson, new TypeToken<Map<String, Object>>() {
                    }.getType());
            if (localMap != null && !localMap.isEmpty()) {
                // Only a non-empty parsed map is merged; a missing or empty stored string leaves
                // the map empty, so every key starts at 0.
                mLastSeqMap.putAll(localMap);
            }
        }
        ICLog.i("GlobalMessage", "mLastSeqMap:" + mLastSeqMap);
    }

    public static GlobalMessage getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 校验上报的seq是否有效。seq大于前一次上报的seq，才认为其有效，否则说明上报的seq重复或乱序了。
     *
     * @param key 记录seq的键
     * @param seq 上报的seq
     * @return seq是否有效
     */
    public boolean checkMsgValid(String key, long seq) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Example: with 5 stored, an incoming 5 or 3 is rejected and 6 is accepted and stored. A
        // seq of 0 skips the check and is itself stored, so the next seq of 1 passes.
        long lastSeq = getLastSeq(key);

        ICLog.i("GlobalMessage", "last seq:" + lastSeq + " seq:" + seq);
        //seq为0时不做顺序校验
        if (seq != 0 && lastSeq >= seq) {
            ICLog.e("GlobalMessage", "Invalid seq:" + seq + " localSeq:" + lastSeq);
            return false;
        } else {
            setLastSeq(key, seq);
            return true;
        }
    }

    public long getLastSeq(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }

        if (mLastSeqMap.containsKey(key)) {
            // Absent or empty keys read as 0, which lets the first nonzero seq for a key pass.
            return mLastSeqMap.get(key);
        }
        return 0L;
    }

    public void setLastSeq(String key, long lastSeq) {
        ICLog.i("GlobalMessage", "setLastSeq:" + key + " seq:" + lastSeq);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mLastSeqMap.put(key, lastSeq);

        String localJson = getGson().toJson(mLastSeqMap);
        SPHelper.defaultSP().set("global_seq", localJson);
    }
}
