/*
 * Pairs one activity entry with its report info, which may be null. ActDataModel builds these and
 * posts them through its LiveData.
 */
package obrevik;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

public class ActInfoItem {
    private ActInfo2 actInfo;
    private DTReportInfo reportInfo;

    public ActInfoItem(ActInfo2 ActInfo, DTReportInfo reportInfo) {
        this.actInfo = ActInfo;
        this.reportInfo = reportInfo;
    }

    public ActInfo2 getActInfo() {
        return actInfo;
    }

    public DTReportInfo getReportInfo() {
        return reportInfo;
    }
}
