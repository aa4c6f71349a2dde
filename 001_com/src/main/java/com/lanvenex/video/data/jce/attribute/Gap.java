/*
 * Pairs a float width and height and encodes them as JCE tags 1 and 2, and readFrom must use the
 * same tags as writeTo.
 */
package com.lanvenex.video.data.jce.attribute;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Gap extends JceStruct implements Cloneable {
    public float fWidth = 0.0F;
    public float fHeight = 0.0F;

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        Gap other = (Gap) obj;
        return (1 != 0 && com.qq.taf.jce.JceUtil.equals(this.fWidth, other.fWidth)) && com.qq.taf.jce.JceUtil.equals(this.fHeight, other.fHeight);
    }

    public Gap() {
    }

    public Gap(float fWidth, float fHeight) {
        this.fWidth = fWidth;
        this.fHeight = fHeight;
    }

    public void writeTo(JceOutputStream _os) {
        // Both floats are always written, so new Gap(4.5F, 2.0F) yields tag 1 = 4.5 and tag 2 =
        // 2.0.
        _os.write(this.fWidth, 1);
        _os.write(this.fHeight, 2);
    }

    public String className() {
        return "Attribute.Gap";
    }

    public String fullClassName() {
        return "Attribute.Gap";
    }

    public void readFrom(JceInputStream _is) {
        // A missing tag keeps the field's current value, so the 0.0 defaults survive on a fresh
        // object.
        this.fWidth = _is.read(this.fWidth, 1, false);
        this.fHeight = _is.read(this.fHeight, 2, false);
    }
}
