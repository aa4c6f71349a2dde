package app.ui;

import android.os.SystemClock;

import n.f_2;
import n.j_2;

/**
 * 管理分配的唯一的时间到id的映射关系
 */
public class UniqueTimeAllocator {
    private final f_2<Long> timeToValue;
    private final f_2<Integer> timeToId;

    private final j_2<Long> indexToTime = new j_2<>();

    public UniqueTimeAllocator() {
        timeToValue = new f_2<>();
        timeToId = new f_2<>();
    }

    /**
     * Picks a time for targetId: the base time itself, then a slot already mapped to this base,
     * else the first free value counting up from uptime.
     */
    private long allocateTime(int targetId, long baseTimeMillis) {
        if (tryAssign(targetId, baseTimeMillis, baseTimeMillis)) {
            return baseTimeMillis;
        }
        for (int i = 0; i < timeToValue.q(); i++) {
            Long value = timeToValue.r(i);
            if (value != null && value.longValue() == baseTimeMillis) {
                long existingTimeMillis = timeToValue.l(i);
                if (existingTimeMillis != baseTimeMillis && tryAssign(targetId, baseTimeMillis, existingTimeMillis)) {
                    return existingTimeMillis;
                }
            }
        }
        long candidateTimeMillis = SystemClock.uptimeMillis();
        // Terminates because each taken slot bumps the candidate by one, e.g. uptime 5000 taken
        // tries 5001.
        while (!tryAssign(targetId, baseTimeMillis, candidateTimeMillis)) {
            candidateTimeMillis++;
        }
        return candidateTimeMillis;
    }

    /**
     * A slot is free if no base was recorded for it, or no id holds it, or the same id already
     * holds it.
     */
    private boolean tryAssign(int targetId, long baseTimeMillis, long candidateTimeMillis) {
        if (timeToValue.k(candidateTimeMillis) < 0) {
            timeToValue.m(candidateTimeMillis, baseTimeMillis);
            timeToId.m(candidateTimeMillis, targetId);
            indexToTime.m(targetId, candidateTimeMillis);
            return true;
        }
        int existingIndex = timeToId.k(candidateTimeMillis);
        if (existingIndex < 0) {
            timeToId.m(candidateTimeMillis, targetId);
            indexToTime.m(targetId, candidateTimeMillis);
            return true;
        }
        Integer existingId = timeToId.r(existingIndex);
        if (existingId != null && existingId.intValue() == targetId) {
            indexToTime.m(targetId, candidateTimeMillis);
            return true;
        }
        return false;
    }

    public void clear() {
        // Only id mappings are dropped; time-to-base entries stay so later allocations can reuse
        // the same times.
        timeToId.c();
        indexToTime.c();
    }

    public UniqueTimeAllocator copy() {
        return new UniqueTimeAllocator(this);
    }

    public long getOrAllocateTime(int index, long baseTime) {
        int foundIndex = indexToTime.j(index);
        if (foundIndex < 0 || indexToTime.r(foundIndex) == null) {
            return allocateTime(index, baseTime);
        } else {
            return indexToTime.r(foundIndex);
        }
    }

    /**
     * Copy keeps only the time-to-base map; id assignments start empty in the copy.
     */
    private UniqueTimeAllocator(UniqueTimeAllocator other) {
        timeToId = new f_2<>();
        timeToValue = new f_2<>(other.timeToValue.q());
        for (int i = 0; i < other.timeToValue.q(); i++) {
            timeToValue.m(other.timeToValue.l(i), other.timeToValue.r(i));
        }
    }
}
