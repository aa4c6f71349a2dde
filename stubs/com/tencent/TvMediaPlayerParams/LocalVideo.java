// Stand-in for the TvMediaPlayerParams JCE definitions' LocalVideo: one video of a list the Cocos pages send.
package com.tencent.TvMediaPlayerParams;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One video of a play list handed over from the Cocos pages: its ids, title, pictures, length and
 * whether it is a feature. Fields travel under JCE tags 0..6 in the order declared.
 */
public final class LocalVideo extends JceStruct {
    public String vid = "";
    public String cid = "";
    public String title = "";
    public String picUrl = "";
    public String imgUrl = "";
    public String duration = "";
    public boolean hasFeature = false;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(vid, 0);
        os.write(cid, 1);
        os.write(title, 2);
        os.write(picUrl, 3);
        os.write(imgUrl, 4);
        os.write(duration, 5);
        os.write(hasFeature, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        vid = is.readString(0, false);
        cid = is.readString(1, false);
        title = is.readString(2, false);
        picUrl = is.readString(3, false);
        imgUrl = is.readString(4, false);
        duration = is.readString(5, false);
        hasFeature = is.read(hasFeature, 6, false);
    }
}
