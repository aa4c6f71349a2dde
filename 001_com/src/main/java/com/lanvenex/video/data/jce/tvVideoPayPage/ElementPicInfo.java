/*
 * Carries a picture URL with its height and width strings over JCE. picUrl on tag 0 is required,
 * while height (tag 1) and width (tag 2) are optional. The constructor takes height before width,
 * in tag order.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ElementPicInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public String height = "";
    public String picUrl = "";
    public String width = "";

    public ElementPicInfo(String picUrl, String height, String width) {
        this.picUrl = picUrl;
        this.height = height;
        this.width = width;
    }

    public ElementPicInfo() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        this.picUrl = _is.readString(0, true);
        this.height = _is.readString(1, false);
        this.width = _is.readString(2, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        // picUrl is written without a null check because tag 0 is required. The two size strings
        // are written only when non-null.
        _os.write(this.picUrl, 0);
        if (this.height != null) {
            _os.write(this.height, 1);
        }
        if (this.width != null) {
            _os.write(this.width, 2);
        }
    }
}
