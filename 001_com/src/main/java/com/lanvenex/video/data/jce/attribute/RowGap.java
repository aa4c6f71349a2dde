/*
 * Holds a float width and height, encodes them as JCE tags 1 and 2, decodes them in the same
 * order, and offers plain accessors for both fields. Its layout matches Gap, but it is a separate
 * type.
 */
package com.lanvenex.video.data.jce.attribute;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RowGap extends JceStruct implements Cloneable {
    public float fWidth = 0.0F;
    public float fHeight = 0.0F;

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        RowGap other = (RowGap) obj;
        return (1 != 0 && com.qq.taf.jce.JceUtil.equals(this.fWidth, other.fWidth)) && com.qq.taf.jce.JceUtil.equals(this.fHeight, other.fHeight);
    }

    public RowGap() {
    }

    public RowGap(float fWidth, float fHeight) {
        this.fWidth = fWidth;
        this.fHeight = fHeight;
    }

    public void writeTo(JceOutputStream _os) {
        // Both floats are written unconditionally, so even a zero width still appears at tag 1.
        _os.write(this.fWidth, 1);
        _os.write(this.fHeight, 2);
    }

    public String className() {
        return "Attribute.RowGap";
    }

    public String fullClassName() {
        return "Attribute.RowGap";
    }

    public void readFrom(JceInputStream _is) {
        // A tag missing from the input leaves its field as it was, so values set before readFrom
        // act as fallbacks.
        this.fWidth = _is.read(this.fWidth, 1, false);
        this.fHeight = _is.read(this.fHeight, 2, false);
    }

    public float getFHeight() {
        return fHeight;
    }

    public float getFWidth() {
        return fWidth;
    }

    public void setFHeight(float fHeight) {
        this.fHeight = fHeight;
    }

    public void setFWidth(float fWidth) {
        this.fWidth = fWidth;
    }
}
