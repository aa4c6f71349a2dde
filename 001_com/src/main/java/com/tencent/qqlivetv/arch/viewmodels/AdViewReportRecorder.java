/*
 * Keeps per-ad "exposed" and "effect exposed" flags in an LRU cache of at most 100 entries and
 * stores them in MMKV as one JSON array. recordExposure and recordEffectExposure get or create a
 * record stamped with today's day number and set a flag. They then debounce a save: each call
 * cancels the pending main-thread task and posts it again 10 s later, and that task writes a
 * snapshot of the cache on an IO thread. The two has* queries read through get, which treats a
 * record more than one day old as absent. When the singleton is created it loads the saved array,
 * keeping only fresh, exposed records that have an id.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import cache.LruCache2;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewReportRecorder {

    private static final String TAG = "AdViewReportRecorder";
    private static final String KEY_MMKV = "KEY_AdViewReportRecorder_MMKV";

    /**
     * 10 000 ms. Record calls made within this window of each other collapse into a single MMKV
     * write, issued 10 s after the last call.
     */
    private static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(10);

    public static AdViewReportRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final AdViewReportRecorder INSTANCE;

        static {
            // The saved records are loaded inside the holder's static initializer, so the first
            // getInstance caller already sees them.
            INSTANCE = new AdViewReportRecorder();
            INSTANCE.loadFromMmkv();
        }
    }

    /**
     * This is one shared instance, so scheduleSave can remove the previously posted save by
     * identity before posting again.
     */
    private final Runnable saveTask = () -> saveAsync();

    /**
     * Keyed by ad id, with capacity MAX_CACHE_SIZE.
     */
    private final LruCache2<String, ExposureRecord> cache;

    private AdViewReportRecorder() {
        cache = new LruCache2<>(MAX_CACHE_SIZE);
    }

    private ExposureRecord getOrCreate(@NonNull String id) {
        ExposureRecord record = get(id);
        if (record == null) {
            // get returns null for a stale record too, so a record that is over a day old is
            // replaced here. The replacement has today's date and both flags false, and put
            // overwrites the old entry under the same key.
            record = new ExposureRecord(id, currentDay());
            cache.put(id, record);
        }
        return record;
    }

    /**
     * A record older than one day counts as absent, as loadFromMmkv drops it on restart.
     */
    private ExposureRecord get(@NonNull String id) {
        ExposureRecord record = cache.get(id);
        // Example: a record dated day 19000 is fresh on day 19001 (difference 1) and absent on day
        // 19002 (difference 2).
        return record != null && record.isFreshOn(currentDay()) ? record : null;
    }

    private static int currentDay() {
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        // The result is the whole number of days in the millisecond time, so every call within the
        // same 24-hour span returns the same int.
        long days = TimeUnit.MILLISECONDS.toDays(now);
        return (int) days;
    }


    private void scheduleSave(long delay) {
        // Removing before posting means only the most recent request survives, and the save runs
        // DELAY_MILLIS after the last record call.
        ThreadPoolUtils.removeRunnableOnMainThread(saveTask);
        ThreadPoolUtils.postDelayRunnableOnMainThread(saveTask, delay);
    }

    private void saveToMmkv() {
        Map<String, ExposureRecord> records = cache.snapshot();
        JSONArray array = new JSONArray();
        for (ExposureRecord record : records.values()) {
            JSONObject obj = record.toJson();
            // toJson returns null when it hits a JSONException, and such records are left out of
            // the saved array.
            if (obj != null) array.put(obj);
        }
        MmkvUtils.setString(KEY_MMKV, array.toString());
    }

    private void saveAsync() {
        // The task fires on the main thread but hands serialization and the MMKV write to the IO
        // pool.
        ThreadPoolUtils.execIo(this::saveToMmkv);
    }

    public boolean hasEffectExposure(@NonNull String adId) {
        if (TextUtils.isEmpty(adId)) {
            TVCommonLog.w(TAG, "hasEffectExposure: empty ad id");
            return false;
        }
        // A missing or stale record gives false.
        ExposureRecord record = get(adId);
        return record != null && record.isEffectExposed();
    }

    public boolean hasExposure(@NonNull String adId) {
        if (TextUtils.isEmpty(adId)) {
            TVCommonLog.w(TAG, "hasExposure: empty ad id");
            return false;
        }
        ExposureRecord record = get(adId);
        return record != null && record.isExposed();
    }

    public void loadFromMmkv() {
        // The cache is cleared first, so a reload replaces the in-memory state. A missing or empty
        // saved string leaves the cache empty.
        cache.clear();
        String savedJson = MmkvUtils.getString(KEY_MMKV, "");
        int today = currentDay();
        if (TextUtils.isEmpty(savedJson)) return;
        try {
            JSONArray array = new JSONArray(savedJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ExposureRecord record = ExposureRecord.fromJson(obj);
                // fromJson returns null when a key is missing. A record that only has
                // effectExposed set (exposed false) fails hasEffectOn and is dropped on load.
                if (record != null && record.hasEffectOn(today)) {
                    cache.put(record.getAdId(), record);
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop, and records added before the failing element stay in
            // the cache.
            TVCommonLog.w(TAG, "readMMKV: " + e);
        }
    }

    public void recordExposure(@NonNull String adId) {
        if (TextUtils.isEmpty(adId)) return;
        ExposureRecord record = getOrCreate(adId);
        record.markExposed();
        scheduleSave(DELAY_MILLIS);
    }

    public void recordEffectExposure(@NonNull String adId) {
        if (TextUtils.isEmpty(adId)) return;
        ExposureRecord record = getOrCreate(adId);
        record.markEffectExposed();
        scheduleSave(DELAY_MILLIS);
    }

    /**
     * This is the cache capacity passed to LruCache2.
     */
    private static final int MAX_CACHE_SIZE = 100;

    /**
     * The flags can change, but recordDate is fixed when the record is created, so marking an
     * existing record never refreshes its date.
     */
    private static class ExposureRecord {
        private final String adId;
        private boolean exposed = false;
        private boolean effectExposed = false;
        private final int recordDate;

        public ExposureRecord(String adId, int recordDate) {
            this.adId = adId;
            this.recordDate = recordDate;
        }

        @Nullable
        public static ExposureRecord fromJson(JSONObject obj) {
            try {
                String adId = obj.getString("ad_id");
                int recordDate = obj.getInt("record_date");
                boolean exposure = obj.getBoolean("exposure");
                boolean effectExposure = obj.getBoolean("effect_exposure");
                ExposureRecord record = new ExposureRecord(adId, recordDate);
                record.exposed = exposure;
                record.effectExposed = effectExposure;
                return record;
            } catch (JSONException e) {
                TVCommonLog.w(TAG, "parseJson: " + e);
            }
            return null;
        }

        @NonNull
        public String getAdId() {
            return adId;
        }

        public boolean isEffectExposed() {
            return effectExposed;
        }

        public boolean isExposed() {
            return exposed;
        }

        public boolean isFreshOn(int today) {
            // A negative difference, when the clock is behind the stored date, also counts as
            // fresh.
            return today - recordDate <= 1;
        }

        public boolean hasEffectOn(int today) {
            // loadFromMmkv uses this as its filter: the record must be fresh, have a non-empty id
            // and have exposed set.
            return isFreshOn(today) && !TextUtils.isEmpty(adId) && exposed;
        }

        public void markEffectExposed() {
            this.effectExposed = true;
        }

        public void markExposed() {
            this.exposed = true;
        }

        public JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("ad_id", adId);
                object.put("exposure", exposed);
                object.put("effect_exposure", effectExposed);
                object.put("record_date", recordDate);
                return object;
            } catch (JSONException e) {
                TVCommonLog.w(TAG, "toJSON: " + e);
            }
            return null;
        }
    }

}
