/*
 * Describes one menu entry as a JCE struct on tags 1 to 11, including an optional TargetInfo and a
 * DTReportInfo that are serialized through those types' own methods. MenuInfo holds a list of
 * these and decodes them from its tag 2.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.baseCommObj.TargetInfo;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MenuItem extends JceStruct {

    private static final long serialVersionUID = 0L;
    public int iMenuItemId = 0;
    public String strName = "";
    /**
     * Serialized as a short at tag 3, separate from stTarget at tag 4, so nothing here keeps the
     * two consistent: hasTarget can be nonzero while stTarget is null, or the reverse.
     */
    public short hasTarget = 0;
    public TargetInfo stTarget = null;
    public String strCssId = "";
    public String strId = "";
    public String type = "";
    public String index_eng_tag = "";
    public int index_type = 0;
    public int no_need_disk_cache = 0;
    public DTReportInfo dtReportInfo = null;

    public MenuItem() {
    }

    /**
     * Assigns every argument as given; the TargetInfo and DTReportInfo references are shared with
     * the caller.
     */
    public MenuItem(int iMenuItemId, String strName, short hasTarget, TargetInfo stTarget, String strCssId, String strId, String type, String index_eng_tag, int index_type, int no_need_disk_cache, DTReportInfo dtReportInfo) {
        this.iMenuItemId = iMenuItemId;
        this.strName = strName;
        this.hasTarget = hasTarget;
        this.stTarget = stTarget;
        this.strCssId = strCssId;
        this.strId = strId;
        this.type = type;
        this.index_eng_tag = index_eng_tag;
        this.index_type = index_type;
        this.no_need_disk_cache = no_need_disk_cache;
        this.dtReportInfo = dtReportInfo;
    }

    /**
     * Always writes the one short and the three ints; the seven string and struct fields are
     * written only when non-null. Example: a fresh MenuItem omits tags 4 and 11, since stTarget
     * and dtReportInfo start null.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iMenuItemId, 1);
        if (strName != null) {
            _os.write(strName, 2);
        }
        _os.write(hasTarget, 3);
        if (stTarget != null) {
            _os.write(stTarget, 4);
        }
        if (strCssId != null) {
            _os.write(strCssId, 5);
        }
        if (strId != null) {
            _os.write(strId, 6);
        }
        if (type != null) {
            _os.write(type, 7);
        }
        if (index_eng_tag != null) {
            _os.write(index_eng_tag, 8);
        }
        _os.write(index_type, 9);
        _os.write(no_need_disk_cache, 10);
        if (dtReportInfo != null) {
            _os.write(dtReportInfo, 11);
        }
    }

    /**
     * Every tag is optional; the short and ints keep their current values when their tags are
     * absent, and the struct reads use the static templates below only to learn which type to
     * decode.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.iMenuItemId = _is.read(iMenuItemId, 1, false);
        this.strName = _is.readString(2, false);
        this.hasTarget = _is.read(hasTarget, 3, false);
        this.stTarget = (TargetInfo) _is.read(cache_stTarget, 4, false);
        this.strCssId = _is.readString(5, false);
        this.strId = _is.readString(6, false);
        this.type = _is.readString(7, false);
        this.index_eng_tag = _is.readString(8, false);
        this.index_type = _is.read(index_type, 9, false);
        this.no_need_disk_cache = _is.read(no_need_disk_cache, 10, false);
        this.dtReportInfo = (DTReportInfo) _is.read(cache_dtReportInfo, 11, false);
    }

    /**
     * Class-wide templates shared by all MenuItem instances and passed to the stream for tags 4
     * and 11.
     */
    static TargetInfo cache_stTarget = new TargetInfo();
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
}
