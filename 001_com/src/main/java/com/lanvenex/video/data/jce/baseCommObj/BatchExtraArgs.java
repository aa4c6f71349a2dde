/*
 * Groups three string keys, written as JCE tags 0 to 2 and read back under the same tags.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BatchExtraArgs extends JceStruct implements Cloneable {
    public String column_id_key = "";
    public String cid_key = "";
    public String vid_key = "";

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        BatchExtraArgs other = (BatchExtraArgs) obj;
        // All three keys must match under JceUtil.equals, compared in order, and the first
        // mismatch ends the check.
        return (1 != 0 && com.qq.taf.jce.JceUtil.equals(this.column_id_key, other.column_id_key)) && com.qq.taf.jce.JceUtil.equals(this.cid_key, other.cid_key)
                && com.qq.taf.jce.JceUtil.equals(this.vid_key, other.vid_key);
    }

    public BatchExtraArgs() {
    }

    public BatchExtraArgs(String column_id_key, String cid_key, String vid_key) {
        this.column_id_key = column_id_key;
        this.cid_key = cid_key;
        this.vid_key = vid_key;
    }

    public void writeTo(JceOutputStream _os) {
        // Keys start as "" and are dropped from the stream only when set to null, so new
        // BatchExtraArgs(null, "c", "v") writes tags 1 and 2.
        if (null != this.column_id_key) {
            _os.write(this.column_id_key, 0);
        }
        if (null != this.cid_key) {
            _os.write(this.cid_key, 1);
        }
        if (null != this.vid_key) {
            _os.write(this.vid_key, 2);
        }
    }

    public String className() {
        return "BaseCommObj.BatchExtraArgs";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.BatchExtraArgs";
    }

    public void readFrom(JceInputStream _is) {
        // readString is called with false, which marks each key as optional in the input.
        this.column_id_key = _is.readString(0, false);
        this.cid_key = _is.readString(1, false);
        this.vid_key = _is.readString(2, false);
    }
}
