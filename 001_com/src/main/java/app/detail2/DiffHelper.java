/*
 * Computes an adapter diff between an old and a new item list. matchItems first pairs new
 * positions with old positions in three passes: by item id, then by text key with an equal view
 * type, then by view type alone. recordMatch marks both sides, so no position is paired twice and
 * later passes skip what earlier ones claimed. calculateDiff wraps those pairs in a DiffCallback
 * in which items count as the same only if they were paired, and hands it to
 * AdapterHelper.calculateDiff.
 */
package app.detail2;

import android.text.TextUtils;
import android.util.SparseIntArray;

import app.diff.AdapterHelper;
import collection.IntKeyArrayMap;
import collection.LongSparseArray2;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class DiffHelper {
    private static SparseIntArray matchItems(ItemSource source1, ItemSource source2) {
        // item id缓存
        LongSparseArray2<Integer> oldItemIdIndices = new LongSparseArray2<>();

        // view type缓存
        IntKeyArrayMap<ArrayDeque<Integer>> oldViewIndices = new IntKeyArrayMap<>();

        // text key缓存
        HashMap<String, LinkedList<Integer>> oldTextKeyIndices = new HashMap<>();

        // 建立缓存
        for (int n = 0; n < source1.getSize(); n++) {
            // For a duplicated item id only the first old position is kept; an id of -1 means the
            // item has none.
            long itemId = source1.getItemId(n);
            if (itemId != -1L && !oldItemIdIndices.containsKey(itemId)) {
                oldItemIdIndices.put(itemId, n);
            }

            // Old positions per key are appended in ascending order, so text matching prefers the
            // earliest old item.
            String textKey = source1.getKey(n);
            if (!TextUtils.isEmpty(textKey)) {
                LinkedList<Integer> textIndices = oldTextKeyIndices.get(textKey);
                if (oldTextKeyIndices.get(textKey) == null) {
                    textIndices = new LinkedList<>();
                    oldTextKeyIndices.put(textKey, textIndices);
                }
                textIndices.add(n);
            }

            // A view type of -1 keeps the item out of type matching.
            int viewType = source1.getItemViewType(n);
            if (viewType != -1) {
                ArrayDeque<Integer> indices = oldViewIndices.get(viewType);
                if (indices == null) {
                    indices = new ArrayDeque<>();
                    oldViewIndices.put(viewType, indices);
                }
                indices.add(n);
            }
        }

        boolean[] isReserved = new boolean[source1.getSize()];
        boolean[] isUpdated = new boolean[source2.getSize()];
        // Maps each new position to its matched old position; unmatched new positions have no
        // entry.
        SparseIntArray updatedReserved = new SparseIntArray();

        // 先根据ItemId匹配
        matchByItemId(oldItemIdIndices, source2, updatedReserved, isReserved, isUpdated);
        // 然后根据getKey匹配
        matchByText(oldTextKeyIndices, source1, source2, updatedReserved, isUpdated, isReserved);
        // 最后使用布局类型匹配
        matchByViewType(oldViewIndices, source2, updatedReserved, isReserved, isUpdated);

        return updatedReserved;
    }

    public static AdapterHelper.DiffResult calculateDiff(DiffProvider diffProvider) {
        final ItemSource oldSource = diffProvider.getOldSource();
        final ItemSource newSource = diffProvider.getNewSource();

        final SparseIntArray matches = matchItems(oldSource, newSource);
        AdapterHelper.DiffCallback diffCallback = new AdapterHelper.DiffCallback() {
            @Override
            public int getOldListSize() {
                return oldSource.getSize();
            }

            @Override
            public int getNewListSize() {
                return newSource.getSize();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // A new position with no recorded pair is never the same item as any old one.
                int index = matches.indexOfKey(newItemPosition);
                if (index < 0) {
                    return false;
                }
                return matches.valueAt(index) == oldItemPosition;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // The && chain short-circuits, so the provider's content check runs only when item
                // id and view type already agree.
                return oldSource.getItemId(oldItemPosition) == newSource.getItemId(newItemPosition)
                        && oldSource.getItemViewType(oldItemPosition) == newSource.getItemViewType(newItemPosition)
                        && diffProvider.areContentsSame(oldItemPosition, newItemPosition);
            }
        };

        return AdapterHelper.calculateDiff(diffCallback, false);
    }

    private static void matchByItemId(LongSparseArray2<Integer> oldItemIdIndices, ItemSource source2,
                                      SparseIntArray updated, boolean[] isReserved, boolean[] isUpdated) {
        for (int index2 = 0; index2 < source2.getSize(); ++index2) {
            if (isUpdated[index2]) {
                continue;
            }

            long itemId = source2.getItemId(index2);
            if (itemId == -1L) {
                continue;
            }

            // Integer.MIN_VALUE as the default sends an unknown id into the negative check below.
            int index1 = oldItemIdIndices.get(itemId, Integer.MIN_VALUE);
            if (index1 < 0 || isReserved[index1]) {
                continue;
            }

            recordMatch(updated, isReserved, index1, isUpdated, index2);
        }
    }

    private static void matchByText(HashMap<String, LinkedList<Integer>> oldTextKeyIndices, ItemSource source1, ItemSource source2,
                                    SparseIntArray updated, boolean[] isUpdated, boolean[] isReserved) {
        for (int index2 = 0; index2 < source2.getSize(); ++index2) {
            // 已经匹配过了
            if (isUpdated[index2]) {
                continue;
            }

            String textKey = source2.getKey(index2);
            if (TextUtils.isEmpty(textKey)) {
                continue;
            }

            Iterator<Integer> indices = oldTextKeyIndices.get(textKey) == null ? Collections.emptyIterator() : oldTextKeyIndices.get(textKey).iterator();
            // Walking the old positions for this key, already reserved ones are removed for good.
            // Ones with another view type stay in the list for later new items with the same key.
            // A match is removed and ends the walk.
            while (indices.hasNext()) {
                Integer next = indices.next();
                if (next == null) {
                    indices.remove();
                    continue;
                }

                int index1 = next;
                if (index1 < 0 || isReserved[index1]) {
                    indices.remove();
                    continue;
                }

                int viewType1 = source1.getItemViewType(index1);
                int viewType2 = source2.getItemViewType(index2);
                if (viewType1 != viewType2) {
                    continue;
                }

                recordMatch(updated, isReserved, index1, isUpdated, index2);
                indices.remove();
                break;
            }
        }
    }

    private static void matchByViewType(IntKeyArrayMap<ArrayDeque<Integer>> oldViewIndices, ItemSource source2,
                                        SparseIntArray updated, boolean[] isReserved, boolean[] isUpdated) {
        // 已经根据itemId和getKey匹配过了，剩下的根据viewType匹配
        for (int index2 = 0; index2 < source2.getSize(); ++index2) {
            // 已经匹配过了
            if (isUpdated[index2]) {
                continue;
            }

            int viewType = source2.getItemViewType(index2);
            if (viewType == -1) {
                continue;
            }

            // Example: old items are [0: id 5 type 1, 1: type 2, 2: type 2] and new items are [0:
            // type 2, 1: id 5]. The id pass pairs new 1 with old 0, and here new 0 polls old 1
            // from the type 2 queue, leaving old 2 unmatched.
            ArrayDeque<Integer> indices = oldViewIndices.get(viewType);
            while (true) {
                if (indices == null || indices.isEmpty()) {
                    break;
                }

                // poll removes each index it reads, so reserved indices are dropped and each queue
                // only shrinks across new positions.
                Integer next = indices.poll();
                if (next == null) {
                    continue;
                }

                int index1 = next;
                if (index1 >= 0 && !isReserved[index1]) {
                    recordMatch(updated, isReserved, index1, isUpdated, index2);
                    break;
                }
            }
        }
    }

    private static void recordMatch(SparseIntArray updated, boolean[] isReserved, int index1,
                                    boolean[] isUpdated, int index2) {
        // The key is the new position and the value is the old position.
        updated.put(index2, index1);
        isReserved[index1] = true;
        isUpdated[index2] = true;
    }

    /**
     * A source reports -1 from getItemId or getItemViewType, or an empty key, to leave an item out
     * of the pass that uses that value.
     */
    public interface ItemSource {
        int getSize();

        long getItemId(int index);

        int getItemViewType(int index);

        String getKey(int index);
    }

    public interface DiffProvider {
        ItemSource getOldSource();

        ItemSource getNewSource();

        /**
         * Only asked for positions whose item id and view type already match.
         */
        boolean areContentsSame(int oldItemPosition, int newItemPosition);
    }
}
