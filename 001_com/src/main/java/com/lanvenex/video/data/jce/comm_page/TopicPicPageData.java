/*
 * Holds a title item and a second title string under tags 0 and 1, both optional on read and each
 * written only when it is non-null.
 */
package com.lanvenex.video.data.jce.comm_page;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TopicPicPageData extends JceStruct {

    public TopicPicPageData() {
    }


    public ItemInfo title = null;
    public String secondTitle = "";


    /**
     * Either tag may be missing from the stream, and then the field takes whatever the stream
     * returns for an absent tag.
     */
    public void readFrom(JceInputStream _is) {
        title = (ItemInfo) _is.read(cache_title, 0, false);
        secondTitle = _is.readString(1, false);

    }

    public void writeTo(JceOutputStream _os) {
        if (null != title) {
            _os.write(title, 0);
        }
        if (null != secondTitle) {
            _os.write(secondTitle, 1);
        }

    }

    public TopicPicPageData(ItemInfo title, String secondTitle) {
        this.title = title;
        this.secondTitle = secondTitle;
    }
    /**
     * Template instance that tells the input stream to decode tag 0 as ItemInfo.
     */
    static ItemInfo cache_title = new ItemInfo();

}
