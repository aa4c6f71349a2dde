/*
 * Stores one OneRefreshReportInfo per vid and notifies a StringChangeListener when a stored report
 * changes. Listeners are registered by tag, but both update methods look them up by vid, so a
 * listener fires only if it was bound with the vid as its tag. updateOneRefreshReport replaces an
 * entry and notifies only on a version change, while updateDTReport edits an existing entry in
 * place and notifies every time.
 */
package app.refresh2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;
import com.tencent.qqlivetv.utils.Md5Utils;

import java.util.concurrent.ConcurrentHashMap;

import app.dataengine.DataSource2;
import app.dataengine.ReportDataEngine;
import app.events.StringChangeListener;

public class OneRefreshReportEngine implements ReportDataEngine {


    private ConcurrentHashMap<String, StringChangeListener> listeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, OneRefreshReportInfo> reportInfos = new ConcurrentHashMap<>();

    public static DataSource2<OneRefreshReportInfo> create() {
        return new OneRefreshReportEngine();
    }


    @Override
    public void clear(String tag) {
        // Removes only the listener; the stored report for that key stays.
        listeners.remove(tag);
    }

    @Override
    public void bindReportInfo(String tag, StringChangeListener listener) {
        listeners.put(tag, listener);
    }

    @Override
    public void updateOneRefreshReport(String vid, OneRefreshReportInfo reportInfo) {
        String lastVersion = "";
        if (reportInfos.containsKey(vid)) {
            OneRefreshReportInfo temp = reportInfos.remove(vid);
            if (temp != null) {
                lastVersion = temp.version;
            }
        }
        reportInfos.put(vid, reportInfo);
        // If there was no previous entry, or the previous entry had no version, the report counts
        // as first data and is stored without notifying.
        if (TextUtils.isEmpty(lastVersion)) {
            return;
        }

        // Example: with stored version "a", a new version "b" notifies the listener, while a new
        // "a" does not.
        if (!TextUtils.equals(lastVersion, reportInfo.version)) {
            StringChangeListener listener = listeners.get(vid);
            if (listener != null) {
                listener.onChanged(vid);
            } else {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("DefaultReportEngine", "addOneRefreshReportInfo onChanged listener is null!");
                }
            }
        }

    }

    @Override
    public void updateDTReport(String vid, DTReportInfo dtReportInfo) {
        // Unknown vids are ignored, so a DT report can never create an entry.
        if (!reportInfos.containsKey(vid)) {
            return;
        }
        OneRefreshReportInfo reportInfo = reportInfos.get(vid);
        if (reportInfo == null) {
            return;
        }
        reportInfo.dtReportInfo = dtReportInfo;
        // The version is recomputed from the edited object, so a later updateOneRefreshReport
        // compares against this hash.
        reportInfo.version = Md5Utils.getHash(reportInfo);
        StringChangeListener listener = listeners.get(vid);
        if (listener != null) {
            listener.onChanged(vid);
        }
    }


    @Override
    public OneRefreshReportInfo fetch(String vid) {
        return reportInfos.get(vid);
    }
}
