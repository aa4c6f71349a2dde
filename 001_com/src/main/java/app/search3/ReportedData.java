/*
 * Pairs a decoded payload with the report info that came with it; both are fixed at construction.
 */
package app.search3;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

public class ReportedData<Data> {
    private final Data data;
    private final ReportInfo report;

    public ReportedData(Data data, ReportInfo report) {
        this.data = data;
        this.report = report;
    }

    public Data getData() {
        return data;
    }

    public ReportInfo getReport() {
        return report;
    }
}
