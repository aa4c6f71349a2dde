/*
 * Holds one rank-list play block (an id, a cover image URL, a list of videos, a play status, a
 * toast text and two report structs) and converts it to and from the JCE library's tagged binary
 * form. readFrom and writeTo use the same tag numbers, 0 to 6, in field order, so a block written
 * by writeTo reads back into the same fields. On read only the id at tag 0 is required. display
 * and displaySimple render the same seven fields as text into a StringBuilder.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class PlayBlock extends JceStruct implements Cloneable {

    private static final long serialVersionUID = 0;
    /**
     * Carried as tag 0. It is the one String that writeTo passes on without a null check.
     */
    public String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 榜单封面图url
     */
    public String img_url = "";

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * 榜单视频
     */
    public ArrayList<Video> video_list = null;

    public ArrayList<Video> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(ArrayList<Video> video_list) {
        this.video_list = video_list;
    }

    /**
     * 榜单是否允许播放
     */
    public int play_status = 0;

    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    /**
     * Optional string at tag 4, which writeTo leaves out when this is null.
     */
    public String toast = "";

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    /**
     * Optional nested struct at tag 5, decoded with cache_report as its template and not written
     * when null.
     */
    public ReportInfo report = null;

    public ReportInfo getReport() {
        return report;
    }

    public void setReport(ReportInfo report) {
        this.report = report;
    }

    /**
     * Optional nested struct at tag 6, handled the same way as report but with cache_dtReport as
     * its template.
     */
    public DTReportInfo dtReport = null;

    public DTReportInfo getDtReport() {
        return dtReport;
    }

    public void setDtReport(DTReportInfo dtReport) {
        this.dtReport = dtReport;
    }

    /**
     * Leaves every field at its declared default: strings empty, the video list and both report
     * structs null, and play_status 0.
     */
    public PlayBlock() {
    }

    /**
     * Stores each argument as given, so the caller's ArrayList is the very list this block holds.
     */
    public PlayBlock(String id, String img_url, ArrayList<Video> video_list, int play_status,
            String toast, ReportInfo report, DTReportInfo dtReport) {
        this.id = id;
        this.img_url = img_url;
        this.video_list = video_list;
        this.play_status = play_status;
        this.toast = toast;
        this.report = report;
        this.dtReport = dtReport;
    }

    /**
     * Returns the package's last segment joined to the class name. fullClassName gives the whole
     * package path instead.
     */
    public String className() {
        return "RanklistPage.PlayBlock";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RanklistPage.PlayBlock";
    }


    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    /**
     * Writes each of the seven fields with its name label, in tag order, through one JceDisplayer
     * bound to sb and level.
     */
    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.display(id, "id");
        _out.display(img_url, "img_url");
        _out.display(video_list, "video_list");
        _out.display(play_status, "play_status");
        _out.display(toast, "toast");
        _out.display(report, "report");
        _out.display(dtReport, "dtReport");
    }

    /**
     * Same fields in the same order but without name labels. The two report structs pass false
     * where the other fields pass true.
     */
    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.displaySimple(id, true);
        _out.displaySimple(img_url, true);
        _out.displaySimple(video_list, true);
        _out.displaySimple(play_status, true);
        _out.displaySimple(toast, true);
        _out.displaySimple(report, false);
        _out.displaySimple(dtReport, false);
    }

    /**
     * Compares the seven fields in tag order and stops at the first pair that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        PlayBlock t = (PlayBlock) o;
        return (JceUtil.equals(id, t.id))
                && (JceUtil.equals(img_url, t.img_url))
                && (JceUtil.equals(video_list, t.video_list))
                && (JceUtil.equals(play_status, t.play_status))
                && (JceUtil.equals(toast, t.toast))
                && (JceUtil.equals(report, t.report))
                && (JceUtil.equals(dtReport, t.dtReport));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Each call takes the tag as its second argument and a required flag as its third. Only tag 0
     * is required.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.id = _is.readString(0, true);
        this.img_url = _is.readString(1, false);
        // The template list holds one Video, so the reader is given the element type for tag 2.
        // The result is cast back to ArrayList<Video>.
        this.video_list = (ArrayList<Video>) _is.read(cache_video_list, 2, false);
        // The current value is passed as the default, so a missing tag 3 keeps it. A fresh block
        // keeps play_status 0, and a stream with tag 3 set to 2 makes it 2.
        this.play_status = _is.read(this.play_status, 3, false);
        this.toast = _is.readString(4, false);
        this.report = (ReportInfo) _is.read(cache_report, 5, false);
        this.dtReport = (DTReportInfo) _is.read(cache_dtReport, 6, false);
    }

    /**
     * Uses the tag numbers readFrom expects. id and play_status are always written, and each other
     * reference field is skipped when null so its tag is absent. A fresh block emits tags 0, 1, 3
     * and 4, since img_url and toast default to empty strings while the list and reports are null.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        if (null != this.img_url) {
            _os.write(this.img_url, 1);
        }
        if (null != this.video_list) {
            _os.write(this.video_list, 2);
        }
        _os.write(this.play_status, 3);
        if (null != this.toast) {
            _os.write(this.toast, 4);
        }
        if (null != this.report) {
            _os.write(this.report, 5);
        }
        if (null != this.dtReport) {
            _os.write(this.dtReport, 6);
        }
    }

    /**
     * Static template instances shared by every PlayBlock. readFrom passes them to read for tags
     * 2, 5 and 6.
     */
    static ArrayList<Video> cache_video_list = new ArrayList<Video>();


    static {
        // The single element gives the template list the element type the reader decodes into.
        cache_video_list.add(new Video());
    }


    static int cache_play_status = 0;


    static ReportInfo cache_report = new ReportInfo();


    static DTReportInfo cache_dtReport = new DTReportInfo();


}
