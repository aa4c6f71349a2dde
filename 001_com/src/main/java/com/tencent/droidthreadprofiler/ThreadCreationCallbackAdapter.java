package com.tencent.droidthreadprofiler;

/**
 * Handed to the native hook library, which calls back into it; every call is passed on to the
 * Java callback given to {@link ThreadProfiler#init}.
 */
class ThreadCreationCallbackAdapter {
    private final ThreadCreationCallback callback;

    ThreadCreationCallbackAdapter(ThreadCreationCallback callback) {
        this.callback = callback;
    }

    void onThreadCreated(long tid, String threadName, String javaStack, String nativeStack, String extra) {
        callback.onThreadCreated(tid, threadName, javaStack, nativeStack, extra);
    }

    void onThreadExiting(long tid, String threadName, String javaStack, String nativeStack, String extra) {
        callback.onThreadExiting(tid, threadName, javaStack, nativeStack, extra);
    }

    void onThreadCreating(Thread runnable, long caller, long tid, String javaStack, String extra) {
        callback.onThreadCreating(runnable, caller, tid, javaStack, extra);
    }
}
