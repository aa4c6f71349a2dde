/*
 * GuidePoster is a Jce struct for a guide poster: normal and focused pictures, a height and a
 * width, report data and a click Action at optional tags 0 to 5. The two int sizes are always
 * written; the strings and nested structs are written only when non-null. readFrom decodes the
 * nested structs through static templates. FullScreenDisplay holds one as its only field.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GuidePoster extends JceStruct {

    /**
     * 未获取焦点时的海报
     */
    public String pic = "";
    /**
     * 获取焦点时的海报
     */
    public String focus_pic = "";
    /**
     * 海报高度
     */
    public int poster_height = 0;
    /**
     * 海报宽度
     */
    public int poster_width = 0;
    /**
     * dt 上报
     */
    public DTReportInfo dt_report = null;
    /**
     * 点击海报的动作
     */
    public Action action = null;

    public GuidePoster() {
    }

    /**
     * poster_height and poster_width keep their current values when their tags are missing, so a
     * fresh instance reads as 0 by 0.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.pic = _is.readString(0, false);
        this.focus_pic = _is.readString(1, false);
        this.poster_height = _is.read(this.poster_height, 2, false);
        this.poster_width = _is.read(this.poster_width, 3, false);
        this.dt_report = (DTReportInfo) _is.read(cache_dt_report, 4, false);
        this.action = (Action) _is.read(cache_action, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        String pic = this.pic;
        if (pic != null) {
            os.write(pic, 0);
        }
        String focusPic = this.focus_pic;
        if (focusPic != null) {
            os.write(focusPic, 1);
        }
        os.write(this.poster_height, 2);
        os.write(this.poster_width, 3);
        DTReportInfo dtReportInfo = this.dt_report;
        if (dtReportInfo != null) {
            os.write(dtReportInfo, 4);
        }
        Action action = this.action;
        if (action != null) {
            os.write(action, 5);
        }
    }

    static {
        // Shared templates created at class load, so they already exist when any instance reads
        // tag 4 or 5.
        cache_dt_report = new DTReportInfo();
        cache_action = new Action();
    }

    static DTReportInfo cache_dt_report;
    static Action cache_action;
    private static final long serialVersionUID = 0;

    /**
     * Height comes before width in the arguments, matching tags 2 and 3.
     */
    public GuidePoster(String pic, String focus_pic, int poster_height, int poster_width, DTReportInfo dt_report, Action action) {
        this.pic = pic;
        this.focus_pic = focus_pic;
        this.poster_height = poster_height;
        this.poster_width = poster_width;
        this.dt_report = dt_report;
        this.action = action;
    }
}
