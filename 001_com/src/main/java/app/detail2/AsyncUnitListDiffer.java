/*
 * Computes the change set between the last latched unit list and a newly submitted one, then hands
 * it to a callback. submitList bumps a version counter and reads currentList under the instance
 * lock. Trivial cases (same instance, both empty, one side empty) are answered with a fixed op
 * list. Anything else goes through diffAndLatch, either inline or on the IO executor when called
 * from the main thread with async enabled. In async mode the result hops back to the main thread.
 * latchResult drops any result whose version is no longer the latest, so only the newest
 * submission replaces currentList and reaches its callback.
 */
package app.detail2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import ui.diff.DiffUpdates;
import ui.diff.UpdateOp;
import ui.diff.UpdateOpList;
import ui.diff.UpdateSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import ad2.TVMediaPlayerUtils;

import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.refresh.PlaceholderItem;
import app.refresh.RefreshItemHolder;
import app.refresh.RefreshableItem;

import app.config2.PlayerUtils;

/**
 * Diffs unit lists, off the main thread when async diffing is enabled
 */
public class AsyncUnitListDiffer {
    public interface DiffResultCallback {
        void onResult(UpdateSource updates);
    }

    /**
     * Feeds the old and new lists to DiffHelper. Keys, ids and view types come from UnitSnapshot
     * wrappers, while content equality is decided here.
     */
    private static class UnitDiffCallback implements DiffHelper.DiffProvider {
        private final List<Unit2> oldUnits;
        private final List<Unit2> newUnits;

        public UnitDiffCallback(List<Unit2> oldUnits, List<Unit2> newUnits) {
            this.oldUnits = oldUnits;
            this.newUnits = newUnits;
        }

        @Override
        public DiffHelper.ItemSource getOldSource() {
            return new UnitSnapshot(oldUnits);
        }

        @Override
        public DiffHelper.ItemSource getNewSource() {
            return new UnitSnapshot(newUnits);
        }

        @Override
        public boolean areContentsSame(int oldIndex, int newIndex) {
            Unit2 oldUnit = CollectionUtils.getOrNull(oldUnits, oldIndex);
            Unit2 newUnit = CollectionUtils.getOrNull(newUnits, newIndex);

            // 检查是否是可刷新的Item
            if (oldUnit instanceof RefreshableItem && newUnit instanceof RefreshableItem) {
                RefreshableItem oldRefreshable = (RefreshableItem) oldUnit;
                RefreshableItem newRefreshable = (RefreshableItem) newUnit;
                return oldRefreshable.equals(newRefreshable);
            }
            if (oldUnit instanceof RefreshItemHolder && newUnit instanceof RefreshItemHolder) {
                return oldUnit.equals(newUnit);
            }
            return oldUnit == newUnit;
        }
    }

    /**
     * Exposes a unit list as a diff item source
     */
    public static class UnitSnapshot implements DiffHelper.ItemSource {
        private final List<Unit2> units;

        public UnitSnapshot(List<Unit2> units) {
            this.units = units;
        }

        private Unit2 unitAt(int index) {
            return CollectionUtils.getOrNull(units, index);
        }

        @Override
        public String getKey(int pos) {
            // Only groups have a key, which is their name; every other unit returns null.
            Unit2 unit = unitAt(pos);
            if (unit instanceof ItemGroup2) {
                return ((ItemGroup2) unit).getName();
            }
            return null;
        }

        @Override
        public long getItemId(int pos) {
            Unit2 unit = unitAt(pos);
            // A placeholder's id is its position, so whichever placeholder sits at position 3 gets
            // id 3. A null unit gets -1.
            if (unit instanceof PlaceholderItem)
                return pos;
            return unit == null ? -1 : unit.getStableId();
        }

        @Override
        public int getItemViewType(int pos) {
            Unit2 unit = unitAt(pos);
            return unit == null ? -1 : unit.getViewType();
        }

        @Override
        public int getSize() {
            return units.size();
        }
    }

    /**
     * Diffs run through a wrapSerialExecutor wrapper around the IO pool. mainExecutor posts each
     * result back to the main thread.
     */
    private static final Executor ioExecutor = TVMediaPlayerUtils.wrapSerialExecutor(ThreadPoolUtils.getIOExecutor());
    private static final Executor mainExecutor = ThreadPoolUtils::postRunnableOnMainThread;

    private final String tag;

