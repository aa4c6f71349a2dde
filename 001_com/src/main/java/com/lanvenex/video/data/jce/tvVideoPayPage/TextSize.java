/*
 * Holds a normal and a highlighted text size as strings on JCE tags 0 and 1. Both are optional on
 * read and left out on write when null.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TextSize extends JceStruct {

    private static final long serialVersionUID = 0L;

    public String normalSize = "";

    public String highlightSize = "";

    public TextSize(String normalSize, String highlightSize) {
        this.normalSize = normalSize;
        this.highlightSize = highlightSize;
    }

    public TextSize() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        // Both tags are optional, so a stream carrying only tag 0 still decodes and leaves the
        // other field as the reader returns it.
        this.normalSize = (String) bis.readString(0, false);
        this.highlightSize = (String) bis.readString(1, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        // A null size is skipped rather than written as empty.
        if (this.normalSize != null) {
            bos.write(this.normalSize, 0);
        }
        if (this.highlightSize != null) {
            bos.write(this.highlightSize, 1);
        }
    }

}
