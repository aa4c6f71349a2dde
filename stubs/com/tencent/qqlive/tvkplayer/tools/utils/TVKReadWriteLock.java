// Stand-in for the player SDK's TVKReadWriteLock: a read-write lock with a condition on its write lock.
package com.tencent.qqlive.tvkplayer.tools.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read-write lock whose write lock carries one condition to wait on and signal. As the SDK's
 * callers use it, writeLock() takes the write lock (and returns it) and writeUnlock() releases it;
 * lock()/unlock() and lockWrite()/unlockWrite() do the same, and the short names a/b take and release the read lock, d/c the
 * write lock. readLock() is the plain read lock.
 */
public class TVKReadWriteLock extends ReentrantReadWriteLock {
    private final Condition condition = super.writeLock().newCondition();

    /** Takes the write lock and returns it. */
    @Override
    public WriteLock writeLock() {
        WriteLock lock = super.writeLock();
        lock.lock();
        return lock;
    }

    public void writeUnlock() {
        super.writeLock().unlock();
    }

    public void lock() {
        super.writeLock().lock();
    }

    public void unlock() {
        super.writeLock().unlock();
    }

    public void lockWrite() {
        super.writeLock().lock();
    }

    public void unlockWrite() {
        super.writeLock().unlock();
    }

    /** Waits, with the write lock held, up to timeoutMs for notifyWrite; false when the time ran out. */
    public boolean waitWrite(long timeoutMs) {
        return await(timeoutMs);
    }

    /** Wakes all waiters of waitWrite; the write lock must be held. */
    public void notifyWrite() {
        condition.signalAll();
    }

    public void a() {
        readLock().lock();
    }

    public void b() {
        readLock().unlock();
    }

    public void c() {
        super.writeLock().unlock();
    }

    public void d() {
        super.writeLock().lock();
    }

    /** Waits, with the write lock held, up to timeoutMs for a signal; false when the time ran out. */
    public boolean await(long timeoutMs) {
        try {
            return condition.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Takes the write lock, waits up to timeoutMs for a signal and releases it; false when the time ran out. */
    public boolean writeLockCondWait(long timeoutMs) {
        super.writeLock().lock();
        try {
            return await(timeoutMs);
        } finally {
            super.writeLock().unlock();
        }
    }

    /** Wakes one waiter; the write lock must be held. */
    public void signal() {
        condition.signal();
    }

    /** Wakes all waiters; the write lock must be held. */
    public void writeLockCondSignalAll() {
        condition.signalAll();
    }
}
