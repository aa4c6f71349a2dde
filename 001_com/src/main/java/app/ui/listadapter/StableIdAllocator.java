/*
 * Assigns stable IDs to list positions, starting from a default ID the caller supplies for each
 * item and keeping every ID it hands out unique across positions. Three maps work together: the
 * default each ID was created for, the position currently holding each ID, and the reverse lookup
 * from position to ID. copy and clear keep the ID-to-default records but drop the positions, so
 * the next round can give the same IDs back to items with the same default.
 */
package app.ui.listadapter;

import android.os.SystemClock;

import collection.IntKeyArrayMap;
import collection.LongKeyArrayMap;

public class StableIdAllocator {//用于分配并管理positon与StableId之间的映射

    private final LongKeyArrayMap<Long> stableIds;//stableId=>defaultStableId
    private final LongKeyArrayMap<Integer> stablePositions;//stableId=>position
    private final IntKeyArrayMap<Long> positionToStableId;//position=>stableId

    public StableIdAllocator() {
        stableIds = new LongKeyArrayMap<>();
        stablePositions = new LongKeyArrayMap<>();
        positionToStableId = new IntKeyArrayMap<>();
    }

    /**
     * Returns the stable ID for the item at position.
     */
    public long stableIdFor(int position, long defaultStableId) {
        // An ID fixed for a position is returned unchanged, even if a different default is passed
        // later.
        int index = positionToStableId.indexOfKey(position);
        if (index >= 0) {
            return positionToStableId.valueAt(index);//说明已经记录了，直接返回之前记录
        }
        return allocate(position, defaultStableId);
    }

    /**
     * Tries, in order, the default itself, then any recorded ID created for the same default, then
     * fresh IDs counting up from the current uptime. Example with every default -1: position 0
     * gets -1, and position 1 finds -1 taken and gets uptime T. After copy, the same two positions
     * get -1 and then T again, with T found through its recorded default.
     */
    private long allocate(int position, long defaultStableId) {
        if (tryClaim(position, defaultStableId, defaultStableId)) {//对外提供的默认stableId尝试分配，尽可能保持相同
            return defaultStableId;
        }

        /*
         * 尝试复用之前为同一个默认stableId分配过的stableId
         */
        for (int oldIndex = 0; oldIndex < stableIds.size(); oldIndex++) {
            if (stableIds.valueAt(oldIndex) == defaultStableId) {//说明同一份数据
                long oldStableId = stableIds.keyAt(oldIndex);
                if (oldStableId != defaultStableId) {
                    if (tryClaim(position, defaultStableId, oldStableId)) {
                        return oldStableId;
                    }
                }

            }
        }

        long newStableId = SystemClock.uptimeMillis();
        // take the first free ID starting from the current uptime
        while (!tryClaim(position, defaultStableId, newStableId)) {
            newStableId++;
        }
        return newStableId;
    }

    /**
     * Succeeds when the ID is new, when it is known but has no position in this round, or when it
     * already sits at this position. It fails only when another position holds the ID.
     */
    private boolean tryClaim(int position, long defaultStableId, long claimStableId) {
        int indexStableId = stableIds.indexOfKey(claimStableId);
        if (indexStableId < 0) {
            stableIds.put(claimStableId, defaultStableId);
            stablePositions.put(claimStableId, position);
            positionToStableId.put(position, claimStableId);//建立新的映射关系
            return true;
        }
        int indexPos = stablePositions.indexOfKey(claimStableId);
        if (indexPos < 0) {
            stablePositions.put(claimStableId, position);
            positionToStableId.put(position, claimStableId);//建立新的映射关系
            return true;
        }

        if (stablePositions.valueAt(indexPos) == position) {
            positionToStableId.put(position, claimStableId);//建立新的映射关系
            return true;
        }

        return false;
    }

    /**
     * Clears the position mappings; the recorded stable IDs are kept.
     */
    public void clear() {
        stablePositions.clear();
        positionToStableId.clear();
    }

    /**
     * Copies the recorded stable IDs into a new allocator with empty position mappings.
     */
    public StableIdAllocator copy() {
        return new StableIdAllocator(this);
    }

    private StableIdAllocator(StableIdAllocator another) {
        positionToStableId = new IntKeyArrayMap<>();
        stablePositions = new LongKeyArrayMap<>();
        stableIds = new LongKeyArrayMap<>(another.stableIds.size());
        for (int i = 0; i < another.stableIds.size(); i++) {
            stableIds.put(another.stableIds.keyAt(i), another.stableIds.valueAt(i));
        }
    }
}
