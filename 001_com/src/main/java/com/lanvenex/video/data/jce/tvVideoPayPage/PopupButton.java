/*
 * Describes a popup button with its text, icon, action and report data, and maps it to JCE tags 0
 * to 3. The static cache instances serve as type templates that tell the JCE reader which struct
 * class to decode for tags 2 and 3. The button text is the one required field.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PopupButton extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * Template shared by every instance: JceInputStream uses it to learn the struct type for tag
     * 2, so it should hold no real data.
     */
    static Action cache_action = new Action();

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    public String buttonText = "";

    public String icon = "";

    public Action action = null;

    public DTReportInfo dtReportInfo = null;

    public PopupButton(String buttonText, String icon, Action action, DTReportInfo dtReportInfo) {
        this.buttonText = buttonText;
        this.icon = icon;
        this.action = action;
        this.dtReportInfo = dtReportInfo;
    }

    public PopupButton() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        // Tag 0 is marked required, so the JCE reader treats a stream without it as an error
        // instead of leaving the default.
        this.buttonText = (String) bis.readString(0, true);
        this.icon = (String) bis.readString(1, false);
        this.action = (Action) bis.read(cache_action, 2, false);
        this.dtReportInfo = (DTReportInfo) bis.read(cache_dtReportInfo, 3, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        // Written without a null check, matching the required flag on the read side.
        bos.write(this.buttonText, 0);
        if (this.icon != null) {
            bos.write(this.icon, 1);
        }
        if (this.action != null) {
            bos.write(this.action, 2);
        }
        if (this.dtReportInfo != null) {
            bos.write(this.dtReportInfo, 3);
        }
    }

}
