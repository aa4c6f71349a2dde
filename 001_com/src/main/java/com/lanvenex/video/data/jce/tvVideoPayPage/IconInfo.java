/*
 * Carries an icon's type, image string, width, height and left margin as JCE tags 0 to 4. Every
 * tag is required: readFrom fails if any is missing, and writeTo writes all five without checks.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IconInfo extends JceStruct {
    static int cache_iconType = 0;
    private static final long serialVersionUID = 0;
    public String iconImg = "";
    public int iconType = 0;
    public int marginLeft = 0;
    public int width = 0;
    public int height = 0;


    public IconInfo(int iconType, String iconImg, int width, int height, int marginLeft) {
        this.iconType = iconType;
        this.iconImg = iconImg;
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
    }

    public IconInfo() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        // The field's current value is passed as the fallback, but because the tag is required it
        // only fills the API's parameter.
        this.iconType = _is.read(this.iconType, 0, true);
        this.iconImg = _is.readString(1, true);
        this.width = _is.read(this.width, 2, true);
        this.height = _is.read(this.height, 3, true);
        this.marginLeft = _is.read(this.marginLeft, 4, true);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iconType, 0);
        // iconImg has no null guard. Its required tag 1 means it needs a value before serialising.
        _os.write(this.iconImg, 1);
        _os.write(this.width, 2);
        _os.write(this.height, 3);
        _os.write(this.marginLeft, 4);
    }
}
