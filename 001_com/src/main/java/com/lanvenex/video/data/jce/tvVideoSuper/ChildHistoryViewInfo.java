/*
 * Encodes a child-history view's display form and subtype with two optional JCE tags, 0 and 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChildHistoryViewInfo extends JceStruct {
    static int cache_subType;
    private static final long serialVersionUID = 0;
    public String displayForm = "";
    public int subType = 0;

    /**
     * Both tags are optional. A missing tag 1 leaves subType unchanged, which is 0 on a new
     * object.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.displayForm = jceInputStream.readString(0, false);
        this.subType = jceInputStream.read(this.subType, 1, false);
    }

    /**
     * displayForm is skipped when null, while subType, an int, is always written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        String displayForm = this.displayForm;
        if (displayForm != null) {
            jceOutputStream.write(displayForm, 0);
        }
        jceOutputStream.write(this.subType, 1);
    }

    public ChildHistoryViewInfo() {
    }

    public ChildHistoryViewInfo(String displayForm, int subType) {
        this.displayForm = displayForm;
        this.subType = subType;
    }
}
