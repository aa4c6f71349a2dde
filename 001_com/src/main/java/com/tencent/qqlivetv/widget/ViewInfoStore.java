package com.tencent.qqlivetv.widget;

import static com.tencent.qqlivetv.widget.ViewInfoStore.InfoRecord.FLAG_APPEAR;
import static com.tencent.qqlivetv.widget.ViewInfoStore.InfoRecord.FLAG_APPEAR_AND_DISAPPEAR;
import static com.tencent.qqlivetv.widget.ViewInfoStore.InfoRecord.FLAG_APPEAR_PRE_AND_POST;
import static com.tencent.qqlivetv.widget.ViewInfoStore.InfoRecord.FLAG_DISAPPEARED;
import static com.tencent.qqlivetv.widget.ViewInfoStore.InfoRecord.FLAG_POST;
import static com.tencent.qqlivetv.widget.ViewInfoStore.InfoRecord.FLAG_PRE;
import static com.tencent.qqlivetv.widget.ViewInfoStore.InfoRecord.FLAG_PRE_AND_POST;

import androidx.recyclerview.widget.RecyclerView.ItemAnimator;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Keeps data about views to be used for animations
 */
class ViewInfoStore {
    /**
     * 这里维护 holder 到状态的映射关系.
     */
    final androidx.collection.ArrayMap<ViewHolder, InfoRecord> infoMap = new androidx.collection.ArrayMap<>();

    /**
     * 这里维护 changedHolders，是一个特殊的映射关系.
     */
    final androidx.collection.LongSparseArray<ViewHolder> changedHoldersById = new androidx.collection.LongSparseArray<>();

    /**
     * Clears the state and all existing tracking data
     */
    void clear() {
        // Drops every tracked holder without returning its InfoRecord to the pool. Use clearPool
        // to empty the pool itself.
        infoMap.clear();
        changedHoldersById.clear();
    }

    /**
     * Empties the pool of InfoRecord objects
     */
    void clearPool() {
        // Only the shared static record pool is affected. The per-store maps are left as they are.
        InfoRecord.clearPool();
    }

    ViewHolder getChangedHolder(long id) {
        return changedHoldersById.get(id);
    }

    /**
     * A holder with no record counts as not disappeared rather than failing.
     */
    boolean isDisappeared(ViewHolder holder) {
        InfoRecord record = infoMap.get(holder);
        return record != null && (record.flags & FLAG_DISAPPEARED) != 0;
    }

    /**
     * Tests FLAG_PRE, which only addToOriginalHolders sets. addToAppearedInPreLayoutHolders sets
     * FLAG_APPEAR instead.
     */
    boolean isAppearedInPreLayout(ViewHolder holder) {
        InfoRecord record = infoMap.get(holder);
        return record != null && (record.flags & FLAG_PRE) != 0;
    }


