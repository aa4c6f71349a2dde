package com.tencent.qqlivetv.modules.ottglideservice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Per-key write locks for the disk cache: puts for the same key run one at a time, puts for
 * different keys run in parallel. A key's lock is dropped once no thread holds or waits for it.
 */
final class DiskWriteLocker {
    private final Map<String, WriteLock> locks = new HashMap<>();

    void acquire(String safeKey) {
        WriteLock writeLock;
        synchronized (this) {
            writeLock = locks.get(safeKey);
            if (writeLock == null) {
                writeLock = new WriteLock();
                locks.put(safeKey, writeLock);
            }
            writeLock.interestedThreads++;
        }
        writeLock.lock.lock();
    }

    void release(String safeKey) {
        WriteLock writeLock;
        synchronized (this) {
            writeLock = locks.get(safeKey);
            if (writeLock == null || writeLock.interestedThreads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey);
            }
            writeLock.interestedThreads--;
            if (writeLock.interestedThreads == 0) {
                locks.remove(safeKey);
            }
        }
        writeLock.lock.unlock();
    }

    private static final class WriteLock {
        final Lock lock = new ReentrantLock();
        int interestedThreads;
    }
}
