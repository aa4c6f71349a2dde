/*
 * GuideButton is a Jce struct for a guide's button: a countdown in seconds, normal and focused
 * icons, label text, report data and a click Action at optional tags 0 to 5. writeTo always writes
 * countdown_second and skips any null reference field. readFrom decodes the two nested structs
 * through the static templates cache_dt_report and cache_action.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GuideButton extends JceStruct {

    /**
     * 引导按钮倒计时
     */
    public int countdown_second = 0;
    /**
     * 默认态按钮 icon
     */
    public String icon = "";
    /**
     * 激活态按钮 icon
     */
    public String focus_icon = "";
    /**
     * 按钮文案
     */
    public String text = "";
    /**
     * dt 上报
     */
    public DTReportInfo dt_report = null;
    /**
     * 点击按钮的动作
     */
    public Action action = null;

    public GuideButton() {
    }

    /**
     * A missing tag 0 leaves countdown_second unchanged, 0 on a fresh instance. The string and
     * struct fields are always reassigned from the stream, so a reused instance does not keep its
     * old values for them.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.countdown_second = _is.read(this.countdown_second, 0, false);
        this.icon = _is.readString(1, false);
        this.focus_icon = _is.readString(2, false);
        this.text = _is.readString(3, false);
        this.dt_report = (DTReportInfo) _is.read(cache_dt_report, 4, false);
        this.action = (Action) _is.read(cache_action, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.countdown_second, 0);
        String icon = this.icon;
        if (icon != null) {
            os.write(icon, 1);
        }
        String focusIcon = this.focus_icon;
        if (focusIcon != null) {
            os.write(focusIcon, 2);
        }
        String text = this.text;
        if (text != null) {
            os.write(text, 3);
        }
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
        // Templates made once at class load and shared by every GuideButton. readFrom uses them
        // only to learn which struct type to decode at tags 4 and 5.
        cache_dt_report = new DTReportInfo();
        cache_action = new Action();
    }

    static DTReportInfo cache_dt_report;
    static Action cache_action;
    private static final long serialVersionUID = 0;

    /**
     * Takes the fields in tag order and stores references as given. Null references are later left
     * out by writeTo.
     */
    public GuideButton(int countdown_second, String icon, String focus_icon, String text, DTReportInfo dt_report, Action action) {
        this.countdown_second = countdown_second;
        this.icon = icon;
        this.focus_icon = focus_icon;
        this.text = text;
        this.dt_report = dt_report;
        this.action = action;
    }
}
