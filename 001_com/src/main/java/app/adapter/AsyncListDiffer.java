/*
 * Holds the list an adapter shows and swaps in new lists by computing a diff on a background
 * executor and committing it on a main executor. Each submitList bumps a generation counter, and a
 * finished diff commits only if no later submission happened, so results for superseded lists are
 * dropped. Stable ids come from the config's StableIdProvider and pass through a position-keyed
 * UniqueTimeAllocator, which is copied for each diff and replaced together with the list on
 * commit.
 */
package app.adapter;

import android.os.Handler;
import android.os.Looper;

import app.ui.UniqueTimeAllocator;
import app.diff.AdapterHelper;
import app.diff.CacheChangeListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class AsyncListDiffer<T> {

    private final CacheChangeListener adapter;
    final DiffConfig<T> config;
    final Executor mainExecutor;

    /**
     * Null until the first non-null list is submitted; submitList compares it by reference.
     */
    private List<T> committedList;

    /**
     * Read-only view of committedList handed to callers; empty while nothing is committed.
     */
    private List<T> readOnlyList = Collections.emptyList();

    /**
     * Incremented on every submitList, shortcut paths included, and checked by DispatchRunnable
     * before a commit.
     */
    int generation;

    private UniqueTimeAllocator idCache = new UniqueTimeAllocator();

    private final static Executor defaultMainExecutor = new MainThreadExecutor();

    public AsyncListDiffer(CacheChangeListener adapter, DiffConfig<T> config) {
        this.adapter = adapter;
        this.config = config;
        if (config.getMainExecutor() != null) {
            mainExecutor = config.getMainExecutor();
        } else {
            mainExecutor = defaultMainExecutor;
        }
    }

    public List<T> getCurrentList() {
        return readOnlyList;
    }

    public long getItemId(int position) {
        // The position must lie within the current list, since get throws otherwise.
        return idCache.getOrAllocateTime(position, getItemIdFor(readOnlyList.get(position)));
    }

    public long getItemIdFor(T item) {
        return config.getDiffCallback().getStableId(item);
    }

    /**
     * Runs on the main executor; list, read-only view and id cache are all replaced before
     * notifications go out, so callbacks triggered by the dispatch already see the new list.
     */
    void commitDiffResult(List<T> newList, AdapterHelper.DiffResult diffResult, UniqueTimeAllocator cache) {
        this.committedList = newList;
        this.readOnlyList = Collections.unmodifiableList(committedList);
        this.idCache = cache;
        diffResult.dispatchUpdatesTo(adapter);
    }

    /**
     * Submits a new list to be diffed, and displayed.
     * <p>
     * If a list is already being displayed, a diff will be computed on the background executor, which
     * will dispatch the update events on the main executor.
     *
     * @param newList The new List.
     */
    public void submitList(final List<T> newList) {
        // incrementing generation means any currently-running diffs are discarded when they finish
        final int runGeneration = ++generation;
        // Submitting the same instance again does nothing more, but the generation has already
        // moved on, so any pending diff is dropped.
        if (newList == committedList) {
            return;
        }
        // Clearing reports every committed row removed at once, without a diff; committedList is
        // non-null here because null against null returned above.
        if (newList == null) {
            int countRemoved = committedList.size();
            committedList = null;
            readOnlyList = Collections.emptyList();
            idCache.clear();
            adapter.onRemoved(0, countRemoved);
            return;
        }

        // The first list is shown as a single insert of all its items, without a diff.
        if (committedList == null) {
            committedList = newList;
            readOnlyList = Collections.unmodifiableList(committedList);
            adapter.onInserted(0, newList.size());
            return;
        }

        // The diff reads old positions through the current cache and new positions through a copy,
        // so the shown ids stay unchanged until the copy is committed.
        final UniqueTimeAllocator oldIdCache = idCache;
        final UniqueTimeAllocator newIdCache = oldIdCache.copy();
        config.getBackgroundExecutor().execute(new DiffRunnable(this, committedList, newList, oldIdCache, newIdCache, runGeneration));
    }

    private static class MainThreadExecutor implements Executor {

        /**
         * Posts each command to the main looper.
         */
        final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
