// Stand-in for the player SDK's playback core: opens a source, keeps a play clock, draws nothing.
package com.tencent.qqlive.tvkplayer.standin;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * The playback shared by the stand-in players. open() reads the source's length and picture size
 * from its metadata on a worker thread, then reports it prepared; start, pause and seek drive a
 * clock that gives the position; reaching the end (the length less the skipped tail) completes.
 * A source whose length cannot be read plays on until stopped, as a live stream does. Nothing is
 * decoded or drawn. Every report reaches the listener on the main thread.
 */
public class PlaybackEngine {

    /** Told what happens to the playback, always on the main thread. */
    public interface Listener {
        void onPreparing();

        void onPrepared();

        void onVideoSizeChanged(int width, int height);

        void onSeekComplete();

        void onCompletion();

        /** what: one of the ERROR_ values; extra: a detail code; detail: a readable reason. */
        void onError(int what, int extra, String detail);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETE = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_ERROR = 7;

    /** Nothing was given to open. */
    public static final int ERROR_NO_SOURCE = 1;
    /** The source could not be opened or read. */
    public static final int ERROR_OPEN_FAILED = 2;
    /** Only a video id was given; the stand-in has no service that turns ids into addresses. */
    public static final int ERROR_NO_VIDEO_INFO = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final Runnable completionTask = this::complete;

    private volatile int state = STATE_IDLE;
    private int session;
    private long durationMs;
    private long endMs;
    private int videoWidth;
    private int videoHeight;
    private long basePositionMs;
    private long clockStartMs;
    private float speed = 1.0f;
    private boolean playWhenPrepared;

    public PlaybackEngine(Listener listener) {
        this.listener = listener;
    }

