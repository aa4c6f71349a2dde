/*
 * Groups a title, two lists and two report structs as a JCE struct under tags 0 to 4. writeTo
 * skips any null field, and readFrom reads each tag back, using the shared static cache_
 * prototypes to name the types to decode.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CoverKnowledgeIntroViewInfo extends JceStruct
{
    static ArrayList<PicInfo> cache_longPictures;
    static ArrayList<IntroContent> cache_introContents;
    static ReportInfo cache_reportInfo;
    static DTReportInfo cache_dtReportInfo;
    private static final long serialVersionUID = 0L;
    public String title = "";
    public ArrayList<PicInfo> longPictures = null;
    public ArrayList<IntroContent> introContents = null;
    public ReportInfo reportInfo = null;
    public DTReportInfo dtReportInfo = null;

    /**
     * Writes tags 0 to 4 in ascending order. Every field is an object, so a null one leaves its
     * tag out entirely.
     */
    public void writeTo(JceOutputStream output) {
        if (null != this.title) {
            output.write(this.title, 0);
        }

        if (null != this.longPictures) {
            output.write(this.longPictures, 1);
        }

        if (null != this.introContents) {
            output.write(this.introContents, 2);
        }

        if (null != this.reportInfo) {
            output.write(this.reportInfo, 3);
        }

        if(null != this.dtReportInfo) {
            output.write(this.dtReportInfo, 4);
        }

    }

    public CoverKnowledgeIntroViewInfo(String title, ArrayList<PicInfo> longPictures, ArrayList<IntroContent> introContents, ReportInfo reportInfo, DTReportInfo dtReportInfo) {
        this.title = title;
        this.longPictures = longPictures;
        this.introContents = introContents;
        this.reportInfo = reportInfo;
        this.dtReportInfo = dtReportInfo;
    }

    /**
     * All five tags are optional, and each field is overwritten with what the stream returns, so
     * the empty-string title initializer does not survive a read.
     */
    public void readFrom(JceInputStream input) {
        this.title = input.readString(0, false);
        this.longPictures = (ArrayList) input.read(cache_longPictures, 1, false);
        this.introContents = (ArrayList) input.read(cache_introContents, 2, false);
        this.reportInfo = (ReportInfo) input.read(cache_reportInfo, 3, false);
        this.dtReportInfo = (DTReportInfo)input.read(cache_dtReportInfo, 4, false);
    }

    public CoverKnowledgeIntroViewInfo() {
    }

    static {
        // Each list prototype holds one element so the stream knows the element type. The block
        // runs at class load, before any readFrom call.
        cache_longPictures = new ArrayList<PicInfo>();
        PicInfo picInfo = new PicInfo();
        cache_longPictures.add(picInfo);

        cache_introContents = new ArrayList<IntroContent>();
        IntroContent introContent = new IntroContent();
        cache_introContents.add(introContent);

        cache_reportInfo = new ReportInfo();

        cache_dtReportInfo = new DTReportInfo();
    }
}
