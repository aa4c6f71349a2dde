// Stand-in for the TV stability library's SignalAnrTracer: holds the listener; the native tracer is not rebuilt, so nothing is detected.
package com.tencent.ktcp.tracer;

import java.util.Map;

public class SignalAnrTracer {

    private static AnrListener sListener;

    public static void setListener(AnrListener listener) {
        sListener = listener;
    }

    public interface AnrListener {
        void onAnrDetected(String iosig, String status, long signal, boolean abort, String stack);

        void onDeadLockAnrDetected(String fileName, String stackTrace, String errorReason,
                Map.Entry<int[], String[]> deadLockTrace);

        void onMainThreadStuckAtNativePollOnce(String fileName);

        void onMainThreadStuck(String stackTrace, String skyLines, long lastMessageWhen,
                boolean needUploadExcessMessage);
    }
}
