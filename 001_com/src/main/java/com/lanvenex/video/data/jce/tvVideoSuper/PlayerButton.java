/*
 * Describes a player button, with its action, title, logo URLs and report data, exchanged as a Jce
 * struct with tags 0 to 4 in which the action and the title are required.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 播放器按钮
 */
public final class PlayerButton extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * Shared prototype that tells the stream which struct type to decode for tag 0;
     * cache_dtReportInfo does the same for tag 3.
     */
    static Action cache_action = new Action();

    /**
     * (必填) 按钮对应的响应动作
     */
    public Action action = null;

    /**
     * (必填) 按钮标题
     */
    public String title = "";

    /**
     * logo图片的url
     */
    public String logoUrl = "";
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    /**
     * 数据上报字段
     */
    public DTReportInfo dtReportInfo = null;

    /**
     * focus状态logo的url
     */
    public String focusLogoUrl = "";

    public PlayerButton() {
    }

    /**
     * Parameters map to tags 0 to 4 in order.
     */
    public PlayerButton(Action action, String title, String logoUrl, DTReportInfo dtReportInfo, String focusLogoUrl) {
        this.action = action;
        this.title = title;
        this.logoUrl = logoUrl;
        this.dtReportInfo = dtReportInfo;
        this.focusLogoUrl = focusLogoUrl;
    }

    public void readFrom(JceInputStream jceinputstream) {
        // Tags 0 and 1 are required, so a stream missing the action or the title fails to decode;
        // the rest may be absent.
        this.action = (Action) jceinputstream.read(cache_action, 0, true);
        this.title = jceinputstream.readString(1, true);
        this.logoUrl = jceinputstream.readString(2, false);
        this.dtReportInfo = (DTReportInfo) jceinputstream.read(cache_dtReportInfo, 3, false);
        this.focusLogoUrl = jceinputstream.readString(4, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // Action and title are written without null checks because readFrom demands both tags; the
        // three optional fields are skipped when null.
        jceoutputstream.write(this.action, 0);
        jceoutputstream.write(this.title, 1);
        if (this.logoUrl != null) {
            jceoutputstream.write(this.logoUrl, 2);
        }
        if (this.dtReportInfo != null) {
            jceoutputstream.write(this.dtReportInfo, 3);
        }
        if (this.focusLogoUrl != null) {
            jceoutputstream.write(this.focusLogoUrl, 4);
        }
    }
}
