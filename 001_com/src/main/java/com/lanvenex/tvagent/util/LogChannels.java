package com.lanvenex.tvagent.util;

import android.os.SystemClock;

/**
 * A set of timing log channels under one tag: begin() marks the start of a piece of work and
 * end(content) logs the content with the time spent since then through the listener.
 * A channel is meant for one thread (VoiceInterfaceService uses them on the main thread).
 */
public class LogChannels {

    /**
     * Where the channels' lines go.
     */
    public interface LogListener {
        void log(String tag, String content);
    }

    private final String tag;
    private final LogListener listener;
    private long beginTime;

    private LogChannels(String tag, LogListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * Makes count channels that log under tag through listener.
     */
    public static LogChannels[] create(String tag, int count, LogListener listener) {
        LogChannels[] channels = new LogChannels[count];
        for (int i = 0; i < count; i++) {
            channels[i] = new LogChannels(tag, listener);
        }
        return channels;
    }

    public void begin() {
        beginTime = SystemClock.elapsedRealtime();
    }

    public void end(String content) {
        long cost = SystemClock.elapsedRealtime() - beginTime;
        if (listener != null) {
            listener.log(tag, content + " cost=" + cost + "ms");
        }
    }
}
