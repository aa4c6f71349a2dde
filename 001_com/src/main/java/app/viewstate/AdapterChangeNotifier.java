/*
 * Replays a collection of observable change records, in order, either to a ListUpdateCallback or
 * straight to a RecyclerView adapter. Both dispatch methods map record types the same way: 2 to
 * inserts, 4 to removals, 3 to moves and 1 to range changes with a null payload. Records of any
 * other type are skipped. A range move is split into single-item moves, because both the callback
 * and the adapter take one item per move. isEmpty lets callers skip dispatch when there is nothing
 * to send.
 */
package app.viewstate;

import com.tencent.qqlivetv.uikit.observable.ObservableChanges;
import com.tencent.qqlivetv.widget.RecyclerView;

import androidx.recyclerview.widget.ListUpdateCallback;

import ui.diff.UpdateSource;

import java.util.Collection;

public class AdapterChangeNotifier implements UpdateSource {
    /**
     * Kept as given, so if the caller later changes the collection, later dispatches and isEmpty
     * see that change.
     */
    private Collection<ObservableChanges.ChangeRecord> changes;

    public AdapterChangeNotifier(Collection<ObservableChanges.ChangeRecord> changes) {
        this.changes = changes;
    }

    @Override
    public void dispatchTo(ListUpdateCallback listener) {
        // Records go out in collection order, and each position applies to the list as it stands
        // after the earlier records, so reordering them would shift targets.
        for (ObservableChanges.ChangeRecord r : changes) {
            switch (r.type) {
                case 2:
                    // 插入
                    listener.onInserted(r.positionStart, r.itemCount);
                    break;

                case 4:
                    // 删除
                    listener.onRemoved(r.positionStart, r.itemCount);
                    break;

                // Each item moves one by one. Moving up, item i goes from+i to to+i; e.g. from 5,
                // to 2, n 2 gives 5→2, 6→3. Moving down, the head item is taken each time and put
                // at the block's last slot: from 2, to 5, n 2 gives 2→6, 2→6. Equal positions send
                // nothing.
                case 3:
                    // 移动
                    final int from = r.positionStart, n = r.itemCount, to = r.toPosition;
                    if (from > to) {
                        for (int i = 0; i < n; i++) {
                            listener.onMoved(from + i, to + i);
                        }
                    } else if (from < to) {
                        for (int i = 0; i < n; i++) {
                            listener.onMoved(from, to + n - 1);
                        }
                    }
                    break;

                // With a null payload, bound views get a full rebind rather than a partial one.
                case 1:
                    // 更新
                    listener.onChanged(r.positionStart, r.itemCount, null);
            }
        }
    }

    @Override
    public void notifyAdapter(RecyclerView.Adapter adapter) {
        // Same mapping and move splitting as dispatchTo, sent as adapter notifications; the two
        // switches must be kept in step.
        for (ObservableChanges.ChangeRecord r : changes) {
            switch (r.type) {
                case 2:
                    // 插入
                    adapter.notifyItemRangeInserted(r.positionStart, r.itemCount);
                    break;

                case 4:
                    // 删除
                    adapter.notifyItemRangeRemoved(r.positionStart, r.itemCount);
                    break;

                case 3:
                    // 移动
                    final int from = r.positionStart, n = r.itemCount, to = r.toPosition;
                    if (from > to) {
                        for (int i = 0; i < n; i++) {
                            adapter.notifyItemMoved(from + i, to + i);
                        }
                    } else if (from < to) {
                        for (int i = 0; i < n; i++) {
                            adapter.notifyItemMoved(from, to + n - 1);
                        }
                    }
                    break;

                case 1:
                    // 更新
                    adapter.notifyItemRangeChanged(r.positionStart, r.itemCount, null);
            }
        }
    }

    /**
     * True when there are no records, in which case neither dispatch method sends anything.
     */
    @Override
    public boolean isEmpty() {
        return changes.isEmpty();
    }
}
