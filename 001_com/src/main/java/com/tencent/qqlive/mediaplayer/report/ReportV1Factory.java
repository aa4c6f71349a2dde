/*
 * Maps a type string, compared case-insensitively, to a BOSS command report for VOD, live or loop
 * playback. Unknown types return null, and so do both V2 methods.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

public class ReportV1Factory extends AbstractReportFactory {
    @Override
    public PlayerQualityReportBase createReportV1(Context context, String type) {
        // type must be non-null, because equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase("boss_cmd_vod")) {
            return new BossCmdVodReport(context);
        } else if (type.equalsIgnoreCase("boss_cmd_live")) {
            return new BossCmdLiveReport(context);
        } else if (type.equalsIgnoreCase("boss_cmd_loop")) {
            return new BossCmdLoopReport(context);
        }
        return null;
    }

    @Override
    public IReportBase createReportV2(Context context, String type) {
        return null;
    }

    @Override
    public LivePlayerQualityReport createLiveReportV2(Context context, String type) {
        return null;
    }
}
