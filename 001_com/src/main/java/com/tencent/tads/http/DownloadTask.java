/*
 * Shared flow for one timed download tied to an ad order. run stamps the start time, reports a
 * start event, asks the subclass for a request and hands it to DownloadManager with a
 * DownloadCallback. A Result then lands on resultQueue, put either by that callback or by
 * createRequest itself when no download is needed. waitResult blocks up to timeout for that
 * result, reports success or error with the elapsed time, and cancels the download on any
 * non-success. Subclasses supply the type, log tag and request, plus optional progress, complete
 * and cancel hooks.
 */
package com.tencent.tads.http;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.common.utils.ResultQueue;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ams.dsdk.download.Download;
import com.tencent.ams.dsdk.download.DownloadManager;
import com.tencent.ams.dsdk.download.DownloadRequest;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.TadUtil;

import java.util.Arrays;

/**
 * 下载任务的通用逻辑
 */
public abstract class DownloadTask implements Runnable {

    /**
     * Filled by DownloadCallback or by a subclass's createRequest; waitResult takes one result
     * from it.
     */
    protected final ResultQueue<Result> resultQueue = new ResultQueue<>();

    // 超时时间
    protected final long timeout;

    protected final TadOrder order;

    // 下载器
    private Download download;

    // 开始下载的时间
    private long startTime;

    private volatile boolean finished = false;

    public DownloadTask(TadOrder order, long timeout) {
        this.order = order;
        this.timeout = timeout;
    }

    @TaskType
    protected abstract int getType();

    protected abstract String getTag();

    protected abstract DownloadRequest createRequest();

    protected void onProgress(long total, long current) {
        // do nothing
    }

    protected void onComplete() {
        // do nothing
    }

    protected void onCancel() {
        // do nothing
    }

    // 在超时时间内等待下载结果
    public boolean waitResult() {
        try {
            Result result = resultQueue.poll(timeout);
            AdLogger.info(getTag(), "getResult, result: " + result);
            if (result == null) {
                // 返回空，有可能是超时了
                reportError(2, -1);
                // Cancelling here stops a download that may still run after the wait gave up;
                // error type 2 marks this no-result path, apart from callback failures (type 1)
                // and request-building failures (types 3 and 4).
                cancelDownload();
                // 如果超时了，取消后续的请求
                return false;
            } else {
                // 检查一下是否成功
                if (result.success) {
                    reportSuccess();
                    return true;
                } else {
                    // Forwards the type and code set by DownloadCallback or createRequest, e.g. a
                    // cancelled download reports type 1 with code 4.
                    reportError(result.errorType, result.errorCode);
                    cancelDownload();
                    return false;
                }
            }
        } catch (InterruptedException e) {
            AdLogger.error(getTag(), "get result error.", e);
            cancelDownload();
            return false;
        }
    }

    @Override
    public void run() {
        startTime = currentTimeMillis();
        reportStart();
        // 构造请求
        final DownloadRequest request = createRequest();
        // A null request leaves download unset; ImageDownloadTask and VideoDownloadTask queue
        // their result before returning null, so waitResult still gets an answer.
        if (request == null) {
            return;
        }
        download = DownloadManager.getInstance().download(request, new DownloadCallback(this));
    }

    /**
     * One download outcome: a success flag plus an error category and code; toString prints only
     * the flag and the code.
     */
    static class Result {
        boolean success;
        int errorCode;
        @ErrorCode
        int errorType;

        public Result(boolean success) {
            this.success = success;
            this.errorCode = -1;
            this.errorType = 0;
        }

        public Result(boolean success, @ErrorCode int errorType, int errorCode) {
            this.success = success;
            this.errorCode = errorCode;
            this.errorType = errorType;
        }

        @Override
        public String toString() {
            return "Result{"
                    + "result=" + success
                    + ", errorCode=" + errorCode
                    + '}';
        }
    }

    /**
     * 获取当前时间
     */
    public static long currentTimeMillis() {
        // Times come from RenbeLixManager, not the system clock, so all durations use the same
        // time source.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Reports event 1163 with the error type, elapsed time and the given code under the custom
     * key.
     */
    private void reportError(@ErrorCode int errorType, int custom) {
        reportEvent(order, 1163,
                new String[] { "errortype", "duration", "custom" },
                new String[] {
                String.valueOf(errorType),
                String.valueOf(getElapsedTime()),
                String.valueOf(custom)
        });
    }

    /**
     * Null when run was never called or createRequest returned null, and then there is nothing to
     * cancel.
     */
    private void cancelDownload() {
        if (download != null) {
            download.cancel();
        }
    }

    /**
     * Extra keys come first, then the fixed order fields, and keys and values are matched by
     * position, so each added key needs its value at the same index. Any throwable is logged and
     * swallowed, so a reporting failure does not reach the download flow.
     */
    private void reportEvent(final TadOrder order, final int errorCode,
            final String[] extraKeys, final String[] extraValues) {
        try {
            StringBuilder orderBuilder = new StringBuilder("reportSplashEvent order:")
                    .append(order.oid).append(", errorCode:").append(errorCode)
                    .append(", keys: ").append(Arrays.toString(extraKeys))
                    .append(", values: ").append(Arrays.toString(extraValues));
            AdLogger.info(getTag(), orderBuilder.toString());
            String dateString = TadUtil.getTodayDate();
            String oid = order.oid;
            String cid = order.cid;
            String soid = order.soid;

            String[] staticKeys = new String[] { "channel", "oid", "cid", "soid", "customType", "orderType" };
            String[] keys = TadUtil.join(extraKeys, staticKeys);
            // Values must track staticKeys one for one: the first key gets today's date string and
            // customType gets getType().
            String[] staticValues = { dateString, oid, cid, soid, String.valueOf(getType()),
                    String.valueOf(TadUtil.getOrderLevel(order)) };
            String[] values = TadUtil.join(extraValues, staticValues);
            SplashReporter.getInstance().fillDp3(errorCode, keys, values);
        } catch (Throwable ex) {
            AdLogger.error(getTag(), "fill error.", ex);
        }
    }

    /**
     * Elapsed time in the units of currentTimeMillis, or -1 before run; e.g. a start of 1000 and a
     * current time of 1750 give 750.
     */
    private long getElapsedTime() {
        if (startTime == 0) {
            return -1;
        } else {
            return currentTimeMillis() - startTime;
        }
    }

    /**
     * The start event 1162 carries only the fixed order fields.
     */
    private void reportStart() {
        reportEvent(order, 1162, new String[0], new String[0]);
    }

    private void reportSuccess() {
        // The success event 1166 adds only the duration.
        reportEvent(order, 1166,
                new String[] { "duration" }, new String[] { String.valueOf(getElapsedTime()) });
    }

    @interface ErrorCode {
    }

    @interface TaskType {
    }
}
