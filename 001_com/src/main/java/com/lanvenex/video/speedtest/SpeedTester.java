package com.lanvenex.video.speedtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the download speed by reading the configured test file for a fixed time on a worker
 * thread. Speeds are in KB/s. Errors and progress are sent from the worker thread; the final
 * result is sent on the main thread, since the listener updates its views there.
 */
public class SpeedTester {
    private static final String TAG = "SpeedTester";

    /** Config key holding the address of the file downloaded for the test. */
    private static final String CONFIG_TEST_URL = "network_speed_test_url";

    /** The test stops after this long even when the file is not finished. */
    private static final long MAX_TEST_MILLIS = 10000;

    private static final int TIMEOUT_MS = 10000;

    /** Progress is sent at most this often. */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Receives the test's outcome. Error type 0 is fatal; types 1 and 3 are only informative.
     */
    public interface SpeedListener {
        void sendErrorMsg(String message, int type);

        void onSpeedResult(double speed, double sec, double volume);

        void onProgressUpdate(int progress, double speed);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Thread worker;
    private volatile boolean stopped;

    public SpeedTester(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts a test, stopping the one still running first.
     */
    public synchronized void start(final SpeedListener listener) {
        stop();
        stopped = false;
        final String testUrl = ConfigManager.getInstance().getConfig(CONFIG_TEST_URL, "");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runTest(testUrl, listener);
            }
        }, TAG);
        worker = thread;
        thread.start();
    }

    /**
     * Stops the running test; no more callbacks are sent after it.
     */
    public synchronized void stop() {
        stopped = true;
        Thread thread = worker;
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void runTest(String testUrl, final SpeedListener listener) {
        if (TextUtils.isEmpty(testUrl)) {
            sendError(listener, "测速地址为空", 0);
            return;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        long bytes = 0;
        long start = System.currentTimeMillis();
        try {
            conn = CommonUtils.getCommonHttpsConn(new URL(testUrl));
            if (conn == null) {
                sendError(listener, "无法连接测速服务器", 0);
                return;
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                sendError(listener, "测速服务器返回" + code, 0);
                return;
            }
            long total = conn.getContentLength();
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            long lastProgress = start;
            int len;
            start = System.currentTimeMillis();
            while (!isStopped() && (len = in.read(buffer)) != -1) {
                bytes += len;
                long now = System.currentTimeMillis();
                long used = now - start;
                if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                    lastProgress = now;
                    int byTime = (int) (used * 100 / MAX_TEST_MILLIS);
                    int progress = total > 0 ? Math.max(byTime, (int) (bytes * 100 / total)) : byTime;
                    if (!isStopped()) {
                        listener.onProgressUpdate(Math.min(progress, 100), speedKB(bytes, used));
                    }
                }
                if (used >= MAX_TEST_MILLIS) {
                    break;
                }
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, "runTest failed: " + e.getMessage());
            if (bytes == 0) {
                sendError(listener, "测速下载失败", 0);
                return;
            }
            // Data already read still gives a speed; the failure is only reported.
            sendError(listener, "测速下载中断:" + e.getMessage(), 1);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "close failed");
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (isStopped()) {
            return;
        }
        final long used = Math.max(1, System.currentTimeMillis() - start);
        final double speed = speedKB(bytes, used);
        final double volume = bytes / 1024.0;
        final Thread self = Thread.currentThread();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && worker == self) {
                    listener.onSpeedResult(speed, used / 1000.0, volume);
                }
            }
        });
    }

    private void sendError(SpeedListener listener, String message, int type) {
        if (!isStopped()) {
            listener.sendErrorMsg(message, type);
        }
    }

    private boolean isStopped() {
        return stopped || worker != Thread.currentThread();
    }

    private static double speedKB(long bytes, long millis) {
        if (millis <= 0) {
            return 0;
        }
        return bytes / 1024.0 * 1000.0 / millis;
    }
}
