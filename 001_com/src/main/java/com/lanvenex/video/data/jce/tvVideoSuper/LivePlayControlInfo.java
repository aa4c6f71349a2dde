/*
 * Describes one live play session in the Jce tagged format: pid, type, live and pay status,
 * titles, start and end times, stream id, version and report data. readFrom requires tags 0, 2 and
 * 3 and treats the rest as optional. writeTo always writes the required tags and the numeric tags
 * 6 and 7, and writes the strings and dt_report only when they are non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LivePlayControlInfo extends JceStruct {
    /**
     * A shared template telling the reader to build a DTReportInfo for tag 100.
     */
    static DTReportInfo cache_dt_report = new DTReportInfo();

    public String pid = "";
    public String live_type = "";
    /**
     * liveStatus and payStatus are required on read, so a stream lacking tag 2 or tag 3 fails to
     * decode.
     */
    public int liveStatus = 0;
    public int payStatus = 0;
    public String title = "";
    public String s_title = "";
    /**
     * start_time and end_time are read as optional longs; an absent tag leaves the value passed
     * in, which is the current field value.
     */
    public long start_time = 0;
    public long end_time = 0;
    public String stream_id = "";
    public String version = "";
    public DTReportInfo dt_report = null;

    public LivePlayControlInfo() {
    }

    public LivePlayControlInfo(String pid, String live_type, int liveStatus, int payStatus, String title, String s_title, long start_time, long end_time, String stream_id, String version, DTReportInfo dt_report) {
        this.pid = pid;
        this.live_type = live_type;
        this.liveStatus = liveStatus;
        this.payStatus = payStatus;
        this.title = title;
        this.s_title = s_title;
        this.start_time = start_time;
        this.end_time = end_time;
        this.stream_id = stream_id;
        this.version = version;
        this.dt_report = dt_report;
    }

    /**
     * Reads tags in ascending order to match writeTo, ending with tag 100 after tag 9.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pid = jceInputStream.readString(0, true);
        this.live_type = jceInputStream.readString(1, false);
        this.liveStatus = jceInputStream.read(this.liveStatus, 2, true);
        this.payStatus = jceInputStream.read(this.payStatus, 3, true);
        this.title = jceInputStream.readString(4, false);
        this.s_title = jceInputStream.readString(5, false);
        this.start_time = jceInputStream.read(this.start_time, 6, false);
        this.end_time = jceInputStream.read(this.end_time, 7, false);
        this.stream_id = jceInputStream.readString(8, false);
        this.version = jceInputStream.readString(9, false);
        this.dt_report = (DTReportInfo) jceInputStream.read(cache_dt_report, 100, false);
    }

    /**
     * Numbers are written even when they are 0, so a reader always finds tags 2, 3, 6 and 7. A
     * null string or a null dt_report is skipped and reads back as absent.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pid, 0);
        String live_type = this.live_type;
        if (live_type != null) {
            jceOutputStream.write(live_type, 1);
        }
        jceOutputStream.write(this.liveStatus, 2);
        jceOutputStream.write(this.payStatus, 3);
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 4);
        }
        String s_title = this.s_title;
        if (s_title != null) {
            jceOutputStream.write(s_title, 5);
        }
        jceOutputStream.write(this.start_time, 6);
        jceOutputStream.write(this.end_time, 7);
        String stream_id = this.stream_id;
        if (stream_id != null) {
            jceOutputStream.write(stream_id, 8);
        }
        String version = this.version;
        if (version != null) {
            jceOutputStream.write(version, 9);
        }
        DTReportInfo dt_report = this.dt_report;
        if (dt_report != null) {
            jceOutputStream.write((JceStruct) dt_report, 100);
        }
    }
}
