package app.diff;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Works out the smallest set of updates that turns one list into another and hands them to an
 * adapter or listener; androidx's DiffUtil does the work.
 */
public final class AdapterHelper {
    private AdapterHelper() {
    }

    /** Compares the items of the old and the new list. */
    public abstract static class DiffCallback extends DiffUtil.Callback {
    }

    /** The updates between two lists. */
    public static final class DiffResult {
        private final DiffUtil.DiffResult result;

        DiffResult(DiffUtil.DiffResult result) {
            this.result = result;
        }

        public void dispatchUpdatesTo(ListUpdateCallback listener) {
            result.dispatchUpdatesTo(listener);
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter<?> adapter) {
            result.dispatchUpdatesTo(adapter);
        }
    }

    /** The updates, moves included. */
    public static DiffResult calculateDiff(DiffUtil.Callback callback) {
        return calculateDiff(callback, true);
    }

    public static DiffResult calculateDiff(DiffUtil.Callback callback, boolean detectMoves) {
        return new DiffResult(DiffUtil.calculateDiff(callback, detectMoves));
    }
}
