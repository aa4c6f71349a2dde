/*
 * Runs callbacks on the main thread and keeps a time-ordered queue of pooled messages that is
 * drained once per frame. post, postDelayed and removeCallbacks(Runnable) hand their runnables
 * straight to ThreadPoolUtils. The private MessageQueue holds Msg objects sorted by due time and
 * then by creation sequence. When doFrame runs, every message that is due runs in that order, and
 * each finished message goes back to a pool of up to 50 for obtain to reuse. All of this state is
 * static and unsynchronized, and checkMainThread throws when it is called off the main thread.
 */
package com.lanvenex.video.util;

import app.pool.Pool;
import app.pool.SimplePool;

import android.annotation.TargetApi;
import android.os.SystemClock;

import com.tencent.qqlivetv.utils.MainThreadChecker;

import util.compat.FrameDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

public class MainThreadUtils {
    private static MessageQueue sMessageQueue = new MessageQueue();
    private static boolean sStarted = false;

    private static Pool<Msg> sPool = new SimplePool<>(50);
    private static long sNextSeq = 0;

    private static void checkMainThread() {
        if (!MainThreadChecker.isMainThread()) {
            throw new IllegalThreadStateException("Cannot use MainThreadUtils except main thread! ");
        }
    }

    /**
     * Receives milliseconds from onFrame. MessageQueue.doFrame does not read this value and checks
     * due times against SystemClock.uptimeMillis() instead.
     */
    static void doFrame(long frameTimeNanos) {
        boolean empty = sMessageQueue.doFrame(frameTimeNanos);
        if (empty) {
            removeCallbacks();
        }
    }

    // Frame callback: converts the frame time from nanoseconds to milliseconds
    private static void onFrame(long frameTimeNanos) {
        // For example, 16,000,000 ns becomes 16 ms.
        doFrame(frameTimeNanos / (long) 1e6);
    }

    /**
     * Reuses a pooled Msg when one is available. The ever-increasing seq gives later messages with
     * the same due time a later place in the TreeSet, and clearing removed makes the message
     * eligible to run again.
     */
    public static Msg obtain(Runnable callback, long when) {
        Msg m = sPool.acquire();
        if (m == null) {
            m = new Msg();
        }

        m.callback = callback;
        m.when = when;
        m.seq = sNextSeq++;
        m.removed = false;
        return m;
    }

    public static void post(Runnable r) {
        ThreadPoolUtils.postRunnableOnMainThread(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            throw new NullPointerException("Runnable cannot be null");
        }

        ThreadPoolUtils.postDelayRunnableOnMainThread(r, delayMillis);
    }

    /**
     * reset() sets removed to true, so a copy of this Msg still held in MessageQueue.mTmpList is
     * skipped for the rest of that frame.
     */
    public static void release(Msg m) {
        m.reset();
        sPool.release(m);
    }

    public static void removeCallbacks(Runnable r) {
        ThreadPoolUtils.removeRunnableOnMainThread(r);
    }

    static void removeCallbacks() {
    }

    static void startCallback() {
    }

    private static class Msg implements Comparable<Msg> {
        Runnable callback;
        long when;
        long seq;
        boolean removed;

        void reset() {
            when = 0;
            callback = null;
            removed = true;
        }

        @Override
        public int compareTo(Msg o) {
            // Never returns 0 for two distinct messages, so messages with the same due time are
            // all kept in the TreeSet instead of being treated as duplicates; ties are ordered by
            // the sequence number assigned in obtain().
            if (o == this) {
                return 0;
            }
            if (this.when != o.when) {
                return this.when > o.when ? 1 : -1;
            }
            return this.seq > o.seq ? 1 : this.seq < o.seq ? -1 : 0;
        }
    }

    private static class MessageQueue {

        /**
         * Ordered by Msg.compareTo, so the first element is always the earliest due message.
         */
        private NavigableSet<Msg> mMsgs = new TreeSet<>();
        /**
         * Snapshot buffer that lets doFrame remove from mMsgs while it iterates without a
         * ConcurrentModificationException.
         */
        private List<Msg> mTmpList = new ArrayList<>();

        /**
         * Dequeue the due messages from the queue and call their `run` method
         *
         * @return true when no messages remain in the queue
         */
        boolean doFrame(long frameTimeNanos) {
            if (mMsgs.isEmpty()) {
                return true;
            }

            long now = SystemClock.uptimeMillis();

            try {
                // The copy keeps the set's order, so iteration goes from earliest to latest due
                // time.
                mTmpList.addAll(mMsgs);
                for (Msg m : mTmpList) {
                    if (!m.removed) {
                        if (m.when > now) {
                            // Every later message is due no earlier than this one, so the loop
                            // stops at the first one that is not due yet.
                            return false;
                        }

                        // Removing before run() means a callback that throws leaves no stale entry
                        // in the set.
                        mMsgs.remove(m);

                        m.callback.run();

                        MainThreadUtils.release(m);
                    }
                }
            } finally {
                // Runs on early return and on exceptions, so the next frame starts from an empty
                // snapshot.
                mTmpList.clear();
            }

            return mMsgs.isEmpty();
        }

        /**
         * at is an absolute SystemClock.uptimeMillis() time, because doFrame compares it with that
         * clock.
         */
        void enqueueMessage(Runnable r, long at) {
            Msg m = obtain(r, at);

            mMsgs.add(m);
        }

        boolean isEmpty() {
            return mMsgs.isEmpty();
        }

        void removeMessage(Runnable r) {
            Iterator<Msg> it = mMsgs.iterator();
            while (it.hasNext()) {
                Msg m = it.next();
                // Compares by identity, and every queued message with this runnable is removed and
                // pooled.
                if (m.callback == r) {
                    it.remove();
                    MainThreadUtils.release(m);
                }
            }
        }
    }

    @TargetApi(16)
    private static FrameDispatcher sProxy;
    @TargetApi(16)
    private static FrameDispatcher.FrameListener sFrameCallback;

}
