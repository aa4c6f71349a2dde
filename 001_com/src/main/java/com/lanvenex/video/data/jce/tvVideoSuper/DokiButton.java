/*
 * Holds a button's numeric type, name, click action, extra key/value data and two report payloads
 * as a JCE struct. readFrom decodes each field by tag, using the static cache_ prototypes to tell
 * the stream which struct or map type to build. writeTo emits the same tags and skips null
 * optional fields. Tags 0 and 1 are required; tags 2, 3, 100 and 101 are optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class DokiButton extends JceStruct {
    static int cache_buttonType;
    private static final long serialVersionUID = 0L;
    static Action cache_action = new Action();
    /**
     * Prototype map for tag 3, given one entry in the static block so the reader can learn its key
     * and value types.
     */
    static Map<String, Value> cache_extraData = new HashMap();
    static ReportInfo cache_reportInfo = new ReportInfo();
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public int buttonType = 0;
    public String buttonName = "";
    public Action action = null;
    public Map<String, Value> extraData = null;
    public ReportInfo reportInfo = null;
    public DTReportInfo dtReportInfo = null;

    public DokiButton() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The type at tag 0 and the name at tag 1 are required, so a stream missing either fails
        // to decode.
        this.buttonType = jceInputStream.read(this.buttonType, 0, true);
        this.buttonName = jceInputStream.readString(1, true);
        this.action = (Action) jceInputStream.read(cache_action, 2, false);
        this.extraData = (Map) jceInputStream.read(cache_extraData, 3, false);
        // The report structs use tags 100 and 101, and writeTo uses the same two numbers; the two
        // methods must stay in step for a round trip to restore these fields.
        this.reportInfo = (ReportInfo) jceInputStream.read(cache_reportInfo, 100, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 101, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.buttonType, 0);
        jceOutputStream.write(this.buttonName, 1);
        Action action = this.action;
        if (action != null) {
            jceOutputStream.write(action, 2);
        }
        Map<String, Value> extraData = this.extraData;
        if (extraData != null) {
            jceOutputStream.write(extraData, 3);
        }
        ReportInfo reportInfo = this.reportInfo;
        if (reportInfo != null) {
            jceOutputStream.write(reportInfo, 100);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 101);
        }
    }

    public DokiButton(int buttonType, String buttonName, Action action, Map<String, Value> extraData, ReportInfo reportInfo, DTReportInfo dtReportInfo) {
        this.buttonType = buttonType;
        this.buttonName = buttonName;
        this.action = action;
        this.extraData = extraData;
        this.reportInfo = reportInfo;
        this.dtReportInfo = dtReportInfo;
    }

    static {
        // Seeds the map prototype with one sample entry, because an empty map would give the
        // reader no Value type to decode into; only the entry's types matter here, not the key's
        // text.
        Value value = new Value();
        cache_extraData.put("", value);
    }
}
