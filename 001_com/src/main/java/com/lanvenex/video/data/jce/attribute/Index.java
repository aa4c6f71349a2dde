/*
 * Carries an X and a Y float offset and serializes them as JCE tags 1 and 2, which readFrom reads
 * back under the same tags.
 */
package com.lanvenex.video.data.jce.attribute;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Index extends JceStruct implements Cloneable {
    public float fOffsetX = 0.0F;
    public float fOffsetY = 0.0F;

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        Index other = (Index) obj;
        // Equality needs both offsets to match under JceUtil.equals, and the Y check runs only if
        // X matched.
        return (1 != 0 && com.qq.taf.jce.JceUtil.equals(this.fOffsetX, other.fOffsetX)) && com.qq.taf.jce.JceUtil.equals(this.fOffsetY, other.fOffsetY);
    }

    public Index() {
    }

    public Index(float fOffsetX, float fOffsetY) {
        this.fOffsetX = fOffsetX;
        this.fOffsetY = fOffsetY;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.fOffsetX, 1);
        _os.write(this.fOffsetY, 2);
    }

    public String className() {
        return "Attribute.Index";
    }

    public String fullClassName() {
        return "Attribute.Index";
    }

    public void readFrom(JceInputStream _is) {
        // Each offset keeps its current value when its tag is absent, so reading an empty stream
        // into a fresh Index leaves (0.0, 0.0).
        this.fOffsetX = _is.read(this.fOffsetX, 1, false);
        this.fOffsetY = _is.read(this.fOffsetY, 2, false);
    }
}
