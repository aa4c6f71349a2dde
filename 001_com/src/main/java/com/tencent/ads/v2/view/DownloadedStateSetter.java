/*
 * Switches the checker's view to DOWNLOADED once DownloadStatusChecker has posted it to the UI
 * thread.
 */
package com.tencent.ads.v2.view;

class DownloadedStateSetter implements Runnable {
    final DownloadStatusChecker checker;

    DownloadedStateSetter(DownloadStatusChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.view.setState(OttVideoAdDetailView.State.DOWNLOADED);
    }
}
