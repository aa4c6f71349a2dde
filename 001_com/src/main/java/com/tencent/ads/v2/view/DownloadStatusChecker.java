/*
 * Asks the ad service for one package's download status and, when it reports 2 while the view is
 * still in DOWNLOAD state, switches the view to DOWNLOADED.
 */
package com.tencent.ads.v2.view;

import com.tencent.ads.data.AdDownloadInfo;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;

class DownloadStatusChecker implements Runnable {
    final OttVideoAdDetailView view;
    final AdDownloadInfo adInfo;

    DownloadStatusChecker(OttVideoAdDetailView view, AdDownloadInfo adInfo) {
        this.view = view;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        int status = adServiceHandler.getDownloadStatus(view.getContext(), adInfo.packageName, adInfo.downloadUrl);

        if (status == 2 && view.getState() == OttVideoAdDetailView.State.DOWNLOAD) {
            // View.post runs the state change on the view's UI thread, whichever thread runs this
            // check.
            view.post(new DownloadedStateSetter(this));
        }
    }
}
