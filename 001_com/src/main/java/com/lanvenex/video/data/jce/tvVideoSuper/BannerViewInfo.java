/*
 * Describes a banner item's content as a JCE struct with tags 0 to 3: a type code, main and
 * secondary text, and a picture.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 横幅Item填充内容
 */
public final class BannerViewInfo extends JceStruct {

    static int cache_bannerType;

    private static final long serialVersionUID = 0L;

    public int bannerType = 0;

    public String mainText = "";

    public String secondaryText = "";

    public String bannerPic = "";

    public BannerViewInfo() {
    
    }

    public BannerViewInfo(int bannerType, String mainText, String secondaryText, String bannerPic) {
        this.bannerType = bannerType;
        this.mainText = mainText;
        this.secondaryText = secondaryText;
        this.bannerPic = bannerPic;
    }
    
    public void readFrom(JceInputStream _is) {
        // Tags 0 and 3 are read as required, so a stream missing the type or the picture fails to
        // decode; the texts at tags 1 and 2 are optional.
        this.bannerType = _is.read(this.bannerType, 0, true);
        this.mainText = _is.readString(1, false);
        this.secondaryText = _is.readString(2, false);
        this.bannerPic = _is.readString(3, true);
    }
    
    public void writeTo(JceOutputStream _os) {
        _os.write(this.bannerType, 0);
        if (this.mainText != null) {
            _os.write(this.mainText, 1);
        }
        if (this.secondaryText != null) {
            _os.write(this.secondaryText, 2);
        }
        // The picture is written without a null check, matching its required read.
        _os.write(this.bannerPic, 3);
    }

}
