/*
 * Describes a line element by width, height, colour and four interval strings, encoded on JCE tags
 * 0 to 6. Width and height are the only required tags: readFrom demands them and writeTo emits
 * them unconditionally. The colour and the four intervals are optional and skipped when null.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ElementLineInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public String bottomInterval = "";
    public String color = "";
    public String height = "";
    public String leftInterval = "";
    public String rightInterval = "";
    public String topInterval = "";
    public String width = "";

    public ElementLineInfo(String width, String height, String color, String topInterval, String bottomInterval, String leftInterval, String rightInterval) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.topInterval = topInterval;
        this.bottomInterval = bottomInterval;
        this.leftInterval = leftInterval;
        this.rightInterval = rightInterval;
    }

    public ElementLineInfo() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        // Decoding fails when tag 0 or tag 1 is missing, so any sender must always include both
        // width and height.
        this.width = _is.readString(0, true);
        this.height = _is.readString(1, true);
        // Tags 2 to 6 may be absent; readString is given no fallback here, unlike the primitive
        // reads in other structs.
        this.color = _is.readString(2, false);
        this.topInterval = _is.readString(3, false);
        this.bottomInterval = _is.readString(4, false);
        this.leftInterval = _is.readString(5, false);
        this.rightInterval = _is.readString(6, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        // width and height have no null check, matching their required tags. Every later field is
        // guarded.
        _os.write(this.width, 0);
        _os.write(this.height, 1);
        if (this.color != null) {
            _os.write(this.color, 2);
        }
        if (this.topInterval != null) {
            _os.write(this.topInterval, 3);
        }
        if (this.bottomInterval != null) {
            _os.write(this.bottomInterval, 4);
        }
        if (this.leftInterval != null) {
            _os.write(this.leftInterval, 5);
        }
        if (this.rightInterval != null) {
            _os.write(this.rightInterval, 6);
        }
    }
}
