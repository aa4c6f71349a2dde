/*
 * A pair of two optional strings at JCE tags 1 and 2. BoxImageChannel carries a list of these as
 * its extras at tag 11.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class KeyValue extends JceStruct implements Cloneable {

    public KeyValue() {
    }

    public KeyValue(String k, String v) {
        this.k = k;
        this.v = v;
    }

    public String className() {
        return "VideoListProto.KeyValue";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VideoListProto.KeyValue";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        KeyValue that = (KeyValue) o;
        // Equal only when both strings match, compared pairwise through JceUtil.equals.
        return JceUtil.equals(this.k, that.k)
                && JceUtil.equals(this.v, that.v);
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // Each string is written only when non-null, so either tag can be missing independently of
        // the other.
        if (null != k) {
            os.write(k, 1);
        }
        if (null != v) {
            os.write(v, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Both tags are optional. readString gets no fallback from the fields, so each field is
        // overwritten with whatever the stream yields.
        this.k = is.readString(1, false);
        this.v = is.readString(2, false);
    }

    private static final long serialVersionUID = 0L;
    public String k = "";
    public String v = "";

}
