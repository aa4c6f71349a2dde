package com.tencent.httpdns;

/**
 * Where the app's network detection is asked to run when requests keep failing.
 */
public class PingTrigger {

    /**
     * Told to run a detection: code is the failure seen, size how many of it.
     */
    public interface Listener {
        void onTrigger(int code, int size);
    }

    private static volatile Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /**
     * Asks the listener, if one is set, to run a detection.
     */
    static void trigger(int code, int size) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onTrigger(code, size);
        }
    }
}
