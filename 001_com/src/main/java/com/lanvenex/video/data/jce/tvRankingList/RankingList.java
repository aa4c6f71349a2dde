/*
 * One ranking list: an optional TagInfo at tag 0 and a list of ItemInfo at tag 1, encoded with
 * JCE. Both fields are optional on read and left out on write when null, so an empty RankingList
 * writes no tags at all. Instances sit inside RankingPage.lists and are decoded through that
 * class's prototype.
 */
package com.lanvenex.video.data.jce.tvRankingList;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class RankingList extends JceStruct implements Cloneable {

    static TagInfo cache_tag;
    /**
     * Its single ItemInfo entry gives the stream the element type for tag 1. Every instance shares
     * this list, so it must keep that entry.
     */
    static ArrayList<ItemInfo> cache_items;
    public TagInfo tag = null;
    public ArrayList<ItemInfo> items = null;

    public RankingList() {

    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RankingList rankingList = (RankingList) o;
        // Both fields must match; the first mismatch returns false without checking the second.
        if (!JceUtil.equals(this.tag, rankingList.tag) || !JceUtil.equals(this.items, rankingList.items)) {
            return false;
        }
        return true;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.tag = (TagInfo) jceInputStream.read(cache_tag, 0, false);
        this.items = (ArrayList) jceInputStream.read(cache_items, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        TagInfo tagInfo = this.tag;
        if (tagInfo != null) {
            jceOutputStream.write(tagInfo, 0);
        }
        ArrayList<ItemInfo> arrayList = this.items;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
    }

    public RankingList(TagInfo tagInfo, ArrayList<ItemInfo> arrayList) {
        this.tag = tagInfo;
        this.items = arrayList;
    }

    public String className() {
        return "TvRankingList.RankingList";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvRankingList.RankingList";
    }

    public TagInfo getTag() {
        return this.tag;
    }

    public void setTag(TagInfo tagInfo) {
        this.tag = tagInfo;
    }

    public ArrayList<ItemInfo> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<ItemInfo> arrayList) {
        this.items = arrayList;
    }

    static {
        cache_tag = new TagInfo();
        ArrayList<ItemInfo> arrayList = new ArrayList<>();
        cache_items = arrayList;
        arrayList.add(new ItemInfo());
    }
}
