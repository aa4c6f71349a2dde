/*
 * Wraps a single string-to-string map of report data as the optional Jce tag 0. writeTo omits the
 * map when it is null, and readFrom accepts its absence.
 */
package com.lanvenex.video.data.jce.reportCustomEvent;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class ReportInfo extends JceStruct implements Cloneable {
    static Map<String, String> cache_reportData;
    public Map<String, String> reportData;

    static {
        // The one String-to-String entry lets the stream tell the key and value types when
        // decoding tag 0.
        cache_reportData = new HashMap();
        cache_reportData.put("", "");
    }

    public String className() {
        return "ReportCustomEvent.ReportInfo";
    }

    public Map<String, String> getReportData() {
        return this.reportData;
    }

    public void setReportData(Map<String, String> reportData) {
        this.reportData = reportData;
    }

    public ReportInfo() {
        this.reportData = null;
    }

    public ReportInfo(Map<String, String> reportData) {
        this.reportData = reportData;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.reportData != null) {
            _os.write(this.reportData, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.reportData = (Map) _is.read(cache_reportData, 0, false);
    }

    public String fullClassName() {
        return "ReportCustomEvent.ReportInfo";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ReportInfo t = (ReportInfo) o;
        // Equality rests only on the map; a null argument gives false.
        return JceUtil.equals(this.reportData, t.reportData);
    }
}