    /**
     * The list most recently latched by latchResult. It starts empty, so the first non-empty
     * submission takes the previous-empty path and yields a single op instead of a diff.
     */
    private List<Unit2> currentList = Collections.emptyList();
    /**
     * Incremented by each submitList. A result is delivered only if the version captured at its
     * submission still equals this value.
     */
    private int version;
    /**
     * Read at submit time. When false, the diff and the callback run synchronously on the
     * submitting thread.
     */
    private boolean useAsync = true;

    public AsyncUnitListDiffer(String tag) {
        this.tag = "AsyncUnitListDiffer@" + tag;
    }

    public void setAsyncEnabled(boolean useAsync) {
        this.useAsync = useAsync;
    }

    /**
     * Example: A is submitted (version 1), then B (version 2) before A's diff finishes. When A's
     * result arrives, latchResult sees 1 != 2 and discards it, so only B's ops reach a callback
     * and currentList becomes B. previous is captured at submit time, so B is diffed against the
     * list latched then, not against A.
     */
    public void submitList(List<Unit2> list, DiffResultCallback callback) {
        final int targetVersion;
        final List<Unit2> previous;
        synchronized (this) {
            targetVersion = ++version;
            previous = currentList;
        }

        // Same instance: an empty op list still goes through latchResult, so the callback fires
        // and the version check still applies.
        if (list == previous) {
            // nothing to do
            latchOps(targetVersion, callback, previous, list);
            return;
        }
        // list must not be null, since isEmpty is called on it here.
        if (list.isEmpty() && previous.isEmpty()) {
            latchOps(targetVersion, callback, previous, list);
            return;
        }
        // One op starting at 0 with the old size covers the whole old list; a previous size of 5
        // gives UpdateOp(4, 0, 5).
        if (list.isEmpty()) {
            // New list is empty, previous list is not
            latchOps(targetVersion, callback, previous, list, new UpdateOp(4, 0, previous.size()));
            return;
        }
        // One op starting at 0 with the new size covers the whole new list; a new size of 3 gives
        // UpdateOp(2, 0, 3).
        if (previous.isEmpty()) {
            // Previous list is empty, new list is not
            latchOps(targetVersion, callback, previous, list, new UpdateOp(2, 0, list.size()));
            return;
        }

        // Async only applies on the main thread. A caller already off the main thread gets the
        // diff and the callback inline, on its own thread.
        boolean async = MainThreadChecker.isMainThread() && useAsync;
        Executor runner = async ? ioExecutor : null;
        runOn(runner, () -> diffAndLatch(previous, list, async, targetVersion, callback));

    }

    /**
     * In async mode this runs on the IO executor, and the latch step is posted to the main thread.
     * Otherwise both run inline.
     */
    private void diffAndLatch(List<Unit2> previous, List<Unit2> list, boolean async, int newVersion, DiffResultCallback callback) {
        UnitDiffCallback diffCallback = new UnitDiffCallback(previous, list);
        DiffUpdates updates = new DiffUpdates(DiffHelper.calculateDiff(diffCallback));
        Executor executor = async ? mainExecutor : null;
        runOn(executor, () -> dispatchLatch(newVersion, callback, previous, list, updates));
    }

    private void dispatchLatch(int targetVersion, DiffResultCallback callback, List<Unit2> previous, List<Unit2> list, DiffUpdates updates) {
        latchResult(targetVersion, callback, previous, list, updates);
    }

    /**
     * Wraps the fixed ops in an UpdateOpList; with no ops given, the list is empty.
     */
    private void latchOps(int targetVersion, DiffResultCallback callback, List<Unit2> previous, List<Unit2> list, UpdateOp... updates) {
        latchResult(targetVersion, callback, previous, list, new UpdateOpList(Arrays.asList(updates)));
    }

    /**
     * The lock covers only the version check and the list swap. Logging and the callback run
     * outside it, after currentList already points at the new list.
     */
    private void latchResult(int targetVersion, DiffResultCallback callback, List<Unit2> previous, List<Unit2> list, UpdateSource updates) {
        synchronized (this) {
            // Only check if there is a newer result coming
            if (targetVersion != version) return;

            // Finish this async update batch, latch the list in for further changes
            currentList = list;
        }

        TVCommonLog.i(tag, "latchList: old=" + PlayerUtils.identityHex(previous) + "@size=" + CollectionUtils.getSize(previous)
                + ", new=" + PlayerUtils.identityHex(list) + "@size=" + CollectionUtils.getSize(list));
        DetailPageUtils.printDiffResult(tag, updates);
        callback.onResult(updates);
    }

    /**
     * A null executor means run inline on the current thread.
     */
    private void runOn(Executor executor, Runnable r) {
        if (executor != null) {
            executor.execute(r);
        } else {
            r.run();
        }
    }

}