    /**
     * Marks the given ViewHolder as appeared in pre-layout and stores its information.
     *
     * @param viewHolder The ViewHolder to mark.
     * @param info       The information to save
     */
    void addToAppearedInPreLayoutHolders(ViewHolder viewHolder, ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(viewHolder, record);
        }
        // Flags are OR-ed in, so a holder can gather APPEAR, PRE, POST and DISAPPEARED on one
        // record. preInfo is overwritten each time.
        record.flags |= FLAG_APPEAR;
        record.preInfo = info;
    }

    void addToDisappearedInLayout(ViewHolder holder) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(holder, record);
        }
        record.flags |= FLAG_DISAPPEARED;
    }

    void removeFromDisappearedInLayout(ViewHolder holder) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            return;
        }
        // Only the DISAPPEARED bit (1) is cleared. Other flags and the stored infos stay on the
        // record.
        record.flags &= ~FLAG_DISAPPEARED;
    }

    void process(ProcessCallback callback) {
        for (int index = infoMap.size() - 1; index >= 0; index--) {
            final ViewHolder viewHolder = infoMap.keyAt(index);
            final InfoRecord record = infoMap.removeAt(index);
            // Branch order matters because later masks are subsets of earlier ones. With flags 14
            // (APPEAR|PRE|POST) the holder reaches processChanged before the 12 (PRE|POST)
            // persistent test. Flags 3 (APPEAR|DISAPPEARED) must win over the plain DISAPPEARED
            // test.
            if ((record.flags & FLAG_APPEAR_AND_DISAPPEAR) == FLAG_APPEAR_AND_DISAPPEAR) {
                // Appeared then disappeared.
                callback.processAppeared(viewHolder);
            } else if ((record.flags & FLAG_DISAPPEARED) != 0) {
                // A disappearing holder with no pre-layout info has nothing to animate from, so it
                // is handled as appeared.
                if (record.preInfo == null) {
                    callback.processAppeared(viewHolder);
                } else {
                    callback.processDisappeared(viewHolder, record.preInfo, record.postInfo);
                }
            } else if ((record.flags & FLAG_APPEAR_PRE_AND_POST) == FLAG_APPEAR_PRE_AND_POST) {
                callback.processChanged(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & FLAG_PRE_AND_POST) == FLAG_PRE_AND_POST) {
                callback.processPersistent(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & FLAG_PRE) != 0) {
                callback.processDisappeared(viewHolder, record.preInfo, null);
            } else if ((record.flags & FLAG_POST) != 0) {
                callback.processChanged(viewHolder, record.preInfo, record.postInfo);
            }
            // Each record is recycled after its callback, which clears its flags and infos.
            // Callbacks receive the infos themselves and must not expect the record to keep them.
            InfoRecord.recycle(record);
        }
    }

    /**
     * Adds the ViewHolder to the change animation tracking list
     */
    void addChangedHolder(long key, ViewHolder holder) {
        changedHoldersById.put(key, holder);
    }

    /**
     * Removes a ViewHolder from all lists, does not recycle it.
     */
    void removeViewHolder(ViewHolder holder) {
        // Stops at the first match, so only one changed entry for this holder is dropped per call.
        for (int i = changedHoldersById.size() - 1; i >= 0; i--) {
            if (holder == changedHoldersById.valueAt(i)) {
                changedHoldersById.removeAt(i);
                break;
            }
        }
        InfoRecord record = infoMap.remove(holder);
        if (record != null) {
            InfoRecord.recycle(record);
        }
    }

    /**
     * Clears the disappeared flag of the given view.
     *
     * @param holder The view whose flag should be removed.
     */
    public void onViewRemoved(ViewHolder holder) {
        removeFromDisappearedInLayout(holder);
    }

    /**
     * Gets the information associated with a ViewHolder.
     *
     * @return The ItemHolderInfo associated with the ViewHolder in that step
     * or null if there is no such information.
     */
    ItemAnimator.ItemHolderInfo popPreInfo(ViewHolder holder) {
        return popStepInfo(holder, FLAG_PRE);
    }

    ItemAnimator.ItemHolderInfo popPostInfo(ViewHolder holder) {
        return popStepInfo(holder, FLAG_POST);
    }

    private ItemAnimator.ItemHolderInfo popStepInfo(ViewHolder holder, int flag) {
        // A negative index means the holder is not tracked. The result is then null, not an
        // exception.
        int index = infoMap.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        final InfoRecord record = infoMap.valueAt(index);
        // The flag is consumed, so a second pop for the same step returns null.
        if (record != null && (record.flags & flag) != 0) {
            record.flags &= ~flag;
            final ItemAnimator.ItemHolderInfo info;
            if (flag == FLAG_PRE) {
                info = record.preInfo;
            } else if (flag == FLAG_POST) {
                info = record.postInfo;
            } else {
                // Only reached when a flag other than PRE or POST is set on the record. Callers
                // pass PRE (4) or POST (8) only.
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            // if not pre-post flag is left, clear.
            if ((record.flags & FLAG_PRE_AND_POST) == 0) {
                infoMap.removeAt(index);
                InfoRecord.recycle(record);
            }
            return info;
        }
        return null;
    }

    /**
     * A record that keeps the information about a ViewHolder.
     * This class also holds the pool of records.
     */
    static class InfoRecord {
        // disappearing OR appearing
        static final int FLAG_DISAPPEARED = 1;

        // appearing in pre layout
        static final int FLAG_APPEAR = 1 << 1;

        static final int FLAG_PRE = 1 << 2;

        static final int FLAG_POST = 1 << 3;

        /**
         * Derived masks: PRE_AND_POST = 12, APPEAR_AND_DISAPPEAR = 3, APPEAR_PRE_AND_POST = 14.
         */
        static final int FLAG_PRE_AND_POST = FLAG_PRE | FLAG_POST;

        static final int FLAG_APPEAR_AND_DISAPPEAR = FLAG_DISAPPEARED | FLAG_APPEAR;

        static final int FLAG_APPEAR_PRE_AND_POST = FLAG_PRE | FLAG_POST | FLAG_APPEAR;

        int flags;

        RecyclerView.ItemAnimator.ItemHolderInfo preInfo;

        RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

        static androidx.core.util.Pools.Pool<InfoRecord> pool = new androidx.core.util.Pools.SimplePool<>(20);

        /**
         * Private so records come only from obtain and go back through recycle.
         */
        private InfoRecord() {
        }

        static void clearPool() {
            // Keeps calling acquire() until it yields null. obtain treats any non-null result as a
            // reusable record.
            while (pool.acquire() != null) {
                ;
            }
        }

        static InfoRecord obtain() {
            InfoRecord record = pool.acquire();
            return record == null ? new InfoRecord() : record;
        }

        /**
         * Fields are reset before release so obtain never hands out stale flags or infos.
         */
        static void recycle(InfoRecord record) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            pool.release(record);
        }
    }

    interface ProcessCallback {
        void processDisappeared(ViewHolder viewHolder, ItemAnimator.ItemHolderInfo preInfo,
                ItemAnimator.ItemHolderInfo postInfo);

        void processAppeared(ViewHolder viewHolder);

        void processPersistent(ViewHolder viewHolder,
                ItemAnimator.ItemHolderInfo preInfo, ItemAnimator.ItemHolderInfo postInfo);

        void processChanged(ViewHolder viewHolder,
                ItemAnimator.ItemHolderInfo preInfo, ItemAnimator.ItemHolderInfo postInfo);
    }

    /**
     * Adds the pre-layout information for the given ViewHolder.
     *
     * @param viewHolder The ViewHolder whose information is being saved
     * @param info            The information to save
     */
    void addToOriginalHolders(ViewHolder viewHolder, ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(viewHolder, record);
        }
        record.flags |= FLAG_PRE;
        record.preInfo = info;
    }

    /**
     * Adds the post-layout information for the given ViewHolder.
     *
     * @param viewHolder The ViewHolder whose information is being saved
     * @param info            The information to save
     */
    void addToPostLayout(ViewHolder viewHolder, ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(viewHolder, record);
        }
        // Unlike the pre-layout adders, this never touches APPEAR or DISAPPEARED bits.
        record.postInfo = info;
        record.flags |= FLAG_POST;
    }

}
