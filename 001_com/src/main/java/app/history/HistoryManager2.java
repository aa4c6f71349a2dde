/*
 * Keeps an in-memory cache of third-party watch-history records keyed by id, seeded from a single
 * JSON record stored in MMKV. The lazily created singleton starts that load on an IO thread, so
 * callers may see an empty list until the load finishes. Removing a non-empty id, clearing, and a
 * successful load each post a watch-history update event. Deleting a cached entry also drops the
 * whole stored MMKV key.
 */
package app.history;

import android.text.TextUtils;

import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.record.utils.HistoryDisplayConfig;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import historyrecord.RecordEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HistoryManager2 {

    private static final String THIRD_PARTY_HISTORY = "third_party_history";
    /**
     * Guarded by this object's monitor, because loadHistory writes to it from an IO thread while
     * readers call in from other threads.
     */
    private final HashMap<String, RecordEntry> cache = new HashMap<>();

    public static HistoryManager2 getInstance() {
        return HistoryManager2.InstanceHolder.instance;
    }

    public synchronized void removeAll(Set<String> ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            removeOne(id);
        }
    }

    public synchronized void clearAll() {
        cache.clear();
        MmkvUtils.remove(THIRD_PARTY_HISTORY);
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * The update event is posted even when the id was not cached, but not for an empty id.
     */
    public synchronized void removeOne(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (cache.remove(id) != null) {
            MmkvUtils.remove(THIRD_PARTY_HISTORY);
        }

        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Runs once, from the constructor on an IO thread; only one RecordEntry is stored under the
     * key, so at most one entry is added.
     */
    private void loadHistory() {
        String json = MmkvUtils.getString(THIRD_PARTY_HISTORY, null);
        if (!TextUtils.isEmpty(json)) {
            RecordEntry entry = JsonParser.GSON().fromJson(json, RecordEntry.class);
            if (TextUtils.isEmpty(entry.id)) {
                return;
            }
            // The lock is re-entered by removeAll, which is also synchronized; ids in the block
            // set are pruned right after insertion, so a blocked loaded entry does not remain
            // cached.
            synchronized (this) {
                cache.put(entry.id, entry);
                removeAll(HistoryDisplayConfig.getInstance().getBlockThirdParty());
            }
            RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
        }
    }

    /**
     * Returns a fresh sorted copy, so callers can change it without touching the cache; the empty
     * result is the shared immutable list.
     */
    public synchronized List<RecordEntry> getHistoryList() {
        if (HistoryDisplayConfig.getInstance().isThirdPartyDisabled()
            || cache.isEmpty()) {
            return Collections.emptyList();
        }
        List<RecordEntry> result = new ArrayList<>(cache.values());
        Collections.sort(result, new RecordEntry.TimestampComparator());
        return result;
    }

    private HistoryManager2() {
        ThreadPoolUtils.execIo(() -> {
            loadHistory();
        });
    }

    /**
     * The holder class delays construction, and with it the IO load, until getInstance is first
     * called; class initialization makes that happen once.
     */
    private static final class InstanceHolder {
        public static final HistoryManager2 instance = new HistoryManager2();
    }
}
