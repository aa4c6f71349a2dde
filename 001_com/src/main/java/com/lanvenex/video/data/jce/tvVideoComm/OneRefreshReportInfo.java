/*
 * Groups three kinds of report payload with a view id, a version and a frequency-control list into
 * one Jce struct. Fields use tags 0 to 4, while the list sits apart at tag 100. readFrom and
 * writeTo must agree on these numbers. All reads are optional, and writes skip null fields.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class OneRefreshReportInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * viewId
     */
    public String viewId = "";

    /**
     * 上报 非 广告 非 精准打击
     */
    public DTReportInfo dtReportInfo = null;

    /**
     * 上报 广告
     */
    public AdReportInfo adReportInfo = null;

    /**
     * 上报 精准打击
     */
    public ReportInfo reportInfo = null;

    /**
     * 数据拉取版本号
     */
    public String version = "";

    /**
     * 频控相关信息
     */
    public ArrayList<FreqLimitInfo> freqLimitInfo = null;

    /**
     * Prototypes tell the stream which struct type to decode for tags 1, 2 and 3.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    static AdReportInfo cache_adReportInfo = new AdReportInfo();

    static ReportInfo cache_reportInfo = new ReportInfo();

    /**
     * The stream takes the element type of a list from a sample element, so this prototype must
     * hold at least one entry.
     */
    static ArrayList<FreqLimitInfo> cache_freqLimitInfo = new ArrayList<>();

    static {
        // Adds the single sample FreqLimitInfo that tells the stream how to decode each element of
        // the tag 100 list.
        cache_freqLimitInfo.add(new FreqLimitInfo());
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        this.viewId = _ois.readString(0, false);
        this.dtReportInfo = (DTReportInfo) _ois.read(cache_dtReportInfo, 1, false);
        this.adReportInfo = (AdReportInfo) _ois.read(cache_adReportInfo, 2, false);
        this.reportInfo = (ReportInfo) _ois.read(cache_reportInfo, 3, false);
        this.version = _ois.readString(4, false);
        // Tag 100 leaves a gap after tag 4, and writeTo must use the same number or the list is
        // lost on a round trip.
        this.freqLimitInfo = (ArrayList) _ois.read(cache_freqLimitInfo, 100, false);
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        if (null != this.viewId) {
            _oos.write(this.viewId, 0);
        }
        if (null != this.dtReportInfo) {
            _oos.write(this.dtReportInfo, 1);
        }
        if (null != this.adReportInfo) {
            _oos.write(this.adReportInfo, 2);
        }
        if (null != this.reportInfo) {
            _oos.write(this.reportInfo, 3);
        }
        if (null != this.version) {
            _oos.write(this.version, 4);
        }
        if (null != this.freqLimitInfo) {
            _oos.write(this.freqLimitInfo, 100);
        }
    }

}
