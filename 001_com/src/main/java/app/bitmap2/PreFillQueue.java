/*
 * Hands out pre-fill sizes round-robin, one per call, decrementing the caller's own count map and
 * dropping a size once its count is spent; isDone() must be checked first, as next() on an empty
 * list throws.
 */
package app.bitmap2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PreFillQueue {
    private final List<PreFillSize> keyList;
    private final Map<PreFillSize, Integer> countMap;

    private int index;
    private int remaining;

    public PreFillQueue(Map<PreFillSize, Integer> countMap) {
        this.countMap = countMap;
        keyList = new ArrayList<>(countMap.keySet());
        for (Integer count : countMap.values()) {
            remaining += count;
        }
    }

    public boolean isDone() {
        return remaining == 0;
    }

    public PreFillSize next() {
        PreFillSize size = keyList.get(index);
        Integer currentCount = countMap.get(size);
        if (currentCount == 1) {
            countMap.remove(size);
            keyList.remove(index);
        } else {
            countMap.put(size, currentCount - 1);
        }

        --remaining;

        // The index advances even after a removal: [A,B,C] at index 0 with A's count 1 becomes
        // [B,C], the index moves to 1, and C comes next.
        index = keyList.isEmpty() ? 0 : ((index + 1) % keyList.size());
        return size;
    }
}
