/*
 * Holds four edge distances as strings and moves them to and from the JCE tagged format: top on
 * tag 0, bottom on 1, left on 2 and right on 3. All four tags are optional on read, and each is
 * written only when it is non-null.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class EdgeDistance extends JceStruct {
    private static final long serialVersionUID = 0;
    public String bottom = "";
    public String left = "";
    public String right = "";
    public String top = "";

    public EdgeDistance(String top, String bottom, String left, String right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public EdgeDistance() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        this.top = _is.readString(0, false);
        this.bottom = _is.readString(1, false);
        this.left = _is.readString(2, false);
        this.right = _is.readString(3, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        // A null side produces no bytes for its tag.
        if (this.top != null) {
            _os.write(this.top, 0);
        }
        if (this.bottom != null) {
            _os.write(this.bottom, 1);
        }
        if (this.left != null) {
            _os.write(this.left, 2);
        }
        if (this.right != null) {
            _os.write(this.right, 3);
        }
    }
}
