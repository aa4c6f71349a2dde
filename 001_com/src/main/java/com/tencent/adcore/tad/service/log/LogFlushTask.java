package com.tencent.adcore.tad.service.log;

/**
 * Writes the buffered log lines out, off the calling thread.
 */
class LogFlushTask implements Runnable {

    final LogUploadManager2 manager;

    LogFlushTask(LogUploadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.flush();
    }
}
