// Stand-in for the thumbplayer SDK's ITPBusinessReportManager: the reports a player core sends.
package com.tencent.thumbplayer.api.report.v1;

/** The reports a player core sends, and where they read the app's report values. */
public interface ITPBusinessReportManager {
    void setReportInfoGetter(TPDefaultReportInfo reportInfo);
}
