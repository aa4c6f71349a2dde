/*
 * JCE struct holding a pattern picture string and an int style: readFrom and writeTo both use tag
 * 0 for the string and tag 1 for the int, and both tags are read as required.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PatternPicInfo extends JceStruct {

    static int cache_style;
    private static final long serialVersionUID = 0L;
    public String patternPic = "";
    public int style = 0;

    public PatternPicInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.patternPic = jceInputStream.readString(0, true);
        // The current style is passed as the default value, which also selects the int decoder for
        // tag 1.
        this.style = jceInputStream.read(this.style, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.patternPic, 0);
        jceOutputStream.write(this.style, 1);
    }

    public PatternPicInfo(String patternPic, int style) {
        this.patternPic = patternPic;
        this.style = style;
    }
}
