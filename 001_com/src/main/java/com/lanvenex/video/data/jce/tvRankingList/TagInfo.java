/*
 * A tag with a required string id at tag 0 and an optional ItemInfo at tag 1, encoded with JCE. It
 * is used inside RankingList and as the element type of RankingSites.site_info.
 */
package com.lanvenex.video.data.jce.tvRankingList;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TagInfo extends JceStruct implements Cloneable {

    static ItemInfo cache_tag_info;
    public String tag_id = "";
    public ItemInfo tag_info = null;

    public TagInfo() {

    }

    /**
     * A null argument gives false; otherwise tag_id and then tag_info must both match.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        TagInfo tagInfo = (TagInfo) o;
        if (!JceUtil.equals(this.tag_id, tagInfo.tag_id) || !JceUtil.equals(this.tag_info, tagInfo.tag_info)) {
            return false;
        }
        return true;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // tag_id is required, so a TagInfo without tag 0 fails to decode, and so does the
        // enclosing list or page.
        this.tag_id = jceInputStream.readString(0, true);
        this.tag_info = (ItemInfo) jceInputStream.read(cache_tag_info, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Unlike tag_info, tag_id is written without a null check, so it needs a value before
        // encoding.
        jceOutputStream.write(this.tag_id, 0);
        ItemInfo itemInfo = this.tag_info;
        if (itemInfo != null) {
            jceOutputStream.write(itemInfo, 1);
        }
    }


    public TagInfo(String tag_id, ItemInfo itemInfo) {
        this.tag_id = tag_id;
        this.tag_info = itemInfo;
    }

    public String className() {
        return "TvRankingList.TagInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvRankingList.TagInfo";
    }

    public String getTag_id() {
        return this.tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public ItemInfo getTag_info() {
        return this.tag_info;
    }

    public void setTag_info(ItemInfo itemInfo) {
        this.tag_info = itemInfo;
    }

    static {
        // Prototype telling the stream to build an ItemInfo for tag 1.
        cache_tag_info = new ItemInfo();
    }
}
