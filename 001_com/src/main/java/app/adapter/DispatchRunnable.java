/*
 * Commits a finished diff on the main executor only when its generation still matches the
 * differ's; for example, submit A (generation 1) and then B (generation 2): A's result finds 2,
 * not 1, and is dropped.
 */
package app.adapter;

import app.diff.AdapterHelper;

class DispatchRunnable implements Runnable {
    final DiffRunnable diffRunnable;
    final AdapterHelper.DiffResult result;

    DispatchRunnable(DiffRunnable diffRunnable, AdapterHelper.DiffResult result) {
        this.diffRunnable = diffRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        if (diffRunnable.differ.generation == diffRunnable.generation) {
            // dispatch only if generation is still the same
            diffRunnable.differ.commitDiffResult(diffRunnable.newList, result, diffRunnable.newIdCache);
        }
    }
}
