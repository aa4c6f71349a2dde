/*
 * Turns download-manager callbacks into DownloadTask results: each of the three end callbacks puts
 * one Result on the task's queue, which unblocks waitResult, and then runs the task's complete or
 * cancel hook. Progress is passed through unchanged.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ams.dsdk.download.DownloadException;
import com.tencent.ams.dsdk.download.SimpleDownloadCallback;

class DownloadCallback extends SimpleDownloadCallback {

    final DownloadTask task;

    DownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownloadComplete() {
        AdLogger.info(task.getTag(), "onDownloadComplete");
        // A success result carries error type 0 and code -1 from the one-argument constructor.
        task.resultQueue.put(new DownloadTask.Result(true));
        task.onComplete();
    }

    @Override
    public void onCancelled() {
        AdLogger.error(task.getTag(), "onCancelled");
        task.resultQueue.put(new DownloadTask.Result(false, 1, 4));
        // Failure below also ends in onCancel, so subclass cleanup runs on either path.
        task.onCancel();
    }

    @Override
    public void onDownloadFailed(Exception e) {
        AdLogger.error(task.getTag(), "onDownloadFailed", e);
        int errorCode;
        if (e instanceof DownloadException) {
            errorCode = ((DownloadException) e).getErrorCode();
        } else {
            // A failure that is not a DownloadException is reported with code -1.
            errorCode = -1;
        }
        task.resultQueue.put(new DownloadTask.Result(false, 1, errorCode));
        task.onCancel();
    }

    @Override
    public void onDownloadProgress(long total, long current) {
        task.onProgress(total, current);
    }
}
