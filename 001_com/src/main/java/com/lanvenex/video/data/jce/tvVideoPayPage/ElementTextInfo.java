/*
 * Describes a plain text element. The shared styled-text fields sit on JCE tags 0 to 7, followed
 * by four interval strings, a maximum line width and a line text height on tags 8 to 13. Only text
 * on tag 0 is required. Every other string is optional and skipped on write when null, and the
 * three booleans are always written.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ElementTextInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public String bottomInterval = "";
    public String highlightColor = "";
    /**
     * Unlike ElementCouponInfo and ElementTagInfo, the booleans here default to false. A fresh
     * object decoded from a stream lacking tags 4 to 6 therefore ends up with false rather than
     * true.
     */
    public boolean isCrossed = false;
    public boolean isItalics = false;
    public boolean isUnderline = false;
    public String leftInterval = "";
    public String lineTextHeight = "";
    public String maxLineWidth = "";
    public String maxNumLine = "";
    public String rightInterval = "";
    public String text = "";
    public String textColor = "";
    public String topInterval = "";
    public String typeSize = "";

    public ElementTextInfo(String text, String typeSize, String textColor, String maxNumLine, boolean isItalics, boolean isUnderline, boolean isCrossed, String highlightColor, String topInterval, String bottomInterval, String leftInterval, String rightInterval, String maxLineWidth, String lineTextHeight) {
        this.text = text;
        this.typeSize = typeSize;
        this.textColor = textColor;
        this.maxNumLine = maxNumLine;
        this.isItalics = isItalics;
        this.isUnderline = isUnderline;
        this.isCrossed = isCrossed;
        this.highlightColor = highlightColor;
        this.topInterval = topInterval;
        this.bottomInterval = bottomInterval;
        this.leftInterval = leftInterval;
        this.rightInterval = rightInterval;
        this.maxLineWidth = maxLineWidth;
        this.lineTextHeight = lineTextHeight;
    }

    public ElementTextInfo() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required, so a stream without text makes the read fail.
        this.text = _is.readString(0, true);
        this.typeSize = _is.readString(1, false);
        this.textColor = _is.readString(2, false);
        this.maxNumLine = _is.readString(3, false);
        // The current values serve as fallbacks, so absent tags leave the defaults in place. On a
        // reused object they keep whatever the previous read set.
        this.isItalics = _is.read(this.isItalics, 4, false);
        this.isUnderline = _is.read(this.isUnderline, 5, false);
        this.isCrossed = _is.read(this.isCrossed, 6, false);
        this.highlightColor = _is.readString(7, false);
        // Tags 8 to 11 hold the four intervals, 12 holds maxLineWidth and 13 holds lineTextHeight.
        // These numbers must match the ones in writeTo.
        this.topInterval = _is.readString(8, false);
        this.bottomInterval = _is.readString(9, false);
        this.leftInterval = _is.readString(10, false);
        this.rightInterval = _is.readString(11, false);
        this.maxLineWidth = _is.readString(12, false);
        this.lineTextHeight = _is.readString(13, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        // text has no null guard, in line with its required tag.
        _os.write(this.text, 0);
        if (this.typeSize != null) {
            _os.write(this.typeSize, 1);
        }
        if (this.textColor != null) {
            _os.write(this.textColor, 2);
        }
        if (this.maxNumLine != null) {
            _os.write(this.maxNumLine, 3);
        }
        // Primitive flags are written unconditionally, even when false.
        _os.write(this.isItalics, 4);
        _os.write(this.isUnderline, 5);
        _os.write(this.isCrossed, 6);
        if (this.highlightColor != null) {
            _os.write(this.highlightColor, 7);
        }
        if (this.topInterval != null) {
            _os.write(this.topInterval, 8);
        }
        if (this.bottomInterval != null) {
            _os.write(this.bottomInterval, 9);
        }
        if (this.leftInterval != null) {
            _os.write(this.leftInterval, 10);
        }
        if (this.rightInterval != null) {
            _os.write(this.rightInterval, 11);
        }
        if (this.maxLineWidth != null) {
            _os.write(this.maxLineWidth, 12);
        }
        if (this.lineTextHeight != null) {
            _os.write(this.lineTextHeight, 13);
        }
    }
}
