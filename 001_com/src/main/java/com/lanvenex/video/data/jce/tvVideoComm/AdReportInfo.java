/*
 * Carries an ad report flag, a string map of report data, and a width and height, encoded as JCE
 * tags 0 to 3, all optional on read.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class AdReportInfo extends JceStruct {

    private static final long serialVersionUID = 0L;
    public boolean report;
    public Map<String, String> adReportData;
    public int width;
    public int height;
    static Map<String, String> cache_adReportData;

    public AdReportInfo() {
        // report defaults to true, so a stream without tag 0 leaves reporting switched on.
        this.report = true;
        this.adReportData = null;
        this.width = 0;
        this.height = 0;
    }

    public AdReportInfo(boolean report, Map<String, String> adReportData, int width, int height) {
        // The defaults are set first and then overwritten by the arguments, so every field ends
        // with the passed value, including a null map.
        this.report = true;
        this.adReportData = null;
        this.width = 0;
        this.height = 0;
        this.report = report;
        this.adReportData = adReportData;
        this.width = width;
        this.height = height;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.report = jceInputStream.read(this.report, 0, false);
        // cache_adReportData only tells the reader that keys and values are Strings; the decoded
        // map is what gets stored.
        this.adReportData = (Map) jceInputStream.read((Object) cache_adReportData, 1, false);
        this.width = jceInputStream.read(this.width, 2, false);
        this.height = jceInputStream.read(this.height, 3, false);
    }

    public String toString() {
        return "AdReportInfo{report=" + this.report + ", adReportData=" + this.adReportData + ", width=" + this.width + ", height=" + this.height + '}';
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.report, 0);
        Map<String, String> map = this.adReportData;
        // The map is skipped when null, while the flag and both sizes are always written, so tags
        // 0, 2 and 3 appear in every encoded record.
        if (map != null) {
            jceOutputStream.write((Map) map, 1);
        }
        jceOutputStream.write(this.width, 2);
        jceOutputStream.write(this.height, 3);
    }

    static {
        HashMap hashMap = new HashMap();
        cache_adReportData = hashMap;
        hashMap.put("", "");
    }
}