    /** Opens a url or file path, with request headers for network urls (may be null). */
    public synchronized void open(final Context context, final String url, final Map<String, String> headers,
            long startPositionMs, long skipEndMs) {
        final int id = reset(startPositionMs);
        post(id, listener::onPreparing);
        if (TextUtils.isEmpty(url)) {
            fail(id, ERROR_NO_SOURCE, 0, "nothing to open");
            return;
        }
        probe(id, skipEndMs, retriever -> {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, headers != null ? headers : java.util.Collections.<String, String>emptyMap());
            } else if (url.startsWith("content://") || url.startsWith("file://")) {
                retriever.setDataSource(context, Uri.parse(url));
            } else {
                retriever.setDataSource(url);
            }
        });
    }

    /** Opens an already open file. */
    public synchronized void open(ParcelFileDescriptor pfd, long startPositionMs, long skipEndMs) {
        final int id = reset(startPositionMs);
        post(id, listener::onPreparing);
        if (pfd == null) {
            fail(id, ERROR_NO_SOURCE, 0, "nothing to open");
            return;
        }
        final FileDescriptor fd = pfd.getFileDescriptor();
        probe(id, skipEndMs, retriever -> retriever.setDataSource(fd));
    }

    /**
     * Opens a url whose length is already known (from the video info; 0 for a live stream): the
     * address is asked for once, to see that it is served, and nothing is probed or decoded.
     */
    public synchronized void open(final String url, final long durationMs, final int width, final int height,
            long startPositionMs, final long skipEndMs) {
        // preparing was reported when the lookup began (see preparing())
        final int id = reset(startPositionMs);
        if (TextUtils.isEmpty(url)) {
            fail(id, ERROR_NO_SOURCE, 0, "nothing to open");
            return;
        }
        Thread worker = new Thread(() -> {
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int status = connection.getResponseCode();
                connection.disconnect();
                if (status != 200) {
                    fail(id, ERROR_OPEN_FAILED, status, "HTTP " + status + " for " + url);
                    return;
                }
            } catch (Exception e) {
                fail(id, ERROR_OPEN_FAILED, 0, String.valueOf(e.getMessage()));
                return;
            }
            post(id, () -> prepared(durationMs, skipEndMs, width, height));
        }, "StandInPlayerOpen");
        worker.setDaemon(true);
        worker.start();
    }

    /** Reports preparing for an open whose source is still being looked up; returns its id. */
    public synchronized int preparing() {
        int id = reset(0);
        post(id, listener::onPreparing);
        return id;
    }

    /** Whether the open that preparing() returned is still the current one. */
    public synchronized boolean isCurrent(int id) {
        return id == session;
    }

    /** Reports an error for the open that preparing() returned, unless another came since. */
    public synchronized void failOpen(int id, int what, int extra, String detail) {
        fail(id, what, extra, detail);
    }

    /** Reports that there is nothing the stand-in can open for what was given. */
    public synchronized void failOpen(int what, String detail) {
        int id = reset(0);
        post(id, listener::onPreparing);
        fail(id, what, 0, detail);
    }

    private interface Source {
        void setOn(MediaMetadataRetriever retriever) throws Exception;
    }

    private void probe(final int id, final long skipEndMs, final Source source) {
        Thread worker = new Thread(() -> {
            long duration = 0;
            int width = 0;
            int height = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                source.setOn(retriever);
                duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Exception e) {
                fail(id, ERROR_OPEN_FAILED, 0, String.valueOf(e.getMessage()));
                return;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing was held
                }
            }
            final long d = duration;
            final int w = width;
            final int h = height;
            post(id, () -> prepared(d, skipEndMs, w, h));
        }, "StandInPlayerProbe");
        worker.setDaemon(true);
        worker.start();
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized int reset(long startPositionMs) {
        handler.removeCallbacksAndMessages(null);
        session++;
        state = STATE_PREPARING;
        durationMs = 0;
        endMs = 0;
        videoWidth = 0;
        videoHeight = 0;
        basePositionMs = Math.max(0, startPositionMs);
        playWhenPrepared = false;
        return session;
    }

    private synchronized void prepared(long duration, long skipEndMs, int width, int height) {
        durationMs = duration;
        endMs = duration > 0 ? Math.max(0, duration - Math.max(0, skipEndMs)) : 0;
        videoWidth = width;
        videoHeight = height;
        if (endMs > 0 && basePositionMs > endMs) basePositionMs = endMs;
        state = STATE_PREPARED;
        if (width > 0 && height > 0) listener.onVideoSizeChanged(width, height);
        listener.onPrepared();
        if (playWhenPrepared && state == STATE_PREPARED) start();
    }

    private void fail(final int id, final int what, final int extra, final String detail) {
        post(id, () -> {
            synchronized (PlaybackEngine.this) {
                state = STATE_ERROR;
            }
            listener.onError(what, extra, detail);
        });
    }

    /** Runs r on the main thread unless the playback was reopened or stopped in between. */
    private void post(final int id, final Runnable r) {
        handler.post(() -> {
            if (id == session) r.run();
        });
    }

    public synchronized void start() {
        if (state == STATE_PREPARING) {
            playWhenPrepared = true;
            return;
        }
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETE) return;
        if (state == STATE_COMPLETE) basePositionMs = 0;
        clockStartMs = SystemClock.elapsedRealtime();
        state = STATE_PLAYING;
        scheduleCompletion();
    }

    public synchronized void pause() {
        if (state == STATE_PREPARING) {
            playWhenPrepared = false;
            return;
        }
        if (state != STATE_PLAYING) return;
        basePositionMs = getCurrentPosition();
        state = STATE_PAUSED;
        handler.removeCallbacks(completionTask);
    }

    public synchronized void seekTo(long positionMs) {
        if (state < STATE_PREPARED || state > STATE_COMPLETE) return;
        long target = Math.max(0, positionMs);
        if (endMs > 0) target = Math.min(target, endMs);
        basePositionMs = target;
        clockStartMs = SystemClock.elapsedRealtime();
        if (state == STATE_COMPLETE) state = STATE_PAUSED;
        scheduleCompletion();
        post(session, listener::onSeekComplete);
    }

    public synchronized void setSpeed(float ratio) {
        if (ratio <= 0) return;
        basePositionMs = getCurrentPosition();
        clockStartMs = SystemClock.elapsedRealtime();
        speed = ratio;
        scheduleCompletion();
    }

    /** Stops the playback; nothing more is reported for it. */
    public synchronized void stop() {
        if (state == STATE_PLAYING) basePositionMs = getCurrentPosition();
        handler.removeCallbacksAndMessages(null);
        session++;
        state = STATE_STOPPED;
        playWhenPrepared = false;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (state != STATE_PLAYING || endMs <= 0) return;
        long left = (long) ((endMs - getCurrentPosition()) / speed);
        handler.postDelayed(completionTask, Math.max(0, left));
    }

    private void complete() {
        synchronized (this) {
            if (state != STATE_PLAYING) return;
            basePositionMs = endMs;
            state = STATE_COMPLETE;
        }
        listener.onCompletion();
    }

    public synchronized long getCurrentPosition() {
        if (state != STATE_PLAYING) return basePositionMs;
        long pos = basePositionMs + (long) ((SystemClock.elapsedRealtime() - clockStartMs) * speed);
        return endMs > 0 ? Math.min(pos, endMs) : pos;
    }

    public long getDuration() {
        return durationMs;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public float getSpeed() {
        return speed;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /** Whether the source is open (prepared and not yet stopped or failed). */
    public boolean isPrepared() {
        return state >= STATE_PREPARED && state <= STATE_COMPLETE;
    }
}
