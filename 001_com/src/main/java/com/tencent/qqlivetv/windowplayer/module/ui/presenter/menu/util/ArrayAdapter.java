/*
 * Keeps a list of data items for a RecyclerView and replaces it through a diff, so only changed
 * rows are notified. submitList first clears the focused position. It then computes the
 * differences between the current and the new list with a DiffCallback that reads both, swaps in
 * the new contents and dispatches the updates. A null list clears everything with a full change
 * notification. Item ids come from the subclass's stable id, or from a per-instance base plus the
 * position when the subclass returns -1.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.os.SystemClock;

import app.diff.AdapterHelper;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

public abstract class ArrayAdapter<Data, VH extends RecyclerView.ViewHolder> extends DefaultAdapter<VH> {
    // 缺省id的基数，数据未提供稳定id时与位置相加作为id
    private final long baseId;

    private final SegmentList<Data> segments;

    public ArrayAdapter() {
        segments = new SegmentList<>();
        // Taken from the uptime clock at construction, so adapters created at different
        // milliseconds get different fallback ranges; a base of 5000 gives ids 5000, 5001 and 5002
        // for positions 0 to 2.
        baseId = SystemClock.uptimeMillis();
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    /**
     * A stable id of -1 is the sentinel for "no stable id", and only then is the position-based
     * fallback used.
     */
    protected long computeItemId(int position, Data data) {
        long itemId = getStableId(data);
        if (itemId == -1L) {
            itemId = baseId + position; // 无法保证每一次均不同，用于不提供稳定id时的适配
        }
        return itemId;
    }

    protected abstract long getStableId(Data data);

    @Override
    public final long getItemId(int position) {
        return computeItemId(position, getItem(position));
    }

    /**
     * 比较两条数据是否相等，用于计算Diff，默认使用{@link #equals}进行比较
     *
     * @param before 变化前的数据
     * @param after  变化后的数据
     * @return 是否相等
     */
    protected boolean areDataEqual(Data before, Data after) {
        // Two nulls count as equal and one null against a non-null as different; otherwise equals
        // decides.
        return before != null && after != null ? before.equals(after) : before == after;
    }

    public Data getItem(int position) {
        // Positions out of range, including -1, return null instead of throwing.
        return position >= 0 && position < segments.size() ? segments.getItem(position) : null;
    }

    public void submitList(List<Data> list) {
        // The reset runs before the data changes, so the payload notification for the old focused
        // row still targets a position in the old list.
        setFocusedPosition(-1); // 重置焦点位置
        if (list == null) {
            segments.clear();
            notifyDataSetChanged();
        } else {
            // The diff is computed while segments still holds the old data, and segments is
            // refilled before dispatch, so rows rebound from the dispatched updates already read
            // the new items through getItem.
            AdapterHelper.DiffResult diffs = AdapterHelper.calculateDiff(
                    new DiffCallback(segments, new SegmentList<>(list)));
            segments.clear();
            segments.addAll(list);
            diffs.dispatchUpdatesTo(this);
        }
    }

    /**
     * Rows count as the same item when their data are equal under areDataEqual, and their contents
     * as unchanged when the computed ids match. With the fallback id, an item moved from position
     * 2 to 0 on base 5000 gives 5002 against 5000 and is reported as changed.
     */
    private class DiffCallback extends AdapterHelper.DiffCallback {
        final SegmentList<Data> oldList;
        final SegmentList<Data> newList;

        private DiffCallback(SegmentList<Data> oldList, SegmentList<Data> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        private long getItemIdOf(int position, Data data) {
            return ArrayAdapter.this.computeItemId(position, data);
        }

        private Data getNewItem(int position) {
            return position >= 0 && position < newList.size() ? newList.getItem(position) : null;
        }

        private Data getOldItem(int position) {
            return position >= 0 && position < oldList.size() ? oldList.getItem(position) : null;
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            final Data oldData = getOldItem(oldPosition);
            final Data newData = getNewItem(newPosition);
            return ArrayAdapter.this.areDataEqual(oldData, newData);
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            final long oldId = getItemIdOf(oldPosition, getOldItem(oldPosition));
            final long newId = getItemIdOf(newPosition, getNewItem(newPosition));
            return oldId == newId;
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }
    }
}
