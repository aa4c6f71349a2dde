/*
 * Replays a list of UpdateOp records as change notifications, either to a ListUpdateCallback or
 * straight to a RecyclerView adapter, in list order. Types 4, 2 and 1 map to range remove, insert
 * and change. Type 3 expands into single-item moves, since each move call takes one item. Any
 * other type is skipped.
 */
package ui.diff;

import androidx.recyclerview.widget.ListUpdateCallback;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

public class UpdateOpList implements UpdateSource {
    private final List<UpdateOp> ops;

    /**
     * 构造函数
     * @param ops 更新操作列表
     */
    public UpdateOpList(List<UpdateOp> ops) {
        // The list is kept by reference. Later edits to it change what is dispatched and what
        // isEmpty reports.
        this.ops = ops;
    }

    /**
     * A backward move shifts each item to the same offset. A forward move keeps taking from start,
     * because every earlier move pulls the next item into start. For example start 2, destination
     * 5, count 2 gives 2→6, then 2→6.
     */
    private void dispatchMove(ListUpdateCallback listener, UpdateOp updateOp) {
        int start = updateOp.positionStart;
        int end = updateOp.destination;
        int itemCount = updateOp.itemCount;
        // Equal start and destination send no move at all.
        if (start > end) {
            // moving backward
            for (int i = 0; i < itemCount; i++) {
                // For start 5, destination 2 and count 2, this sends 5→2 then 6→3.
                listener.onMoved(start + i, end + i);
            }
        } else if (start < end) {
            // moving forward
            for (int i = 0; i < itemCount; i++) {
                listener.onMoved(start, end + itemCount - 1);
            }
        }
    }

    @Override
    public void dispatchTo(ListUpdateCallback listener) {
        // A null list or listener sends nothing, and so does an empty list.
        if (ops == null || listener == null) {
            return;
        }
        for (UpdateOp op : ops) {
            switch (op.type) {
                case 4:
                    listener.onRemoved(op.positionStart, op.itemCount);
                    break;
                case 2:
                    listener.onInserted(op.positionStart, op.itemCount);
                    break;
                case 1:
                    // Changes carry a null payload.
                    listener.onChanged(op.positionStart, op.itemCount, null);
                    break;
                case 3:
                    dispatchMove(listener, op);
                    break;
                default: //do nothing
            }
        }
    }

    /**
     * Mirrors dispatchMove using notifyItemMoved, so the same start, destination and count give
     * the same sequence of moves.
     */
    private void notifyMove(RecyclerView.Adapter adapter, UpdateOp updateOp) {
        int start = updateOp.positionStart;
        int end = updateOp.destination;
        int itemCount = updateOp.itemCount;
        if (start > end) {
            // moving backward
            for (int i = 0; i < itemCount; i++) {
                adapter.notifyItemMoved(start + i, end + i);
            }
        } else if (start < end) {
            // moving forward
            for (int i = 0; i < itemCount; i++) {
                adapter.notifyItemMoved(start, end + itemCount - 1);
            }
        }
    }

    @Override
    public void notifyAdapter(RecyclerView.Adapter adapter) {
        if (ops == null || adapter == null) {
            return;
        }
        for (UpdateOp op : ops) {
            switch (op.type) {
                case 4:
                    adapter.notifyItemRangeRemoved(op.positionStart, op.itemCount);
                    break;
                case 2:
                    adapter.notifyItemRangeInserted(op.positionStart, op.itemCount);
                    break;
                case 1:
                    // Uses the range-change call without a payload, matching the null payload that
                    // dispatchTo sends.
                    adapter.notifyItemRangeChanged(op.positionStart, op.itemCount);
                    break;
                case 3:
                    notifyMove(adapter, op);
                default: //do nothing
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts only whether the list has entries. Ops of unknown type or zero count still make
        // it non-empty.
        return ops == null || ops.isEmpty();
    }
}
