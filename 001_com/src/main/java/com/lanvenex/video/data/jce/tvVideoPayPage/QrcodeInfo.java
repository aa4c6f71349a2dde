/*
 * Holds everything needed to draw a QR code payment block: the QR picture, top and bottom titles,
 * colors, a button, two mask variants for the focused and unselected states, report data and a
 * typed top title with its sizes. It maps to JCE tags 0 to 14, and readFrom and writeTo must keep
 * every field on the same tag. Only qrcodePic is required. Nested structs are decoded through
 * static template instances, one per tag.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QrcodeInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * Static templates shared by all instances; the JCE reader uses them only for their type when
     * decoding tags 5, 8, 9 and 10.
     */
    static ButtonInfo cache_button = new ButtonInfo();

    static QrMaskInfo cache_focusedMaskInfo = new QrMaskInfo();

    static QrMaskInfo cache_noSelectedMaskInfo = new QrMaskInfo();

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    static int cache_qrTopTitleType = 0;

    public String qrcodePic = "";

    public String topTitle = "";

    public String topSubtitle = "";

    public String titleColor = "";

    public String highlightColor = "";

    public ButtonInfo button = null;

    public String bottomTitle = "";

    public String bottomSubtitle = "";

    public QrMaskInfo focusedMaskInfo = null;

    public QrMaskInfo noSelectedMaskInfo = null;

    public DTReportInfo dtReportInfo = null;

    public int qrTopTitleType = 0;

    public String qrTopTitle = "";

    public String qrTopTitleSize = "";

    public String qrTopTitleHighlightSize = "";

    /**
     * Stores each argument as given, with no null replacement, so nulls here make writeTo skip the
     * matching optional tags.
     */
    public QrcodeInfo(String qrcodePic, String topTitle, String topSubtitle, String titleColor, String highlightColor, ButtonInfo button, String bottomTitle, String bottomSubtitle, QrMaskInfo focusedMaskInfo, QrMaskInfo noSelectedMaskInfo, DTReportInfo dtReportInfo, int qrTopTitleType, String qrTopTitle, String qrTopTitleSize, String qrTopTitleHighlightSize) {
        this.qrcodePic = qrcodePic;
        this.topTitle = topTitle;
        this.topSubtitle = topSubtitle;
        this.titleColor = titleColor;
        this.highlightColor = highlightColor;
        this.button = button;
        this.bottomTitle = bottomTitle;
        this.bottomSubtitle = bottomSubtitle;
        this.focusedMaskInfo = focusedMaskInfo;
        this.noSelectedMaskInfo = noSelectedMaskInfo;
        this.dtReportInfo = dtReportInfo;
        this.qrTopTitleType = qrTopTitleType;
        this.qrTopTitle = qrTopTitle;
        this.qrTopTitleSize = qrTopTitleSize;
        this.qrTopTitleHighlightSize = qrTopTitleHighlightSize;
    }

    public QrcodeInfo() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        // The only required tag, so a stream without the QR picture fails to decode instead of
        // yielding a QR block with no image.
        this.qrcodePic = (String) bis.readString(0, true);
        this.topTitle = (String) bis.readString(1, false);
        this.topSubtitle = (String) bis.readString(2, false);
        this.titleColor = (String) bis.readString(3, false);
        this.highlightColor = (String) bis.readString(4, false);
        // Optional struct fields fall back to null when their tag is absent, since the field
        // starts as null and no default object is passed.
        this.button = (ButtonInfo) bis.read(cache_button, 5, false);
        this.bottomTitle = (String) bis.readString(6, false);
        this.bottomSubtitle = (String) bis.readString(7, false);
        // The focused and unselected masks share the QrMaskInfo type but read from tags 8 and 9,
        // so swapping tags would swap the two states.
        this.focusedMaskInfo = (QrMaskInfo) bis.read(cache_focusedMaskInfo, 8, false);
        this.noSelectedMaskInfo = (QrMaskInfo) bis.read(cache_noSelectedMaskInfo, 9, false);
        this.dtReportInfo = (DTReportInfo) bis.read(cache_dtReportInfo, 10, false);
        // The current value is passed as the default, so without tag 11 qrTopTitleType keeps 0 or
        // any value set before.
        this.qrTopTitleType = (int) bis.read(this.qrTopTitleType, 11, false);
        this.qrTopTitle = (String) bis.readString(12, false);
        this.qrTopTitleSize = (String) bis.readString(13, false);
        this.qrTopTitleHighlightSize = (String) bis.readString(14, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        // Written without a null check, which matches the required flag in readFrom.
        bos.write(this.qrcodePic, 0);
        if (this.topTitle != null) {
            bos.write(this.topTitle, 1);
        }
        if (this.topSubtitle != null) {
            bos.write(this.topSubtitle, 2);
        }
        if (this.titleColor != null) {
            bos.write(this.titleColor, 3);
        }
        if (this.highlightColor != null) {
            bos.write(this.highlightColor, 4);
        }
        if (this.button != null) {
            bos.write(this.button, 5);
        }
        if (this.bottomTitle != null) {
            bos.write(this.bottomTitle, 6);
        }
        if (this.bottomSubtitle != null) {
            bos.write(this.bottomSubtitle, 7);
        }
        if (this.focusedMaskInfo != null) {
            bos.write(this.focusedMaskInfo, 8);
        }
        if (this.noSelectedMaskInfo != null) {
            bos.write(this.noSelectedMaskInfo, 9);
        }
        if (this.dtReportInfo != null) {
            bos.write(this.dtReportInfo, 10);
        }
        // The int type is always written, even at 0, because primitives have no null state to
        // skip.
        bos.write(this.qrTopTitleType, 11);
        if (this.qrTopTitle != null) {
            bos.write(this.qrTopTitle, 12);
        }
        if (this.qrTopTitleSize != null) {
            bos.write(this.qrTopTitleSize, 13);
        }
        // The highlight size goes on tag 14 in both directions, pairing with qrTopTitleSize on tag
        // 13.
        if (this.qrTopTitleHighlightSize != null) {
            bos.write(this.qrTopTitleHighlightSize, 14);
        }
    }

}
