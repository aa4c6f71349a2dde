package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

/**
 * Makes the reports of one report version by type name; a factory answers null for the types it does
 * not make.
 */
public abstract class AbstractReportFactory {

    public abstract PlayerQualityReportBase createReportV1(Context context, String type);

    public abstract IReportBase createReportV2(Context context, String type);

    public abstract LivePlayerQualityReport createLiveReportV2(Context context, String type);
}
