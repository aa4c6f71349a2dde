/*
 * Holds a layout attribute record made of an offset, a size, an integer direction code and two gap
 * pairs, and converts it to and from the JCE tagged binary format. writeTo emits each part under a
 * fixed tag from 1 to 5, and readFrom reads the same tags back, so the numbering on both sides
 * must stay in step. The nested structs are read through shared static template instances that the
 * static block creates once when the class loads.
 */
package com.lanvenex.video.data.jce.attribute;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CssObj extends JceStruct implements Cloneable{
    static Index cache_stIndex;
    static Size cache_stSizes;
    static int cache_eDirection;
    static Gap cache_stGap;
    static RowGap cache_stRowGap;
    public Index stIndex = null;
    public Size stSizes = null;
    public int eDirection = 0;

    public Gap stGap = null;
    public RowGap stRowGap = null;

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        // Two objects are equal only when all five fields match under JceUtil.equals, checked in
        // declaration order and stopping at the first mismatch.
        CssObj other = (CssObj) obj;
        return (1 != 0 && com.qq.taf.jce.JceUtil.equals(this.stIndex, other.stIndex)) && com.qq.taf.jce.JceUtil.equals(this.stSizes, other.stSizes) && com.qq.taf.jce.JceUtil.equals(this.eDirection,
                other.eDirection) && com.qq.taf.jce.JceUtil.equals(this.stGap, other.stGap) && com.qq.taf.jce.JceUtil.equals(this.stRowGap, other.stRowGap);
    }

    public CssObj() {
    }

    public CssObj(Index stIndex, Size stSizes, int eDirection, Gap stGap, RowGap stRowGap) {
        this.stIndex = stIndex;
        this.stSizes = stSizes;
        this.eDirection = eDirection;
        this.stGap = stGap;
        this.stRowGap = stRowGap;
    }

    public void writeTo(JceOutputStream _os) {
        // Null parts are left out of the stream entirely, but eDirection is a primitive and is
        // always written, so new CssObj(null, size, 2, null, null) produces only tags 2 and 3.
        if (null != this.stIndex) {
            _os.write(this.stIndex, 1);
        }
        if (null != this.stSizes) {
            _os.write(this.stSizes, 2);
        }
        _os.write(this.eDirection, 3);
        if (null != this.stGap) {
            _os.write(this.stGap, 4);
        }
        if (null != this.stRowGap) {
            _os.write(this.stRowGap, 5);
        }
    }

    public String className() {
        return "Attribute.CssObj";
    }

    public String fullClassName() {
        return "Attribute.CssObj";
    }

    public void readFrom(JceInputStream _is) {
        this.stIndex = (Index) _is.read(cache_stIndex, 1, false);
        this.stSizes = (Size) _is.read(cache_stSizes, 2, false);
        // The current value is passed as the fallback, so a stream without tag 3 leaves eDirection
        // unchanged, which is 0 on a fresh object.
        this.eDirection = _is.read(this.eDirection, 3, false);
        this.stGap = (Gap) _is.read(cache_stGap, 4, false);
        this.stRowGap = (RowGap) _is.read(cache_stRowGap, 5, false);
    }

    static {
        cache_stIndex = new Index();
        cache_stSizes = new Size();
        cache_eDirection = 0;
        cache_stGap = new Gap();
        cache_stRowGap = new RowGap();
    }
}
