/*
 * Keeps the recent search keywords as LiveData, persisted as a JSON array string in LocalCache2.
 * The constructor starts loadHistory on an IO thread, and a one-count latch makes each add, clear
 * and getValue wait until that load has set the list. Keyword callbacks and clearSearchHistory
 * queue their change on the IO pool, where it edits the list under the instance lock, writes the
 * JSON back and posts a copy. The single instance sits behind a SoftReference, so once it is
 * collected getInstance builds a new one, which reloads from the cache.
 */
package app.search5;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;

import app.localcache.LocalCache2;
import app.search.KeywordCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalSearchHistory extends LiveData<List<String>> implements KeywordCallback {

    /**
     * Most recent keyword first, capped at 30 after every add; null until loadHistory finishes.
     */
    private volatile ArrayList<String> history = null;
    private final CountDownLatch loadLatch = new CountDownLatch(1);

    /**
     * The soft reference lets the instance be collected when memory is short; getInstance then
     * creates and loads a fresh one.
     */
    public static volatile SoftReference<LocalSearchHistory> instanceRef;

    private LocalSearchHistory() {

        ThreadPoolUtils.execIo(this::loadHistory);
    }

    /**
     * Fast path skips waiting once the load has counted down.
     */
    private void ensureDataLoaded() {
        if (loadLatch.getCount() <= 0) {
            return;
        }
        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and the caller goes on without waiting for the
            // load.
            TVCommonLog.e("LocalSearchHistoryManager", "ensureDataLoaded: being interrupted", e);
        }
    }

    public static LocalSearchHistory getInstance() {
        LocalSearchHistory instance = getCachedInstance();
        if (instance != null) {
            return instance;
        }
        // The second check under the class lock keeps two threads from each building an instance
        // and starting two loads.
        synchronized (LocalSearchHistory.class) {
            instance = getCachedInstance();
            if (instance != null) {
                return instance;
            }
            instance = new LocalSearchHistory();
            instanceRef = new SoftReference<>(instance);
            return instance;
        }
    }

    private void addHistoryItem(String keyword) {
        ensureDataLoaded();
        synchronized (this) {
            // Removing first moves an existing keyword to the front instead of duplicating it.
            // Example: [a, b, c] plus b gives [b, a, c].
            history.remove(keyword);
            history.add(0, keyword);
            while (history.size() > 30) {
                history.remove(history.size() - 1);
            }
            // The whole list is rewritten to the cache on each change.
            LocalCache2.putString("LocalSearchHistoryManager", new JSONArray(history).toString());
            postHistory();
        }
    }

    private void addHistoryItems(List<String> keywords) {
        ensureDataLoaded();
        synchronized (this) {
            // Each keyword goes to the front in turn, so the last one given ends up first: [x, y]
            // added to [a] gives [y, x, a].
            for (String k : keywords) {
                history.remove(k);
                history.add(0, k);
            }
            while (history.size() > 30) {
                history.remove(history.size() - 1);
            }
            LocalCache2.putString("LocalSearchHistoryManager", new JSONArray(history).toString());
            postHistory();
        }
    }

    private void clearHistoryItems() {
        ensureDataLoaded();
        synchronized (this) {
            history.clear();
            LocalCache2.putString("LocalSearchHistoryManager", new JSONArray().toString());
            postHistory();
        }
    }

    private void loadHistory() {
        ArrayList<String> history = new ArrayList<>();
        String json = LocalCache2.getString("LocalSearchHistoryManager");
        // A missing or empty entry leaves the history empty.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                int n = array.length();
                history.ensureCapacity(n);
                for (int i = 0; i < n; i++) {
                    String k = array.getString(i);
                    // Empty strings in the stored array are skipped.
                    if (!TextUtils.isEmpty(k)) {
                        history.add(k);
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON, the keywords read before the error stay in the list.
                TVCommonLog.e("LocalSearchHistoryManager", "LocalSearchHistoryManager: " + e.getMessage(), e);
            }
        }

        // The list is published under the lock before the latch is released, so every waiter sees
        // it set.
        synchronized (this) {
            this.history = history;
            postHistory();
        }
        loadLatch.countDown();
    }

    private void postHistory() {
        // Posts an unmodifiable clone so observers never see later edits; postValue delivers on
        // the main thread, and posts made before it runs collapse into the last one.
        postValue(Collections.unmodifiableList((List<String>) this.history.clone()));
    }

    private static LocalSearchHistory getCachedInstance() {
        SoftReference<LocalSearchHistory> refSnapshot = instanceRef;
        return refSnapshot != null ? refSnapshot.get() : null;
    }

    @Override
    public void onKeywordChanged(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Blank keywords are ignored; the add runs on the IO pool, so the caller never waits for
        // the load.
        ThreadPoolUtils.execIo(() -> addHistoryItem(word));
    }

    @Override
    public void onKeywordListChanged(List<String> words) {
        if (words == null || words.isEmpty()) {
            return;
        }
        ThreadPoolUtils.execIo(() -> addHistoryItems(words));
    }

    @Override
    public List<String> getValue() {
        // Blocks the calling thread, the main thread included, until the first load finishes; it
        // may still return null or an older list until the main thread applies the last postValue.
        ensureDataLoaded();
        synchronized (this) {
            return super.getValue();
        }
    }

    public void clearSearchHistory() {
        ThreadPoolUtils.execIo(this::clearHistoryItems);
    }

}
