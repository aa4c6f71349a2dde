/*
 * Keeps the adapter's items in a SegmentList and replaces the whole list through DiffUtil, so the
 * RecyclerView is told only about the rows that differ. Subclasses supply a per-item id, which
 * drives both the stable ids and the diff's row matching. Subclasses may also override content
 * equality.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

public abstract class ArrayAdapter<Data, VH extends RecyclerView.ViewHolder> extends DefaultAdapter<VH> {
        @NonNull
        private final SegmentList<Data> mData = new SegmentList<>();
        /**
         * Uptime at construction, added to the position to form fallback ids for null items; for
         * example, offset 5000 at position 3 gives 5003.
         */
        private final long mBaseIdOffset = SystemClock.uptimeMillis();

        @Override
        public final long getItemId(int position) {
            return getItemId(position, this.getItem(position));
        }

        /**
         * Falls back to the position-based id only when the item is null and the subclass returns
         * -1; a non-null item whose id is -1 keeps -1.
         */
        protected long getItemId(int position, @Nullable Data item) {
            long itemId = this.getItemId(item);
            return item == null && itemId == -1L ? this.mBaseIdOffset + (long)position : itemId;
        }

      protected abstract long getItemId(@Nullable Data item);

        public void setData(List<Data> data) {
            // Clears the selection first, so the old selected row is notified while its position
            // still points into the old data.
            this.setSelection(-1);
            if (data == null) {
                this.mData.clear();
                this.notifyDataSetChanged();
            } else {
                // The callback reads mData itself as the old list, so the diff must be computed
                // before mData is cleared and refilled.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SegmentListDiffCallback(this.mData, new SegmentList<>(data)));
                this.mData.clear();
                this.mData.addAll(data);
                // Dispatched after the new items are in place, so any rebinding reads the new
                // data.
                result.dispatchUpdatesTo(this);
            }

        }

        @Nullable
        public Data getItem(int position) {
            return position >= 0 && position < this.mData.size() ? this.mData.get(position) : null;
        }

        public int getItemCount() {
            return this.mData.size();
        }

        protected boolean areContentsTheSame(Data oldItem, Data newItem) {
            // Two nulls count as equal; a null against a value does not.
            return oldItem != null && newItem != null ? oldItem.equals(newItem) : oldItem == newItem;
        }

        private class SegmentListDiffCallback extends DiffUtil.Callback {
            @NonNull
            final SegmentList<Data> oldList;
            @NonNull
            final SegmentList<Data> newList;

            private SegmentListDiffCallback(@NonNull SegmentList<Data> oldList, @NonNull SegmentList<Data> newList) {
                this.oldList = oldList;
                this.newList = newList;
            }

            public int getOldListSize() {
                return this.oldList.size();
            }

            public int getNewListSize() {
                return this.newList.size();
            }

            @Nullable
            private Data getOldItem(int position) {
                return position >= 0 && position < this.oldList.size() ? this.oldList.get(position) : null;
            }

            @Nullable
            private Data getNewItem(int position) {
                return position >= 0 && position < this.newList.size() ? this.newList.get(position) : null;
            }

            private long getItemIdAt(int position, Data item) {
                return ArrayAdapter.this.getItemId(position, item);
            }

            /**
             * Rows are matched by id, so an item keeping its id across lists is treated as moved
             * or changed rather than removed and inserted.
             */
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                long oldItemId = this.getItemIdAt(oldItemPosition, this.getOldItem(oldItemPosition));
                long newItemId = this.getItemIdAt(newItemPosition, this.getNewItem(newItemPosition));
                return oldItemId == newItemId;
            }

            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Data oldItem = this.getOldItem(oldItemPosition);
                Data newItem = this.getNewItem(newItemPosition);
                return ArrayAdapter.this.areContentsTheSame(oldItem, newItem);
            }
        }
    }
