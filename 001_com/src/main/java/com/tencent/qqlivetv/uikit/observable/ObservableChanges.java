package com.tencent.qqlivetv.uikit.observable;

import java.util.Collection;

/**
 * 支持变化通知的数据集合
 */
public interface ObservableChanges<T> {
    /**
     * All of the rows in the data set have changed (or the set has become invalid).
     */
    static final int ON_CHANGED = 0;

    /**
     * This event represents an insertion of new rows into the data structure.
     */
    static final int ITEM_RANGE_INSERTED = 2;

    /**
     * This event represents a removal of existing rows from the data structure.
     */
    static final int ITEM_RANGE_REMOVED = 4;

    /**
     * This event represents a movement of rows from one position to another.
     */
    static final int ITEM_MOVED = 3;

    /**
     * This event represents a change in existing rows.
     */
    static final int ITEM_RANGE_CHANGED = 1;

    /**
     * Sent by ListChangeRegistry at the end of a batch, together with the queued records. The
     * dispatcher sends any value outside 1-5 to onChanged. ON_CHANGED inside a batch discards the
     * queue.
     */
    static final int BATCH_CHANGED_ALL = 5;

    /**
     * Listener callback interface for the {@link ObservableArrayList}.
     */
    public abstract class ListChangeCallback<T extends ObservableChanges> {

        /**
         * The rows in the RecyclerRows have all been completely changed.
         *
         * @param recyclerRows The altered RecyclerRows
         */
        public abstract void onChanged(T recyclerRows);

        /**
         * The changes collected during a batch.
         *
         * @param recyclerRows The altered RecyclerRows
         * @param changes The recorded changes.
         */
        public abstract void onBatchChanged(T recyclerRows, Collection<ChangeRecord> changes);

        /**
         * A range of rows has changed, {@code itemCount} rows starting at {@code positionStart}.
         *
         * @param recyclerRows The altered RecyclerRows
         * @param positionStart Position of the first changed row.
         * @param itemCount Number of changed rows.
         */
        public abstract void onItemRangeChanged(T recyclerRows, int positionStart, int itemCount);

        /**
         * A range of rows has been inserted to the underlying RecyclerRows. The first row is {@code positionStart} and there are {@code itemCount} rows inserted.
         *
         * @param recyclerRows The altered RecyclerRows
         * @param positionStart Position of the first row inserted.
         * @param itemCount Number of rows inserted into the RecyclerRows.
         */
        public abstract void onItemRangeInserted(T recyclerRows, int positionStart, int itemCount);

        /**
         * A range of rows has been moved. The first row is {@code fromPosition} and the moved rows count is {@code itemCount}.
         *
         * @param recyclerRows The altered RecyclerRows
         * @param fromPosition Previous position of the moved rows.
         * @param toPosition New position of the moved rows.
         * @param itemCount Number of moved rows.
         */
        public abstract void onItemRangeMoved(T recyclerRows, int fromPosition, int toPosition, int itemCount);

        /**
         * A range of rows has been removed from the underlying RecyclerRows. The first row is {@code positionStart} and there are {@code itemCount} rows removed.
         *
         * @param recyclerRows The altered RecyclerRows
         * @param positionStart Position of the first row removed.
         * @param itemCount Number of rows removed from the RecyclerRows.
         */
        public abstract void onItemRangeRemoved(T recyclerRows, int positionStart, int itemCount);
    }

    /**
     * A {@link ListChangeCallback} that hands a batch's records to {@link #onRecordsChanged} and a
     * full change to {@link #onChanged}. Those pass on to onDataChanged and onListChanged, which
     * do nothing unless overridden.
     */
    public abstract class ListListener<T extends ObservableChanges> extends ListChangeCallback<T> {
        @Override
        public void onBatchChanged(T recyclerRows, Collection<ChangeRecord> changes) {
            onRecordsChanged(recyclerRows, changes);
        }

        public void onRecordsChanged(T recyclerRows, Collection<ChangeRecord> records) {
            onDataChanged(recyclerRows, records);
        }

        @Override
        public void onChanged(T recyclerRows) {
            onListChanged(recyclerRows);
        }

        public void onDataChanged(T recyclerRows, Collection<ChangeRecord> changes) {
        }

        public void onListChanged(T recyclerRows) {
        }
    }

    /**
     * One recorded change. Instances are pooled and reused after delivery, so their fields are
     * only valid during the callback.
     */
    class ChangeRecord {
        /**
         * Holds the event constant. It is set when the record is queued.
         */
        public int type;
        public int positionStart;
        public int itemCount;
        /**
         * Used only for ITEM_MOVED, where it is the index after the rows are taken out. For other
         * types it is 0.
         */
        public int toPosition;
    }
}
