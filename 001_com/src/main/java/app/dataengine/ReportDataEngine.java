/*
 * Data source of OneRefreshReportInfo by key that also takes report updates for a key, clears a
 * key, and binds a StringChangeListener to a key.
 */
package app.dataengine;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;

import app.events.StringChangeListener;

public interface ReportDataEngine extends DataSource2<OneRefreshReportInfo> {

    void updateDTReport(String key, DTReportInfo reportInfo);

    void clear(String key);

    void bindReportInfo(String key, StringChangeListener reportListener);

    void updateOneRefreshReport(String key, OneRefreshReportInfo reportInfo);
}
