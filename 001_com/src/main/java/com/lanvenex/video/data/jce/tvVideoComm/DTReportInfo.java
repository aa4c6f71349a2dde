/*
 * Groups reporting data: a string map, a list of ExperimentInfo entries and a second string map of
 * extra data, encoded as JCE tags 0, 2 and 3. Tag 1 is neither read nor written here. Every field
 * is optional on read, and null fields are left out on write.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DTReportInfo extends JceStruct {

    private static final long serialVersionUID = 0L;
    /**
     * Type prototypes for the reader: each map holds one String pair and the list holds one
     * ExperimentInfo, which tells the decoder what element types to build.
     */
    static Map<String, String> cache_reportData;
    static ArrayList<ExperimentInfo> cache_experiments;
    static Map<String, String> cache_extraReportData;

    @SerializedName("reportData")
    public Map<String, String> reportData = null;

    @SerializedName("experiments")
    public ArrayList<ExperimentInfo> experiments = null;

    @SerializedName("extraReportData")
    public Map<String, String> extraReportData = null;

    public DTReportInfo() {
    }

    public DTReportInfo(Map<String, String> reportData, ArrayList<ExperimentInfo> experiments, Map<String, String> extraReportData) {
        this.reportData = reportData;
        this.experiments = experiments;
        this.extraReportData = extraReportData;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.reportData = (Map) jceInputStream.read((Object) cache_reportData, 0, false);
        // experiments sits on tag 2 in both readFrom and writeTo; changing one without the other
        // would make the other side miss the field.
        this.experiments = (ArrayList) jceInputStream.read((Object) cache_experiments, 2, false);
        this.extraReportData = (Map) jceInputStream.read((Object) cache_extraReportData, 3, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each field is written only when non-null, so an instance built with the no-argument
        // constructor encodes to an empty record.
        Map<String, String> reportData = this.reportData;
        if (reportData != null) {
            jceOutputStream.write((Map) reportData, 0);
        }
        ArrayList<ExperimentInfo> experiments = this.experiments;
        if (experiments != null) {
            jceOutputStream.write(experiments, 2);
        }
        Map<String, String> extraReportData = this.extraReportData;
        if (extraReportData != null) {
            jceOutputStream.write((Map) extraReportData, 3);
        }
    }

    static {
        HashMap hashMap = new HashMap();
        cache_reportData = hashMap;
        hashMap.put("", "");
        ArrayList<ExperimentInfo> arrayList = new ArrayList<>();
        cache_experiments = arrayList;
        arrayList.add(new ExperimentInfo());
        HashMap extraHashMap = new HashMap();
        cache_extraReportData = extraHashMap;
        extraHashMap.put("", "");
    }
}
