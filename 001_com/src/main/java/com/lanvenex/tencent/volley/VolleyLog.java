package com.lanvenex.tencent.volley;

import android.os.SystemClock;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.logger.INetworkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The network layer's log, written through TvNetworkLog; messages are String.format patterns.
 */
public class VolleyLog {
    public static final String TAG = "Volley";
    public static boolean DEBUG = false;

    public static void initVolleyLog(INetworkLogger logger, boolean debug) {
        TvNetworkLog.initLogger(logger, debug);
        DEBUG = debug;
    }

    public static void setDetailLogEnabled(boolean enabled) {
        TvNetworkLog.setDetailLogEnabled(enabled);
    }

    public static void setPerformanceLogEnabled(boolean enabled) {
        TvNetworkLog.setPerformanceLogEnabled(enabled);
    }

    public static void v(String format, Object... args) {
        if (DEBUG) {
            TvNetworkLog.v(TAG, buildMessage(format, args));
        }
    }

    public static void d(String format, Object... args) {
        TvNetworkLog.d(TAG, buildMessage(format, args));
    }

    public static void i(String format, Object... args) {
        TvNetworkLog.i(TAG, buildMessage(format, args));
    }

    public static void e(String format, Object... args) {
        TvNetworkLog.e(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        TvNetworkLog.e(TAG, buildMessage(format, args), tr);
    }

    private static String buildMessage(String format, Object... args) {
        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        return "[" + Thread.currentThread().getId() + "] " + msg;
    }

    /**
     * Collects a request's markers and logs them, with the time between each, when it finishes;
     * only while performance logging is on.
     */
    public static class MarkerLog {
        private static class Marker {
            final String name;
            final long thread;
            final long time;

            Marker(String name, long thread, long time) {
                this.name = name;
                this.thread = thread;
                this.time = time;
            }
        }

        private final List<Marker> markers = new ArrayList<>();
        private boolean finished = false;

        public static boolean isEnabled() {
            return TvNetworkLog.performanceLog();
        }

        public synchronized void add(String name, long threadId) {
            if (!finished) {
                markers.add(new Marker(name, threadId, SystemClock.elapsedRealtime()));
            }
        }

        public synchronized void finish(String header) {
            finished = true;
            if (markers.isEmpty()) {
                return;
            }
            long prevTime = markers.get(0).time;
            long duration = markers.get(markers.size() - 1).time - prevTime;
            TvNetworkLog.d(TAG, String.format(Locale.US, "(%-4d ms) %s", duration, header));
            for (Marker marker : markers) {
                long thisTime = marker.time;
                TvNetworkLog.d(TAG, String.format(Locale.US, "(+%-4d) [%2d] %s", thisTime - prevTime,
                        marker.thread, marker.name));
                prevTime = thisTime;
            }
        }
    }
}
