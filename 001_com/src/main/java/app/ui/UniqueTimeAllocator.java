/*
 * Maps integer ids to time values so that no two ids hold the same time, starting from a requested
 * base time. Three tables work together: time to base time, time to owning id, and id to time.
 * getOrAllocateTime returns an id's recorded time or allocates a new one. clear drops ownership
 * but keeps the time-to-base table, and a copy keeps only that table, so known times can be
 * claimed again.
 */
package app.ui;

import android.os.SystemClock;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

/**
 * 管理分配的唯一的时间到id的映射关系
 */
public class UniqueTimeAllocator {
    private final LongSparseArray<Long> timeToValue;
    private final LongSparseArray<Integer> timeToId;

    private final SparseArrayCompat<Long> indexToTime = new SparseArrayCompat<>();

    public UniqueTimeAllocator() {
        timeToValue = new LongSparseArray<>();
        timeToId = new LongSparseArray<>();
    }

    /**
     * Tries three sources in order: the base time itself, then any recorded time with the same
     * base, then uptimeMillis counting up by one until a slot is free or already owned. Example:
     * if id 2 owns base 1000, id 5 asking for 1000 takes another unowned time recorded for base
     * 1000, or else the first free uptime value.
     */
    private long allocateTime(int targetId, long baseTimeMillis) {
        if (tryAssign(targetId, baseTimeMillis, baseTimeMillis)) {
            return baseTimeMillis;
        }
        for (int i = 0; i < timeToValue.size(); i++) {
            Long value = timeToValue.valueAt(i);
            if (value != null && value.longValue() == baseTimeMillis) {
                long existingTimeMillis = timeToValue.keyAt(i);
                if (existingTimeMillis != baseTimeMillis && tryAssign(targetId, baseTimeMillis, existingTimeMillis)) {
                    return existingTimeMillis;
                }
            }
        }
        long candidateTimeMillis = SystemClock.uptimeMillis();
        while (!tryAssign(targetId, baseTimeMillis, candidateTimeMillis)) {
            candidateTimeMillis++;
        }
        return candidateTimeMillis;
    }

    /**
     * A time can be taken when it is unknown (its base is recorded too), when it is known but has
     * no owner (as after clear or in a copy), or when targetId already owns it. A time owned by
     * another id fails.
     */
    private boolean tryAssign(int targetId, long baseTimeMillis, long candidateTimeMillis) {
        if (timeToValue.indexOfKey(candidateTimeMillis) < 0) {
            timeToValue.put(candidateTimeMillis, baseTimeMillis);
            timeToId.put(candidateTimeMillis, targetId);
            indexToTime.put(targetId, candidateTimeMillis);
            return true;
        }
        int existingIndex = timeToId.indexOfKey(candidateTimeMillis);
        if (existingIndex < 0) {
            timeToId.put(candidateTimeMillis, targetId);
            indexToTime.put(targetId, candidateTimeMillis);
            return true;
        }
        Integer existingId = timeToId.valueAt(existingIndex);
        if (existingId != null && existingId.intValue() == targetId) {
            indexToTime.put(targetId, candidateTimeMillis);
            return true;
        }
        return false;
    }

    public void clear() {
        timeToId.clear();
        indexToTime.clear();
    }

    public UniqueTimeAllocator copy() {
        return new UniqueTimeAllocator(this);
    }

    public long getOrAllocateTime(int index, long baseTime) {
        // An id with a recorded time gets that time back unchanged, even if baseTime differs from
        // the base it was allocated for.
        int foundIndex = indexToTime.indexOfKey(index);
        if (foundIndex < 0 || indexToTime.valueAt(foundIndex) == null) {
            return allocateTime(index, baseTime);
        } else {
            return indexToTime.valueAt(foundIndex);
        }
    }

    private UniqueTimeAllocator(UniqueTimeAllocator other) {
        timeToId = new LongSparseArray<>();
        timeToValue = new LongSparseArray<>(other.timeToValue.size());
        for (int i = 0; i < other.timeToValue.size(); i++) {
            timeToValue.put(other.timeToValue.keyAt(i), other.timeToValue.valueAt(i));
        }
    }
}
