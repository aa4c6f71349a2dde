/*
 * Carries a string map of report data plus a flag saying whether the report must be sent. It is
 * serialized under Jce tags 0 and 1, with both optional on read. Equality compares both fields.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 上报数据
 */
public final class ReportInfo extends JceStruct implements Cloneable {

    /**
     * 精准打击透传上报信息
     */
    public java.util.Map<String, String> reportData = null;

    /**
     * 该数据是否必报
     */
    public boolean mustReport = true;

    /**
     * The stream needs a sample entry to learn the map's String key and String value types when
     * decoding tag 0.
     */
    static java.util.Map<String, String> cache_reportData;

    static {
        cache_reportData = new java.util.HashMap<>();
        // Adds the single sample entry that fixes both key and value types as String.
        cache_reportData.put("", "");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        ReportInfo tmp = (ReportInfo) o;
        // JceUtil.equals compares both the map and the flag, so both must match.
        return (JceUtil.equals(this.reportData, tmp.reportData))
                && (JceUtil.equals(this.mustReport, tmp.mustReport));
    }

    public boolean getMustReport() {
        return this.mustReport;
    }

    public java.util.Map<String, String> getReportData() {
        return this.reportData;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        this.reportData = (java.util.Map) _ois.read(cache_reportData, 0, false);
        // An absent tag 1 keeps the current value, which is true on a fresh instance.
        this.mustReport = _ois.read(this.mustReport, 1, false);
    }

    public void setMustReport(boolean mustReport) {
        this.mustReport = mustReport;
    }

    public void setReportData(java.util.Map<String, String> reportData) {
        this.reportData = reportData;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        if (null != this.reportData) {
            _oos.write(this.reportData, 0);
        }
        // The flag is a primitive and is written every time, while a null map is skipped.
        _oos.write(this.mustReport, 1);
    }

    public ReportInfo() {

    }

    /**
     * Stores the caller's map reference without copying it.
     */
    public ReportInfo(java.util.Map<String, String> reportData, boolean mustReport) {
        this.reportData = reportData;
        this.mustReport = mustReport;
    }

    public String className() {
        return "TvVideoComm.ReportInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoComm.ReportInfo";
    }

}
