/*
 * Computes the diff between two list snapshots on whichever thread the background executor runs
 * it, then posts the result to the differ's main executor. It also carries the generation and the
 * old and new id caches that DiffCallbackAdapter and DispatchRunnable read.
 */
package app.adapter;

import app.ui.UniqueTimeAllocator;
import app.diff.AdapterHelper;

import java.util.List;

class DiffRunnable implements Runnable {

    final int generation;
    final List oldList;
    final List newList;
    final UniqueTimeAllocator oldIdCache;
    final UniqueTimeAllocator newIdCache;
    final AsyncListDiffer differ;

    DiffRunnable(AsyncListDiffer differ, List oldList, List newList, UniqueTimeAllocator oldIdCache, UniqueTimeAllocator newIdCache, int generation) {
        this.differ = differ;
        this.oldList = oldList;
        this.newList = newList;
        this.oldIdCache = oldIdCache;
        this.newIdCache = newIdCache;
        this.generation = generation;
    }

    @Override
    public void run() {

        final AdapterHelper.DiffResult result = AdapterHelper.calculateDiff(new DiffCallbackAdapter(this));

        differ.mainExecutor.execute(new DispatchRunnable(this, result));
    }
}
