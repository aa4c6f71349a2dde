package com.tencent.ads.v2.videoad.midroll;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.report.RollAdReporter;

public interface MidrollAdInterface {

    LiveRequest createLivesRequest(AdRequest adRequest);

    RollAdReporter createReporter(int type);

    void doDestroy();

    void mergeClickReports(ReportClickItem[] oriClickReportItems);

    void reportCreativeItems(AdRequest adRequest, int index, int position, boolean isEnd, boolean requestSuccess);

    void onRequestFailed(LiveRequest liveRequest, LiveResponse liveResponse);

    void requestAd(AdRequest adRequest);
}

