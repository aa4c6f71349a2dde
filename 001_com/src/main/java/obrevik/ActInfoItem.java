package obrevik;

import report.model.DTReportModel;

/**
 * Pairs an act with its optional report model; reportInfo may be null.
 */
public class ActInfoItem {
    private ActInfo2 actInfo;
    private DTReportModel reportInfo;

    public ActInfoItem(ActInfo2 ActInfo, DTReportModel reportInfo) {
        this.actInfo = ActInfo;
        this.reportInfo = reportInfo;
    }

    public ActInfo2 getActInfo() {
        return actInfo;
    }

    public DTReportModel getReportInfo() {
        return reportInfo;
    }
}
