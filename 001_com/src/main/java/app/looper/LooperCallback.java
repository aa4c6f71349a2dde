/*
 * Receives each looper dispatch's start line, then a timed report when it finishes; it is skipped
 * while isValid returns false.
 */
package app.looper;

/**
 * Handler的dispatchMessage()是在looper中分发的, Looper会记录分发的时机
 */
public interface LooperCallback {
    void onStart(String log);
    void onReport(int listenerId, String log, long startNanonTime, long stopNanoTime, long startTime, long stopTime);
    boolean isValid();
}
