/*
 * Feeds a PagedList to a presenter-bound list adapter. It registers one PagedCallback on the
 * current list. Insert and remove events are mirrored both into adapter notifications and into
 * cachedItemCount, which is what getItemCount reports; changed events only notify. Submitting a
 * new list removes the callback from the old one, then either announces a full remove and insert
 * or leaves all announcements to a given UpdateSource. Item IDs come from a UniqueTimeAllocator
 * fed with the position and getItemId2, and it is cleared whenever a different list is submitted.
 */
package app.paging;

import com.lanvenex.utils.log.TVCommonLog;

import ui.diff.UpdateSource;
import app.ui.PresenterBindListAdapter;
import app.ui.UniqueTimeAllocator;

public abstract class PagedListAdapter<Data> extends PresenterBindListAdapter<Data> {

    public final String logTag = "PagedListAdapter_" + hashCode();
    private UniqueTimeAllocator stableIds = null;
    public PagedList<Data> pagedList = null;
    /**
     * Kept apart from pagedList.size(), so the count reported to the adapter only moves together
     * with an adapter notification.
     */
    public int cachedItemCount = 0;
    private final PagedCallback callback = new PagedCallback() {
        @Override
        public void onChanged(int position, int count) {
            TVCommonLog.isDebug();
            notifyItemRangeChanged(position, count);
        }

        @Override
        public void onInserted(int position, int count) {
            TVCommonLog.isDebug();
            notifyItemRangeInserted(position, count);
            cachedItemCount += count;
            if (TVCommonLog.isDebug()) {
                String dataSize = pagedList == null ? null : String.valueOf(pagedList.size());
                String msg = "onInserted: mCachedItemCount = [" + cachedItemCount + "], mData.size = [" + dataSize + "]";
                TVCommonLog.d(logTag, msg);
            }
        }

        @Override
        public void onRemoved(int position, int count) {
            TVCommonLog.isDebug();
            notifyItemRangeRemoved(position, count);
            cachedItemCount -= count;
            if (TVCommonLog.isDebug()) {
                String dataSize = pagedList == null ? null : String.valueOf(pagedList.size());
                String msg = "onRemoved: mCachedItemCount = [" + cachedItemCount + "], mData.size = [" + dataSize + "]";
                TVCommonLog.d(logTag, msg);
            }
        }
    };

    protected abstract long getItemId2(Data item);

    public final void submitList(PagedList<Data> pagedList) {
        submitListWithCallback(pagedList, null);
    }

    public final void submitListWithCallback(PagedList<Data> pagedList, UpdateSource updateSource) {
        // When an UpdateSource is given, its ops describe the change, so the full remove and
        // insert announcements are skipped.
        boolean needNotify = updateSource == null;
        // Resubmitting the same list only replays the given update ops.
        if (this.pagedList == pagedList) {
            if (updateSource != null) {
                updateSource.notifyAdapter(this);
            }
            return;
        }
        if (this.pagedList != null) {
            this.pagedList.removeCallback(callback);
            if (needNotify) {
                notifyItemRangeRemoved(0, cachedItemCount);
            }
            // Reset in both cases; when an UpdateSource is given, the removal is left to it.
            cachedItemCount = 0;
        }
        this.pagedList = pagedList;
        if (stableIds != null) {
            stableIds.clear();
        }
        if (this.pagedList != null) {
            TVCommonLog.i(logTag, "submitList: size = [" + this.pagedList.size() + "]");
            this.pagedList.addCallback(callback);
            // An empty list keeps the count at 0 and announces nothing.
            if (this.pagedList.size() > 0) {
                cachedItemCount = this.pagedList.size();
                if (needNotify) {
                    notifyItemRangeInserted(0, cachedItemCount);
                }
            }
        }
        if (updateSource != null) {
            updateSource.notifyAdapter(this);
        }
    }

    @Override
    public Data getItem(int position) {
        // A missing list or an out-of-range position gives null instead of an exception.
        return pagedList != null && position >= 0 && position < pagedList.size() ? pagedList.get(position) : null;
    }

    @Override
    public long getItemId(int position, Data item) {
        if (stableIds == null) {
            stableIds = new UniqueTimeAllocator();
        }
        return stableIds.getOrAllocateTime(position, getItemId2(item));
    }

    @Override
    public final int getItemCount() {
        return cachedItemCount;
    }
}
