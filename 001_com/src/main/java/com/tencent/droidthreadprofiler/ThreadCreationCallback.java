package com.tencent.droidthreadprofiler;

import android.support.annotation.Nullable;

/**
 * Callbacks from the native thread hooks; every string argument may be null.
 */
public interface ThreadCreationCallback {
    /**
     * thread is created.
     * @param tid tid of created thread
     * @param threadName name of created thread, may be null
     * @param javaStack java stack when created.
     * @param nativeStack native stack when created.
     * @param extra extra info for this thread
     */
    void onThreadCreated(long tid, @Nullable String threadName,
                         @Nullable String javaStack,
                         @Nullable String nativeStack,
                         @Nullable String extra);

    /**
     * thread is exiting.
     * @param tid tid of exiting thread
     * @param threadName name of exiting thread, may be null
     * @param javaStack java stack when exiting.
     * @param nativeStack native stack when exiting.
     * @param extra extra info for this thread
     */
    void onThreadExiting(long tid, @Nullable String threadName,
                         @Nullable String javaStack,
                         @Nullable String nativeStack, @Nullable String extra);

    /**
     * thread is going to be created.
     * @param runnable thread object, may be null if not available.
     * @param caller caller of the thread creation
     * @param tid tid of creating thread
     * @param javaStack java stack when creating.
     * @param extra extra info for this thread
     */
    void onThreadCreating(@Nullable Thread runnable,
                          long caller, long tid,
                          @Nullable String javaStack,
                          @Nullable String extra);
}
