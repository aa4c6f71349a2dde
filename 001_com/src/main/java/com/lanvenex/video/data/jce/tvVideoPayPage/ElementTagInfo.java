/*
 * Describes a tag element. Tags 0 to 7 hold the same styled-text fields, in the same layout, as
 * the coupon and text elements; tags 8 to 12 hold a tag type, begin and end colours, height and
 * width. Tags 9 to 12 are required along with tag 0, so readFrom fails on a stream missing any of
 * them. writeTo writes those five without a null check.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ElementTagInfo extends JceStruct {
    static int cache_tagType = 0;
    private static final long serialVersionUID = 0;
    public String beginColor = "";
    public String endColor = "";
    public String height = "";
    public String highlightColor = "";
    /**
     * The booleans default to true and are read with their current value as the fallback. A fresh
     * object therefore keeps true when tags 4 to 6 are absent.
     */
    public boolean isCrossed = true;
    public boolean isItalics = true;
    public boolean isUnderline = true;
    public String maxNumLine = "";
    public String text = "";
    public String textColor = "";
    public int tagType = 0;
    public String typeSize = "";
    public String width = "";

    public ElementTagInfo(String text, String typeSize, String textColor, String maxNumLine, boolean isItalics, boolean isUnderline, boolean isCrossed, String highlightColor, int tagType, String beginColor, String endColor, String height, String width) {
        this.text = text;
        this.typeSize = typeSize;
        this.textColor = textColor;
        this.maxNumLine = maxNumLine;
        this.isItalics = isItalics;
        this.isUnderline = isUnderline;
        this.isCrossed = isCrossed;
        this.highlightColor = highlightColor;
        this.tagType = tagType;
        this.beginColor = beginColor;
        this.endColor = endColor;
        this.height = height;
        this.width = width;
    }

    public ElementTagInfo() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        // text on tag 0 is required, as in the other text-bearing elements.
        this.text = _is.readString(0, true);
        this.typeSize = _is.readString(1, false);
        this.textColor = _is.readString(2, false);
        this.maxNumLine = _is.readString(3, false);
        this.isItalics = _is.read(this.isItalics, 4, false);
        this.isUnderline = _is.read(this.isUnderline, 5, false);
        this.isCrossed = _is.read(this.isCrossed, 6, false);
        this.highlightColor = _is.readString(7, false);
        // tagType is optional and falls back to its current value, 0 on a fresh object.
        this.tagType = _is.read(this.tagType, 8, false);
        // Tags 9 to 12 are required here. A message carrying only tag 0 decodes as an
        // ElementCouponInfo but fails as an ElementTagInfo.
        this.beginColor = _is.readString(9, true);
        this.endColor = _is.readString(10, true);
        this.height = _is.readString(11, true);
        this.width = _is.readString(12, true);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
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
        _os.write(this.isItalics, 4);
        _os.write(this.isUnderline, 5);
        _os.write(this.isCrossed, 6);
        if (this.highlightColor != null) {
            _os.write(this.highlightColor, 7);
        }
        _os.write(this.tagType, 8);
        // These four are written without null checks, mirroring their required reads, so they need
        // non-null values at write time.
        _os.write(this.beginColor, 9);
        _os.write(this.endColor, 10);
        _os.write(this.height, 11);
        _os.write(this.width, 12);
    }
}
