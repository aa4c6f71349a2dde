/*
 * Describes the mask drawn over a QR code: main and sub titles, a highlight color and a TextSize
 * for each title, mapped to JCE tags 0 to 4. Every field is optional on read and skipped on write
 * when null. Two separate TextSize templates let the JCE reader decode tags 3 and 4.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QrMaskInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * Template only: its class tells JceInputStream what struct to decode at tag 3; it is shared
     * by all instances.
     */
    static TextSize cache_mask_size = new TextSize();

    static TextSize cache_mask_sub_size = new TextSize();

    public String mainTitle = "";

    public String subTitle = "";

    public String highlightColor = "";

    public TextSize maskSize = null;

    public TextSize maskSubSize = null;

    public QrMaskInfo(String mainTitle, String subTitle, String highlightColor, TextSize maskSize, TextSize maskSubSize) {
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.highlightColor = highlightColor;
        this.maskSize = maskSize;
        this.maskSubSize = maskSubSize;
    }

    public QrMaskInfo() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        this.mainTitle = (String) bis.readString(0, false);
        this.subTitle = (String) bis.readString(1, false);
        this.highlightColor = (String) bis.readString(2, false);
        // Returns the decoded TextSize at tag 3, or null when the tag is absent, because no
        // default object is set on the field.
        this.maskSize = (TextSize) bis.read(cache_mask_size, 3, false);
        this.maskSubSize = (TextSize) bis.read(cache_mask_sub_size, 4, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        // Null fields are left out, so a null title round-trips as an absent tag rather than an
        // empty string.
        if (this.mainTitle != null) {
            bos.write(this.mainTitle, 0);
        }
        if (this.subTitle != null) {
            bos.write(this.subTitle, 1);
        }
        if (this.highlightColor != null) {
            bos.write(this.highlightColor, 2);
        }
        if (this.maskSize != null) {
            bos.write(this.maskSize, 3);
        }
        if (this.maskSubSize != null) {
            bos.write(this.maskSubSize, 4);
        }
    }

}
