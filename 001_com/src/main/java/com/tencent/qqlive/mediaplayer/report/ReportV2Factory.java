/*
 * Builds V2 reports only: "feitian_report" gives a ReportMgr and "private_report" gives a
 * PlayerParamReportMgr. The V1 and live methods always return null.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;

public class ReportV2Factory extends AbstractReportFactory {
    @Override
    public PlayerQualityReportBase createReportV1(Context context, String type) {
        return null;
    }

    @Override
    public IReportBase createReportV2(Context context, String type) {
        if (type.equalsIgnoreCase("feitian_report")) {
            return new ReportMgr(context);
        } else if(type.equalsIgnoreCase("private_report")){
            // The private report is built only while the is_private_data_report config flag is on;
            // otherwise the call falls through to null.
            if(MediaPlayerConfigBak.PlayerConfig.is_private_data_report.getValue()){
                return new PlayerParamReportMgr(context);
            }
        }
        return null;
    }

    @Override
    public LivePlayerQualityReport createLiveReportV2(Context context, String type) {
        return null;
    }
}
