/*
 * Callback registry that turns list edits into ListChangeCallback calls, either one at a time or
 * gathered into a batch. The notify methods wrap each edit in a pooled ChangeRecord and pass it to
 * dispatch. dispatch queues the record in pending and, outside a batch, notifies at once. The
 * shared dispatcher reads the head of that queue to choose the listener method. After each
 * notification the records return to the pool and pending is emptied.
 */
package com.tencent.qqlivetv.uikit.observable;

import androidx.core.util.Pools.SynchronizedPool;
import androidx.databinding.CallbackRegistry;

import com.tencent.qqlivetv.uikit.observable.ObservableChanges.ChangeRecord;
import com.tencent.qqlivetv.uikit.observable.ObservableChanges.ListChangeCallback;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 处理订阅
 *
 */
public class ListChangeRegistry extends CallbackRegistry<ListChangeCallback, ObservableChanges, Queue<ChangeRecord>> {
    /**
     * Records are reused once a notification finishes, so a listener must copy any record, or the
     * collection, that it wants to keep after its callback returns.
     */
    private static final SynchronizedPool<ChangeRecord> pool = new SynchronizedPool<>(10);

    private boolean batching;
    private Queue<ChangeRecord> pending;
    private boolean clearPending;

    public ListChangeRegistry() {
        super(dispatcher);
        this.pending = new ConcurrentLinkedQueue<>();
    }

    // region dispatcher
    private static final NotifierCallback<ListChangeCallback, ObservableChanges, Queue<ChangeRecord>> dispatcher
            = new NotifierCallback<ListChangeCallback, ObservableChanges, Queue<ChangeRecord>>() {

        @Override
        public void onNotifyCallback(ListChangeCallback listener, ObservableChanges recyclerRows,
                                     int arg, Queue<ChangeRecord> arg2) {
            // An empty queue returns before any listener method runs. This is the case for
            // ON_CHANGED sent outside a batch, because dispatch does not queue it, so onChanged is
            // not reached.
            ChangeRecord record = arg2.peek();
            if (record == null) {
                return;
            }
            switch (arg) {
                case ObservableChanges.ITEM_RANGE_CHANGED:
                    listener.onItemRangeChanged(recyclerRows, record.positionStart, record.itemCount);
                    break;
                case ObservableChanges.ITEM_RANGE_INSERTED:
                    listener.onItemRangeInserted(recyclerRows, record.positionStart, record.itemCount);
                    break;
                case ObservableChanges.ITEM_MOVED:
                    listener.onItemRangeMoved(recyclerRows, record.positionStart, record.toPosition,
                            record.itemCount);
                    break;
                case ObservableChanges.ITEM_RANGE_REMOVED:
                    listener.onItemRangeRemoved(recyclerRows, record.positionStart, record.itemCount);
                    break;
                case ObservableChanges.BATCH_CHANGED_ALL:
                    listener.onBatchChanged(recyclerRows, arg2);
                    break;
                default:
                    listener.onChanged(recyclerRows);
            }
        }
    };

    /**
     * All three fields are overwritten because pooled records keep old values. type is set
     * later in dispatch.
     */
    private static ChangeRecord obtainInfo(int positionStart, int toPosition, int itemCount) {
        // acquire gives null when the pool is empty, and a new record is made instead.
        ChangeRecord result = pool.acquire();
        if (result == null) {
            result = new ChangeRecord();
        }
        result.positionStart = positionStart;
        result.toPosition = toPosition;
        result.itemCount = itemCount;
        return result;
    }
    // endregion

    public synchronized void beginBatch() {
        // Batches do not nest: a second beginBatch changes nothing, and the first endBatch ends
        // the batch.
        if (!this.batching) {
            this.batching = true;
        }
    }

    public void endBatch(ObservableChanges recyclerRows) {
        dispatch(recyclerRows, ObservableChanges.BATCH_CHANGED_ALL, null);
    }

    public synchronized void dispatch(ObservableChanges recyclerRows, int arg, ChangeRecord arg2) {
        if (batching) {
            // A full change inside a batch discards the queued records and, through clearPending,
            // blocks every later record until endBatch. pending is then empty, so endBatch sends
            // nothing: begin, an insert, ON_CHANGED, a removal, then end gives no call at all.
            if (!clearPending && arg == ObservableChanges.ON_CHANGED) {
                clearPending = true;
                pending.clear();
            } else if (!clearPending
                    && arg != ObservableChanges.BATCH_CHANGED_ALL
                    && arg2 != null) { // NOTE ON_CHANGED or BATCH_CHANGED 但表示清除
                arg2.type = arg;
                pending.add(arg2);
            }

            // Example: beginBatch, an insert at 3 and a removal at 0, then endBatch. This calls
            // onBatchChanged once with both records, in that order, each carrying its type.
            if (arg == ObservableChanges.BATCH_CHANGED_ALL) {
                clearPending = false;
                batching = false;
                if (!pending.isEmpty()) {
                    notifyCallbacks(recyclerRows, arg, pending);
                }
            }
        } else {
            if (arg != ObservableChanges.BATCH_CHANGED_ALL
                    && arg != ObservableChanges.ON_CHANGED
                    && arg2 != null) {
                arg2.type = arg;
                pending.add(arg2);
            }
            notifyCallbacks(recyclerRows, arg, pending);
        }
    }

    @Override
    public synchronized void notifyCallbacks(ObservableChanges recyclerRows, int arg, Queue<ChangeRecord> arg2) {
        super.notifyCallbacks(recyclerRows, arg, arg2);
        // Records go back to the pool only after super has called every listener. SynchronizedPool
        // keeps at most ten; the pool does not keep any others.
        if (arg2 != null && !arg2.isEmpty()) {
            while (!arg2.isEmpty()) {
                pool.release(arg2.poll());
            }
            this.pending.clear();
        }
    }

    public void notifyItemChanged(ObservableChanges recyclerRows, int positionStart, int itemCount) {
        dispatch(recyclerRows, ObservableChanges.ITEM_RANGE_CHANGED, obtainInfo(positionStart, 0, itemCount));
    }

    public void notifyItemInserted(ObservableChanges recyclerRows, int positionStart, int itemCount) {
        dispatch(recyclerRows, ObservableChanges.ITEM_RANGE_INSERTED, obtainInfo(positionStart, 0, itemCount));
    }

    public void notifyItemMoved(ObservableChanges recyclerRows, int fromPosition, int toPosition, int itemCount) {
        dispatch(recyclerRows, ObservableChanges.ITEM_MOVED, obtainInfo(fromPosition, toPosition, itemCount));
    }

    public void notifyItemRemoved(ObservableChanges recyclerRows, int positionStart, int itemCount) {
        dispatch(recyclerRows, ObservableChanges.ITEM_RANGE_REMOVED, obtainInfo(positionStart, 0, itemCount));
    }
}
