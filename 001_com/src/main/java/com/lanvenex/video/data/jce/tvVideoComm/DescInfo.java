/*
 * Holds a prefix, a content string and an integer style as optional JCE tags 0, 1 and 2, with
 * empty strings and 0 as defaults.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DescInfo extends JceStruct {

    public String prefix = "";
    public String content = "";
    public int style = 0;

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.prefix = jceInputStream.readString(0, false);
        this.content = jceInputStream.readString(1, false);
        this.style = jceInputStream.read(this.style, 2, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Strings are written only when non-null, so a null prefix or content drops that tag from
        // the stream, while style is always written.
        String prefix = this.prefix;
        if (prefix != null) {
            jceOutputStream.write(prefix, 0);
        }
        String content = this.content;
        if (content != null) {
            jceOutputStream.write(content, 1);
        }
        jceOutputStream.write(this.style, 2);
    }

    public DescInfo() {
    }

    public DescInfo(String prefix, String content, int style) {
        this.prefix = prefix;
        this.content = content;
        this.style = style;
    }
}
