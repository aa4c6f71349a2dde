/*
 * Stores a float width and height and encodes them as JCE tags 1 and 2, and writeTo and readFrom
 * must agree on those tags.
 */
package com.lanvenex.video.data.jce.attribute;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Size extends JceStruct implements Cloneable {
    public float fWidth = 0.0F;
    public float fHeight = 0.0F;

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        Size other = (Size) obj;
        // Two sizes are equal only when both width and height match under JceUtil.equals.
        return (1 != 0 && com.qq.taf.jce.JceUtil.equals(this.fWidth, other.fWidth)) && com.qq.taf.jce.JceUtil.equals(this.fHeight, other.fHeight);
    }

    public Size() {
    }

    public Size(float fWidth, float fHeight) {
        this.fWidth = fWidth;
        this.fHeight = fHeight;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.fWidth, 1);
        _os.write(this.fHeight, 2);
    }

    public String className() {
        return "Attribute.Size";
    }

    public String fullClassName() {
        return "Attribute.Size";
    }

    public void readFrom(JceInputStream _is) {
        // When a tag is absent the field keeps its value, so a fresh Size read from a stream
        // holding only tag 1 ends with fHeight 0.0.
        this.fWidth = _is.read(this.fWidth, 1, false);
        this.fHeight = _is.read(this.fHeight, 2, false);
    }
}
