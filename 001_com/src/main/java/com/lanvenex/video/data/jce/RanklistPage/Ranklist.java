/*
 * Describes one rank list (id, type, title, icon URL, a list of Element entries, a default element
 * number and two report structs) and converts it to and from JCE tagged binary form. readFrom and
 * writeTo share tags 0 to 7 in field order. On read, tags 0 and 1 (id and type) are required and
 * the rest are optional. The static cache_ objects act as templates when decoding the list and
 * struct tags, and the display methods render all eight fields as text.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class Ranklist extends JceStruct implements Cloneable {

    private static final long serialVersionUID = 0;
    /**
     * Tag 0. It is required on read and written by writeTo without a null check.
     */
    public String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Tag 1, also required on read. Being an int, it is always emitted by writeTo.
     */
    public int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 榜单标题
     */
    public String ranklist_title = "";

    public String getRanklist_title() {
        return ranklist_title;
    }

    public void setRanklist_title(String ranklist_title) {
        this.ranklist_title = ranklist_title;
    }

    /**
     * Optional tag 3, left out of the output when null.
     */
    public String icon_url = "";

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /**
     * Optional tag 4. It is null by default, so a fresh Ranklist writes no tag 4.
     */
    public ArrayList<Element> contents = null;

    public ArrayList<Element> getContents() {
        return contents;
    }

    public void setContents(ArrayList<Element> contents) {
        this.contents = contents;
    }

    /**
     * 默认选中element
     */
    public int default_element = 0;

    public int getDefault_element() {
        return default_element;
    }

    public void setDefault_element(int default_element) {
        this.default_element = default_element;
    }

    /**
     * Optional struct at tag 6, decoded with cache_report as its template.
     */
    public ReportInfo report = null;

    public ReportInfo getReport() {
        return report;
    }

    public void setReport(ReportInfo report) {
        this.report = report;
    }

    /**
     * Optional struct at tag 7. It has no getter or setter, so callers read and assign the field
     * directly.
     */
    public DTReportInfo dtReport = null;

    /**
     * Keeps the declared defaults: empty strings, zero ints, and a null contents list and reports.
     */
    public Ranklist() {
    }

    /**
     * Stores each argument as given, so the contents list passed in is the one this object holds.
     */
    public Ranklist(String id, int type, String ranklist_title, String icon_url,
            ArrayList<Element> contents, int default_element, ReportInfo report,
            DTReportInfo dtReport) {
        this.id = id;
        this.type = type;
        this.ranklist_title = ranklist_title;
        this.icon_url = icon_url;
        this.contents = contents;
        this.default_element = default_element;
        this.report = report;
        this.dtReport = dtReport;
    }

    /**
     * Returns the package's last segment joined to the class name. fullClassName gives the whole
     * package path.
     */
    public String className() {
        return "RanklistPage.Ranklist";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RanklistPage.Ranklist";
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
     * Labels each of the eight fields with its name, in tag order, through one JceDisplayer bound
     * to sb and level.
     */
    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.display(id, "id");
        _out.display(type, "type");
        _out.display(ranklist_title, "ranklist_title");
        _out.display(icon_url, "icon_url");
        _out.display(contents, "contents");
        _out.display(default_element, "default_element");
        _out.display(report, "report");
        _out.display(dtReport, "dtReport");
    }

    /**
     * Same eight fields without labels. The report and dtReport structs pass false where the other
     * fields pass true.
     */
    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.displaySimple(id, true);
        _out.displaySimple(type, true);
        _out.displaySimple(ranklist_title, true);
        _out.displaySimple(icon_url, true);
        _out.displaySimple(contents, true);
        _out.displaySimple(default_element, true);
        _out.displaySimple(report, false);
        _out.displaySimple(dtReport, false);
    }

    /**
     * Field-by-field comparison in tag order, returning false at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        Ranklist t = (Ranklist) o;
        return (JceUtil.equals(id, t.id))
                && (JceUtil.equals(type, t.type))
                && (JceUtil.equals(ranklist_title, t.ranklist_title))
                && (JceUtil.equals(icon_url, t.icon_url))
                && (JceUtil.equals(contents, t.contents))
                && (JceUtil.equals(default_element, t.default_element))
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
     * Reads in tag order 0 to 7. The third argument of each call marks the tag as required, and
     * here only id and type are.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.id = _is.readString(0, true);
        // The current type is passed as the default argument, which matters only for tags allowed
        // to be missing. Tag 1 is marked required.
        this.type = _is.read(this.type, 1, true);
        this.ranklist_title = _is.readString(2, false);
        this.icon_url = _is.readString(3, false);
        // cache_contents holds one Element, giving the reader the element type for the list at tag
        // 4.
        this.contents = (ArrayList<Element>) _is.read(cache_contents, 4, false);
        // A missing tag 5 returns the current value, so a new Ranklist keeps default_element 0. A
        // stream carrying 3 at tag 5 sets it to 3.
        this.default_element = _is.read(this.default_element, 5, false);
        this.report = (ReportInfo) _is.read(cache_report, 6, false);
        this.dtReport = (DTReportInfo) _is.read(cache_dtReport, 7, false);
    }

    /**
     * Mirrors readFrom's tag numbers. The ints and id are always written, and every other
     * reference field is skipped when null. A fresh Ranklist emits tags 0, 1, 2, 3 and 5: the
     * title and icon are empty strings rather than null, while contents and both reports are null.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write(this.type, 1);
        if (null != this.ranklist_title) {
            _os.write(this.ranklist_title, 2);
        }
        if (null != this.icon_url) {
            _os.write(this.icon_url, 3);
        }
        if (null != this.contents) {
            _os.write(this.contents, 4);
        }
        _os.write(this.default_element, 5);
        if (null != this.report) {
            _os.write(this.report, 6);
        }
        if (null != this.dtReport) {
            _os.write(this.dtReport, 7);
        }
    }

    static int cache_type = 0;


    /**
     * Static templates shared by every Ranklist and passed to read for tags 4, 6 and 7.
     */
    static ArrayList<Element> cache_contents = new ArrayList<Element>();


    static {
        // The single element gives the template list its element type.
        cache_contents.add(new Element());
    }


    static ReportInfo cache_report = new ReportInfo();


    static DTReportInfo cache_dtReport = new DTReportInfo();


}
