/*
 * Describes a styled coupon text element and moves it through JCE tags 0 to 13. The fields are
 * text, font size, colour, a line limit, the isItalics, isUnderline and isCrossed flags, a
 * highlight colour, countdown data, begin and end colours, and a subType. readFrom and writeTo
 * must give each field the same tag. Tag 0 (text) is the only required tag on read, and it is
 * written with no null check.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ElementCouponInfo extends JceStruct {
    static int cache_subType = 0;
    private static final long serialVersionUID = 0;
    public String beginColor = "";
    public String countDownTime = "";
    public String countDownTimestamp = "";
    public String endColor = "";
    public String highlightColor = "";
    /**
     * The four booleans default to true. readFrom passes each one's current value as the fallback,
     * so a freshly built object keeps true for any of tags 4, 5, 6 or 8 that the stream lacks.
     */
    public boolean hasCountdown = true;
    public boolean isCrossed = true;
    public boolean isItalics = true;
    public boolean isUnderline = true;
    public String maxNumLine = "";
    public String text = "";
    public String textColor = "";
    public String typeSize = "";
    public int subType = 0;

    public ElementCouponInfo(String text, String typeSize, String textColor, String maxNumLine, boolean isItalics, boolean isUnderline, boolean isCrossed, String highlightColor, boolean hasCountdown, String countDownTime, String countDownTimestamp, String beginColor, String endColor, int subType) {
        this.text = text;
        this.typeSize = typeSize;
        this.textColor = textColor;
        this.maxNumLine = maxNumLine;
        this.isItalics = isItalics;
        this.isUnderline = isUnderline;
        this.isCrossed = isCrossed;
        this.highlightColor = highlightColor;
        this.hasCountdown = hasCountdown;
        this.countDownTime = countDownTime;
        this.countDownTimestamp = countDownTimestamp;
        this.beginColor = beginColor;
        this.endColor = endColor;
        this.subType = subType;
    }

    public ElementCouponInfo() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        // Tag 0 is read as required, so a stream without text fails to decode instead of leaving
        // the field at its default.
        this.text = _is.readString(0, true);
        this.typeSize = _is.readString(1, false);
        this.textColor = _is.readString(2, false);
        this.maxNumLine = _is.readString(3, false);
        // Passing the field itself as the fallback means a reused object keeps the value from its
        // previous read when one of these tags is absent.
        this.isItalics = _is.read(this.isItalics, 4, false);
        this.isUnderline = _is.read(this.isUnderline, 5, false);
        this.isCrossed = _is.read(this.isCrossed, 6, false);
        this.highlightColor = _is.readString(7, false);
        this.hasCountdown = _is.read(this.hasCountdown, 8, false);
        this.countDownTime = _is.readString(9, false);
        this.countDownTimestamp = _is.readString(10, false);
        this.beginColor = _is.readString(11, false);
        this.endColor = _is.readString(12, false);
        // subType takes the same fallback route, so it stays 0 on a fresh object when tag 13 is
        // missing.
        this.subType = _is.read(this.subType, 13, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        // text has no null guard, unlike the optional strings below, which mirrors its required
        // tag on read.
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
        // Booleans are primitives and cannot be null, so tags 4, 5 and 6 are written every time,
        // even at their defaults.
        _os.write(this.isItalics, 4);
        _os.write(this.isUnderline, 5);
        _os.write(this.isCrossed, 6);
        if (this.highlightColor != null) {
            _os.write(this.highlightColor, 7);
        }
        _os.write(this.hasCountdown, 8);
        if (this.countDownTime != null) {
            _os.write(this.countDownTime, 9);
        }
        if (this.countDownTimestamp != null) {
            _os.write(this.countDownTimestamp, 10);
        }
        if (this.beginColor != null) {
            _os.write(this.beginColor, 11);
        }
        if (this.endColor != null) {
            _os.write(this.endColor, 12);
        }
        // subType is an int, so tag 13 is always written, including a value of 0.
        _os.write(this.subType, 13);
    }
}
