/*
 * Holds the display fields of a big-V card: a subtype code, the head picture, name, secondary
 * title icon and text, a poster picture with its title and secondary title, and a third title
 * line. All nine fields map to JCE tags 0 to 8 in declaration order. Every tag is optional on
 * read.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 大V投稿的Viewinfo对应的item
 */
public final class BigVViewInfo extends JceStruct {

    static int cache_subType;

    private static final long serialVersionUID = 0L;

    public int subType = 0;

    public String bigVHeadPic = "";

    public String bigVName = "";

    public String bigVSecTitleIcon = "";

    public String bigVSecTitle = "";

    public String posterPic = "";

    public String posterTitle = "";

    public String posterSecTitle = "";

    public String bigVThirdTitle = "";

    public BigVViewInfo() {
    
    }

    public BigVViewInfo(int subType, String bigVHeadPic, String bigVName, String bigVSecTitleIcon, String bigVSecTitle, String posterPic, String posterTitle, String posterSecTitle, String bigVThirdTitle) {
        this.subType = subType;
        this.bigVHeadPic = bigVHeadPic;
        this.bigVName = bigVName;
        this.bigVSecTitleIcon = bigVSecTitleIcon;
        this.bigVSecTitle = bigVSecTitle;
        this.posterPic = posterPic;
        this.posterTitle = posterTitle;
        this.posterSecTitle = posterSecTitle;
        this.bigVThirdTitle = bigVThirdTitle;
    }
    
    public void readFrom(JceInputStream _is) {
        // A missing tag 0 keeps the current subType, 0 on a fresh instance, since that value is
        // passed as the default.
        this.subType = _is.read(this.subType, 0, false);
        this.bigVHeadPic = _is.readString(1, false);
        this.bigVName = _is.readString(2, false);
        this.bigVSecTitleIcon = _is.readString(3, false);
        this.bigVSecTitle = _is.readString(4, false);
        this.posterPic = _is.readString(5, false);
        this.posterTitle = _is.readString(6, false);
        this.posterSecTitle = _is.readString(7, false);
        this.bigVThirdTitle = _is.readString(8, false);
    }
    
    public void writeTo(JceOutputStream _os) {
        // subType is always written. Each string goes out only when non-null, so a null string
        // leaves its tag absent and the optional reads on the other side must accept gaps between
        // tags.
        _os.write(this.subType, 0);
        if (this.bigVHeadPic != null) {
            _os.write(this.bigVHeadPic, 1);
        }
        if (this.bigVName != null) {
            _os.write(this.bigVName, 2);
        }
        if (this.bigVSecTitleIcon != null) {
            _os.write(this.bigVSecTitleIcon, 3);
        }
        if (this.bigVSecTitle != null) {
            _os.write(this.bigVSecTitle, 4);
        }
        if (this.posterPic != null) {
            _os.write(this.posterPic, 5);
        }
        if (this.posterTitle != null) {
            _os.write(this.posterTitle, 6);
        }
        if (this.posterSecTitle != null) {
            _os.write(this.posterSecTitle, 7);
        }
        if (this.bigVThirdTitle != null) {
            _os.write(this.bigVThirdTitle, 8);
        }
    }

}
