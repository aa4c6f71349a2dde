/*
 * Answers the diff algorithm's questions for one DiffRunnable by reading its old and new lists.
 * Two items count as the same when their ids match, each id being the StableIdProvider's value
 * passed through the cache for that side and position; contents are compared with the provider's
 * areContentsEqual.
 */
package app.adapter;

import app.ui.ItemDiffCallback;
import app.diff.AdapterHelper;

class DiffCallbackAdapter extends AdapterHelper.DiffCallback {

    final DiffRunnable diffRunnable;

    DiffCallbackAdapter(DiffRunnable diffRunnable) {
        this.diffRunnable = diffRunnable;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = diffRunnable.oldList.get(oldItemPosition);
        Object newItem = diffRunnable.newList.get(newItemPosition);
        // Each lookup may allocate into its side's cache, and the new-side entries are what the
        // differ adopts on commit.
        final long oldId = diffRunnable.oldIdCache.getOrAllocateTime(oldItemPosition, diffRunnable.differ.getItemIdFor(oldItem));
        final long newId = diffRunnable.newIdCache.getOrAllocateTime(newItemPosition, diffRunnable.differ.getItemIdFor(newItem));
        return oldId == newId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = diffRunnable.oldList.get(oldItemPosition);
        Object newItem = diffRunnable.newList.get(newItemPosition);
        return ((ItemDiffCallback.ItemEqualityChecker) diffRunnable.differ.config.getDiffCallback()).areContentsEqual(oldItem, newItem);
    }

    @Override
    public int getNewListSize() {
        return diffRunnable.newList.size();
    }

    @Override
    public int getOldListSize() {
        return diffRunnable.oldList.size();
    }
}
